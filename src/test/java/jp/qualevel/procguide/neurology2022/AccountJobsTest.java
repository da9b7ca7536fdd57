/*
 * Drives the login, web login and password-reset screens against the fake server held by the
 * AppHost rule, typing into the real views and counting server requests by name. Each UI action is
 * followed by AppHost.idle() so background requests and their callbacks finish before the
 * assertions. Success is judged by ConfitAccountManager, the activity finishing and, for
 * participant login, the sync service started afterwards; failure by the alert dialog text. One
 * test flips a private static setting by reflection and restores it in finally so later tests keep
 * the original value.
 */
package jp.qualevel.procguide.neurology2022;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import jp.qualevel.procguide.AppHost;
import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;

/** ログイン(参加者ID・メールアドレス・会員システム)とパスワード再設定 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class AccountJobsTest {
    /**
     * Rule providing the fake server and database preparation; JUnit builds a new one for each
     * test.
     */
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        // Databases are prepared before each test, so every login starts from the same data.
        host.prepareDatabases();
    }

    /**
     * Fills both fields, gives the password field the focus, clicks login and runs pending work,
     * returning the activity for checks.
     */
    private static LoginActivity typeAndLogin(String id, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email_input)).setText(id);
        EditText pw = login.findViewById(R.id.password_input);
        pw.setText(password);
        shadowOf(login).setCurrentFocus(pw);
        login.findViewById(R.id.login_button).performClick();
        AppHost.idle();
        return login;
    }

    private static String dialogMessage() {
        // Reads the message view of the most recent alert dialog shown by any activity.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
    }

    @Test
    public void participantLoginRunsFirstSyncAndUpdatesPushEndpoint() {
        // An endpoint ARN is stored first; with it in place, the login also sends update_endpoint
        // once.
        GlobalPreferences.getInstance(Robolectric.setupActivity(Activity.class)).setAttribute(AppSetting.GCM_ENDPOINT_ARN, "arn:device-1");
        LoginActivity login = typeAndLogin("P0001", "p0001-pass");

        assertTrue(new ConfitAccountManager(login).isLogin());
        assertEquals(1, host.server.count("participant_login"));
        assertEquals(1, host.server.count("update_endpoint"));
        // Status downloads may run more than once, so at least one of each is required.
        assertTrue(host.server.count("status_downloads") >= 1);
        assertTrue(host.server.count("exhibitor_status_downloads") >= 1);
        assertEquals(ConfitSyncService.class.getName(),
                shadowOf(login).getNextStartedService().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsFailureAndStaysLoggedOut() {
        LoginActivity login = typeAndLogin("P0001", "wrong");
        assertEquals(login.getString(R.string.msg_failed_login), dialogMessage());
        assertFalse(new ConfitAccountManager(login).isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyIdAsksForItWithoutCallingServer() {
        LoginActivity login = typeAndLogin("", "p0001-pass");
        assertEquals(login.getString(R.string.msg_loginid_input), dialogMessage());
        // The empty id is rejected before any participant_login request.
        assertEquals(0, host.server.count("participant_login"));
    }

    /** メールアドレスでのログインは app_use_participant が "0" のときだけ通る。このテストの中だけ切り替える */
    @Test
    public void emailLoginWhenParticipantModeIsOff() throws Exception {
        // _parameters is static, so it is read with null as the receiver; its app_use_participant
        // flag is set false for this test only.
        Object params = field(AppSetting.class, "_parameters").get(null);
        Field flag = field(params.getClass(), "app_use_participant");
        final boolean saved = flag.getBoolean(params);
        flag.setBoolean(params, false);
        try {
            LoginActivity empty = typeAndLogin("", "");
            // Empty email and password report both prompts joined by a newline.
            assertEquals(empty.getString(R.string.msg_email_input) + "\n" + empty.getString(R.string.msg_inputpw_title),
                    dialogMessage());
            LoginActivity login = typeAndLogin("taro@example.com", "taro-pass1");
            assertEquals(1, host.server.count("login"));
            assertTrue(new ConfitAccountManager(login).isLogin());
            assertTrue(login.isFinishing());
        } finally {
            flag.setBoolean(params, saved);
        }
    }

    /**
     * Looks up a declared field, private ones included, and makes it accessible.
     */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Test
    public void memberLoginPostsAuthAndConfitLinkLogsIn() {
        // 端末では WebView を作ると CookieSyncManager.getInstance() が使えるようになる
        CookieSyncManager.createInstance(RuntimeEnvironment.getApplication());
        // The intLOGIN_TYPE extra selects member-system login, which fetches auth from the server
        // and then posts to the member login page.
        Intent intent = new Intent().putExtra("intLOGIN_TYPE", WebLoginActivity.LOGIN_TYPE_MEMBER);
        WebLoginActivity web = Robolectric.buildActivity(WebLoginActivity.class, intent).setup().get();
        AppHost.idle();
        assertEquals(1, host.server.count("member_system_auth"));
        WebView view = web.findViewById(R.id.webview);
        assertEquals("https://conference-guide.example/guide/member/login", PostingWebView.of(view).postedUrl);
        // The posted body starts with the app id and then the key parameter.
        assertTrue(PostingWebView.of(view).postedBody.startsWith("appid=procguide&key="));

        // A confit login link is intercepted and its last path segment, tok-123, becomes the
        // account token.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "confit://login/tok-123"));
        AppHost.idle();
        assertEquals("tok-123", new ConfitAccountManager(web).getToken());
        assertTrue(web.isFinishing());
    }

    @Test
    public void signUpPageLoadsTheEventsSignUpUrl() {
        // Without a login type extra the page loads the sign-up URL ending in the event code.
        WebLoginActivity web = Robolectric.buildActivity(WebLoginActivity.class).setup().get();
        WebView view = web.findViewById(R.id.webview);
        assertEquals("https://conference-guide.example/guide/mobile/signup/" + AppSetting.confitEventCode(),
                shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void resetPasswordSendsMailForKnownAddressOnly() {
        ResetPasswordActivity unknown = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        ((EditText) unknown.findViewById(R.id.email_input)).setText("nobody@example.com");
        unknown.findViewById(R.id.reset_password_button).performClick();
        AppHost.idle();
        assertEquals(unknown.getString(R.string.msg_address_not_regist), dialogMessage());
        assertFalse(unknown.isFinishing());

        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        ((EditText) reset.findViewById(R.id.email_input)).setText(" taro@example.com ");
        reset.findViewById(R.id.reset_password_button).performClick();
        AppHost.idle();
        assertEquals(reset.getString(R.string.msg_resetpw_mail), ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());
        // Both clicks reached the server, the unknown address included, hence two reset_password
        // requests.
        assertEquals(2, host.server.count("reset_password"));
    }
}
