/*
 * Runs MessageReceivingService through a Robolectric ServiceController with the PushService stub.
 * One test checks that starting the service stores the push token and registers an endpoint with
 * the simulated server. The other checks that a pushed message becomes a notification whose intent
 * opens the news list. setUp builds a fresh controller for each test and tearDown destroys it.
 */
package jp.qualevel.procguide.neurology2022.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import jp.qualevel.procguide.AppHost;
import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.neurology2022.NewsListActivity;
import jp.qualevel.procguide.neurology2022.R;
import jp.qualevel.procguide.stub.PushService;
import jp.qualevel.procguide.util.GlobalPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MessageReceivingServiceTest {

    @Rule
    public final AppHost host = new AppHost();
    private Context _context;
    /**
     * Built fresh for each test; each test then calls create itself, with or without startCommand.
     */
    private ServiceController<MessageReceivingService> _controller;

    @Before
    public void setUp() throws Exception {
        _context = RuntimeEnvironment.getApplication();
        _controller = Robolectric.buildService(MessageReceivingService.class);
    }

    @After
    public void tearDown() {
        _controller.destroy();
    }

    /** 開始するとトークンを保存し、エンドポイントをサーバーへ登録する */
    @Test
    public void startRegistersTheEndpoint() throws Exception {
        // Uses the email login rather than the participant login, before the service is started.
        assertTrue(new ConfitAccountManager(_context).login("taro@example.com", "taro-pass1"));
        // Creates the service and delivers one start command with flags 0 and start id 1.
        _controller.create().startCommand(0, 1);
        GlobalPreferences prefs = GlobalPreferences.getInstance(_context);
        // Registration completes asynchronously, so the test idles the main looper every 20 ms
        // until endpointArn_flg is "1", giving up after 15 seconds; on timeout the assertions
        // below fail.
        long end = System.currentTimeMillis() + 15000;
        while (!"1".equals(prefs.getAttribute("endpointArn_flg")) && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        String token = PushService.getToken();
        // The token is stored under gcm_token_key in the com.google.android.c2dm preferences file.
        assertEquals(token, _context.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE)
                .getString("gcm_token_key", null));
        // The stored endpoint must equal what the stub derives from that same token, and the
        // server must have received exactly one update_endpoint request.
        assertEquals(PushService.createEndpoint(token), prefs.getAttribute("gcm_EndpointArn"));
        assertEquals("1", prefs.getAttribute("endpointArn_flg"));
        assertEquals(1, host.server.count("update_endpoint"));
    }

    /** 届いたメッセージは "news" チャンネルの通知になり、タップするとお知らせ一覧が読み込まれる */
    @Test
    public void pushedMessageBecomesNotification() {
        // The service is only created, not started, before the message is pushed.
        _controller.create();
        assertTrue(PushService.send("会場が変更になりました"));

        NotificationManager manager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first notification posted, which this test expects to be the pushed one.
        Notification notification = Shadows.shadowOf(manager).getAllNotifications().get(0);
        assertEquals("news", notification.getChannelId());
        assertEquals("会場が変更になりました",
                Shadows.shadowOf(notification).getContentText().toString());

        // The saved intent of the notification's PendingIntent is what a tap would launch;
        // building NewsListActivity from it stands for the tap.
        Intent tapped = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        NewsListActivity list = Robolectric.buildActivity(NewsListActivity.class, tapped).setup().get();
        AppHost.idle();
        assertEquals(5 + 1, ((ListView) list.findViewById(R.id.news_info_list)).getAdapter().getCount());
    }
}
