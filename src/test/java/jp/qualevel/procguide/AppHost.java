/*
 * JUnit rule that readies the Robolectric environment around each test. before() starts a fresh
 * EventServer, points CustomHttpClient at it through a system property, makes paused AsyncTasks
 * run on the calling thread, binds ConfitSyncService to one created instance and installs the
 * calendar provider stub. after() undoes the property and stops the server. The static helpers
 * idle the main looper so callers see posted work finished.
 */
package jp.qualevel.procguide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.UserDatabaseOpenHelper;
import jp.qualevel.procguide.stub.CalendarProviderStub;
import jp.qualevel.procguide.stub.EventServer;
import jp.qualevel.procguide.util.CustomHttpClient;
import jp.qualevel.procguide.util.DeviceCalendarUtils;
import jp.qualevel.procguide.util.GlobalPreferences;

/**
 * テストで端末側の役を受け持つ: スタンドインのサーバーを立てて設定を向け、同期サービスの
 * バインドとカレンダープロバイダを用意する。AsyncTask はその場で実行する。
 */
public class AppHost extends ExternalResource {
    /**
     * Public so tests can read request counts from, and publish data to, the server started for
     * this test.
     */
    public EventServer server;

    @Override
    protected void before() throws Throwable {
        server = EventServer.start();
        // The client's target comes from this system property. after() clears it so one test's
        // address does not reach the next.
        System.setProperty(CustomHttpClient.SERVER_PROPERTY, server.baseUrl());
        // Tasks run inline on the calling thread, so doInBackground is done when execute returns.
        // Anything they post to the main looper still needs idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        final Application app = RuntimeEnvironment.getApplication();
        final ConfitSyncService service = Robolectric.buildService(ConfitSyncService.class).create().get();
        // Any bindService call for ConfitSyncService receives this one instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ConfitSyncService.class),
                service.onBind(new Intent(app, ConfitSyncService.class)));
        // Content URIs under the stub's authority resolve to CalendarProviderStub, so
        // DeviceCalendarUtils and getCalendars work against it.
        Robolectric.setupContentProvider(CalendarProviderStub.class, CalendarProviderStub.AUTHORITY);
        // 端末ではキャッシュディレクトリは変わらないが、テストごとに変わるので FileProvider が覚えたパスを捨てる
        final Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field of FileProvider, so reflection is the only way to clear
        // it.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Override
    protected void after() {
        // Clearing the property before stopping the server reverses the order used in before().
        System.clearProperty(CustomHttpClient.SERVER_PROPERTY);
        server.stop();
    }

    /** StartingActivity と同じく同梱 DB とユーザー DB を用意する */
    public void prepareDatabases() throws Exception {
        new DatabaseOpenHelper(RuntimeEnvironment.getApplication()).setDatabase();
        // Opening a readable database makes the helper create the user DB; the handle is closed at
        // once.
        new UserDatabaseOpenHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().close();
    }

    /** 設定画面と同じく、端末の最初のカレンダーを予定の登録先に選ぶ */
    public static void chooseFirstDeviceCalendar() {
        final Application app = RuntimeEnvironment.getApplication();
        // get(0) throws if the provider has no calendars, so the provider stub must be installed
        // first. The ID is stored as text under "regist_calendar".
        GlobalPreferences.getInstance(app).setAttribute("regist_calendar",
                Long.toString(DeviceCalendarUtils.getCalendars(app).get(0).getCalID()));
    }

    /** 起動されたサービスを端末と同じく実行し、メインスレッドの処理を済ませる */
    public void runStartedServices() {
        final Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Drains every queued start request. Only ConfitSyncService intents are run; others are
        // dropped.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (ConfitSyncService.class.getName().equals(intent.getComponent().getClassName())) {
                // Calls startCommand with flags 0 and start ID 1.
                Robolectric.buildService(ConfitSyncService.class, intent).create().startCommand(0, 1);
            }
        }
        // Idling afterwards delivers callbacks the service posted to the main looper.
        idle();
    }

    /** 画面を起動し、メインスレッドの処理を済ませる */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() drives the activity through its creation and resume; idle() then runs work the
        // activity posted during startup.
        final T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
