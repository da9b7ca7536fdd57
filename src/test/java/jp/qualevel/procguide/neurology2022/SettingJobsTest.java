/*
 * Drives SettingActivity under Robolectric, with each test starting from the AppHost databases and
 * a participant logged in by setUp, whose token is kept for later checks. A test opens the screen
 * through open(), acts through view clicks or through confirm() on the latest dialog, and then
 * checks what was stored: preferences, DAO rows, login state, calendar rows read through the
 * content resolver, and request counts on the host's server. The logout test with unsynced data
 * must take its steps in order: two confirmations, then the recorded start intent for the sync
 * service, which is handed to the service instance obtained by binding. The PostingWebView shadow
 * records the URL and body that each account page posts.
 */
package jp.qualevel.procguide.neurology2022;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.IBinder;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.qualevel.procguide.AppHost;
import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.dao.EndpointQueusDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.neurology2022.gcm.MessageReceivingService;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;

/** 設定画面: 利用者の名前と画像、ログアウト、プッシュ通知、カレンダー、文字サイズ・表示言語、アカウントのリンク */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class SettingJobsTest {
    @Rule
    public final AppHost host = new AppHost();
    private final Application _app = RuntimeEnvironment.getApplication();
    /**
     * Read right after login in setUp, which runs before every test, so the account-link test can
     * compare each posted body against the token of the current session.
     */
    private String _token;

    @Before
    public void setUp() throws Exception {
        host.prepareDatabases();
        // assertTrue makes setUp fail at once if the login is rejected, instead of letting every
        // later check fail with a less clear reason.
        assertTrue(new ConfitAccountManager(_app).particLogin("P0001", "p0001-pass"));
        _token = new ConfitAccountManager(_app).getToken();
    }

    private static SettingActivity open() {
        // setup() runs the activity through create, start and resume before the test looks at its
        // views.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AppHost.idle();
        return setting;
    }

    /**
     * Only the most recently shown AlertDialog is checked. If its message differs, the assertion
     * fails before any button is clicked.
     */
    private static void confirm(String expectedMessage) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(expectedMessage, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the positive click lets the next dialog or the work that the click started
        // appear before the next confirm() or assertion.
        AppHost.idle();
    }

    @Test
    public void showsTheUsersNameAndPicture() {
        SettingActivity setting = open();
        assertEquals(View.VISIBLE, setting.findViewById(R.id.account_frame).getVisibility());
        assertEquals("山田 太郎", ((TextView) setting.findViewById(R.id.user_name)).getText().toString());
        assertNotNull(((ImageView) setting.findViewById(R.id.user_image)).getDrawable());
        // One "avatar" request shows that the picture was fetched from the server.
        assertEquals(1, host.server.count("avatar"));
    }

    /** 未送信のいいねがあれば送信を勧め、同期が済んでからログアウトする */
    @Test
    public void logoutUploadsUnsyncedBookmarksFirst() {
        // Builds a bookmark that is set but not yet sent, with a last-save time, so the DAO's
        // unsynced list is not empty and logout asks to upload first.
        SubjectStatusDao dao = new SubjectStatusDao(_app, DbType.UserDb);
        SubjectStatus liked = dao.findByCodeOrCreate("SB001");
        liked.setSessionCode("S001");
        liked.setBookmarkFlg(SubjectStatus.TRUE);
        liked.setBookmarkSendFlg(SubjectStatus.FALSE);
        liked.setBookmarkLastSave(String.valueOf(System.currentTimeMillis()));
        dao.save(liked);
        SettingActivity setting = open();

        setting.findViewById(R.id.logout_button).performClick();
        // The logout confirmation comes first and the sync prompt second. If the order were
        // swapped, the message check in confirm() would fail.
        confirm(setting.getString(R.string.msg_logout_confit));
        confirm(setting.getString(R.string.msg_queue_synchronous));
        // 端末と同じく、画面がバインドした同期サービスが開始の指示を受ける
        Intent started = shadowOf(_app).getNextStartedService();
        // Skips recorded service starts until one carries the extra set to true. If none does,
        // getNextStartedService returns null and the loop fails with a NullPointerException.
        while (!started.getBooleanExtra("booleanSHOW_SYNC_RESULT", false)) {
            started = shadowOf(_app).getNextStartedService();
        }
        // Robolectric only records started services, so the recorded intent is passed by hand to
        // the bound instance, with flags 0 and start id 1.
        boundSyncService().onStartCommand(started, 0, 1);
        AppHost.idle();

        assertEquals(1, host.server.count("update_subject_bookmark"));
        assertTrue(dao.bookmarkNoSyncList().isEmpty());
        // Login is cleared only after the upload, and the screen switches to its login frame.
        assertFalse(new ConfitAccountManager(_app).isLogin());
        assertEquals(View.VISIBLE, setting.findViewById(R.id.login_frame).getVisibility());
    }

    /** 未送信がなければすぐにログアウトし、プッシュのエンドポイント解除を送信待ちに積む */
    @Test
    public void logoutWithNothingUnsyncedQueuesEndpointRelease() {
        // A stored endpoint gives logout something to release. The check below expects the first
        // queued entry to have enable flag "0".
        GlobalPreferences.getInstance(_app).setAttribute(AppSetting.GCM_ENDPOINT_ARN, "arn:device-1");
        SettingActivity setting = open();
        setting.findViewById(R.id.logout_button).performClick();
        confirm(setting.getString(R.string.msg_logout_confit));

        assertFalse(new ConfitAccountManager(_app).isLogin());
        // get(0) throws if nothing was queued, so an empty queue fails the test.
        assertEquals("0", new EndpointQueusDao(_app).getEndpointQueusList().get(0).getEnableFlg());
    }

    /**
     * The one-element array lets the anonymous connection hand the service back. The idle after
     * binding lets onServiceConnected run, and the method returns null if the connection was never
     * delivered.
     */
    private ConfitSyncService boundSyncService() {
        ConfitSyncService[] service = new ConfitSyncService[1];
        _app.bindService(new Intent(_app, ConfitSyncService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service[0] = ((ConfitSyncService.ConfitSyncBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        AppHost.idle();
        return service[0];
    }

    @Test
    public void pushToggleStartsReceiverAndReleasesEndpoint() {
        GlobalPreferences.getInstance(_app).setAttribute(AppSetting.GCM_ENDPOINT_ARN, "arn:device-1");
        // With both the endpoint and a stored push token present, the checkbox is expected to
        // start checked.
        _app.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE).edit()
                .putString("gcm_token_key", "push-token").commit();
        SettingActivity setting = open();
        CheckBox push = setting.findViewById(R.id.setting_pushnews);
        assertTrue(push.isChecked());

        // Unchecking releases the endpoint: one update_endpoint request, the token removed from
        // the c2dm preferences, and endpointArn_flg set to "0".
        push.performClick();
        AppHost.idle();
        assertEquals(1, host.server.count("update_endpoint"));
        assertNull(_app.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE).getString("gcm_token_key", null));
        assertEquals("0", GlobalPreferences.getInstance(_app).getAttribute("endpointArn_flg"));

        // Checking it again is expected to start MessageReceivingService. The started service is
        // read straight after the click, without idling.
        push.performClick();
        assertEquals(MessageReceivingService.class.getName(),
                shadowOf(_app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void deviceCalendarGetsScheduledTalksAndLeadTimeSetsTheirAlarms() {
        // Calendar permissions are granted so the screen can list device calendars. S003 is then
        // flagged as scheduled so there is a talk to write as an event.
        shadowOf(_app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        SessionStatusDao sessions = new SessionStatusDao(_app, DbType.UserDb);
        SessionStatus scheduled = sessions.find_by_code_or_create("S003");
        scheduled.setScheduleFlg(SessionStatus.TRUE);
        sessions.save(scheduled);
        SettingActivity setting = open();

        Spinner calendars = setting.findViewById(R.id.cal_spinner);
        // Two spinner entries are expected. Selecting position 1 stores "1" under regist_calendar
        // and writes events.
        assertEquals(2, calendars.getCount());
        calendars.setSelection(1);
        AppHost.idle();
        assertEquals("1", GlobalPreferences.getInstance(_app).getAttribute("regist_calendar"));
        // Counts every row in the Events table, since the selection is null.
        final int events = count(CalendarContract.Events.CONTENT_URI, null);
        assertTrue(events > 0);

        ((RadioGroup) setting.findViewById(R.id.notification_radiogroup)).check(R.id.notification_radio_before15);
        assertEquals("15", GlobalPreferences.getInstance(_app).getAttribute("alarm_time"));
        assertEquals(events, count(CalendarContract.Reminders.CONTENT_URI, "minutes = 15"));
    }

    private int count(android.net.Uri uri, String selection) {
        // try-with-resources closes the cursor. A null cursor would throw inside the block.
        try (Cursor c = _app.getContentResolver().query(uri, null, selection, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void fontSizeAndDisplayLanguageAreSaved() {
        SettingActivity setting = open();
        // Both buttons are checked only through the preferences they write.
        setting.findViewById(R.id.btn_font_size_large).performClick();
        setting.findViewById(R.id.btn_lang_ja).performClick();
        assertEquals("FONT_SIZE_LARGE", GlobalPreferences.getInstance(_app).getAttribute("font_size"));
        assertEquals("ja", GlobalPreferences.getInstance(_app).getAttribute("display_lang"));
    }

    /** アカウントの各リンクは、その画面がイベントコードとトークンを送るページを開く */
    @Test
    public void accountLinksPostTokenToTheirPages() throws Exception {
        SettingActivity setting = open();
        ViewGroup links = setting.findViewById(R.id.setting_acount_web);
        String event = AppSetting.confitEventCode();
        String[] pages = {
                "https://eventguide.example/guide/mobile/" + event + "/myprofile",
                "https://eventguide.example/guide/mobile/globaluser/emailchange/" + event,
                "https://eventguide.example/guide/mobile/globaluser/passchange/" + event,
                "https://portal.example/guide/mobile/" + event + "/privacy",
                "https://eventguide.example/guide/mobile/" + event + "/message_setting" };
        // The links container must hold exactly one child per expected page, in the same order as
        // the array.
        assertEquals(pages.length, links.getChildCount());
        for (int i = 0; i < pages.length; i++) {
            // Each click starts an activity. The test builds that activity from the class name in
            // the intent, with the same intent, so the page loads as it would on a device.
            links.getChildAt(i).performClick();
            Intent next = shadowOf(setting).getNextStartedActivity();
            // asSubclass throws ClassCastException if the started component is not an Activity.
            Activity page = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            PostingWebView web = PostingWebView.of((WebView) page.findViewById(R.id.social_view));
            assertEquals(pages[i], web.postedUrl);
            // The body is form-encoded as the event code followed by the token captured in setUp.
            assertEquals("eventCode=" + event + "&token=" + _token, web.postedBody);
        }
    }
}
