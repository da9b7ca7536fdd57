/*
 * Tests of the session detail screen: the HTML page it builds into its WebView, what its
 * custom-scheme links (schedule, bookmark, subject, presenter) do when handed to the WebViewClient
 * by tap, its menu items, and what ends up in the user database and the device calendar. open
 * builds and idles the screen; page returns the WebView shadow for reading the last loaded data
 * and URL. Scheduling requires a logged-in participant; one test checks the login redirect when
 * nobody is logged in. Each test prepares the databases itself.
 */
package jp.qualevel.procguide.neurology2022;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.webkit.WebView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import jp.qualevel.procguide.AppHost;
import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Session;

/** セッション詳細 (SessionActivity): session.html から作るページと、そこからの操作 */
@RunWith(RobolectricTestRunner.class)
public class SessionActivityTest {
    /**
     * Host environment rule; open() uses its static idle() after building the screen.
     */
    @Rule
    public final AppHost host = new AppHost();

    /**
     * Application context for DAOs, login and content queries.
     */
    private final Application _app = RuntimeEnvironment.getApplication();

    @Test
    public void listRowOpensThePageAndScheduleAllMarksEveryTalk() throws Exception {
        host.prepareDatabases();
        // Logs a participant in, since scheduling without a login sends the user to the login
        // screen instead.
        assertTrue(new ConfitAccountManager(_app).particLogin("P0001", "p0001-pass"));
        final Activity list = Robolectric.buildActivity(SessionListActivity.class).setup().get();
        ((ListView) list.findViewById(R.id.seminar_list)).performItemClick(null, 0, 0);
        final Activity a = open(shadowOf(list).getNextStartedActivity());

        // The page comes from loadDataWithBaseURL; data is the generated HTML.
        final String page = page(a).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("[S-01]</span>脳卒中治療の最前線"));
        // A chair with a user code becomes a presenter link with code and name; a chair without
        // one stays plain text.
        assertTrue(page.contains("座長:<a href=\"presenter://U001/山田 太郎\" >山田 太郎</a>(中央医科大学,脳神経内科)"));
        assertTrue(page.contains("座長:高橋 次郎(北山病院)"));
        assertTrue(page.contains("<article id='SB001'") && page.contains("<article id='SB002'"));
        // The discussion item is drawn as a break article.
        assertTrue(page.contains("<article class='sb-break'><p>総合討論</p>"));
        // 文字サイズ未設定は小の倍率
        assertTrue(page.contains("initial-scale=1.0,"));

        // Scheduling the whole session updates the page by a JavaScript call instead of reloading
        // it.
        tap(a, "schedule://session");
        assertEquals("javascript:setAllSchedule(true)", page(a).getLastLoadedUrl());
        // The session itself is scheduled along with its talks.
        assertEquals(Collections.singletonList("S001"), new SessionStatusDao(_app, DbType.UserDb).findScheduleCodeList(false));
        // 休憩 (分類 9) は予定に入れない
        assertEquals(Arrays.asList("SB001", "SB002"), new SubjectStatusDao(_app, DbType.UserDb).findScheduleCodeList(false));
    }

    @Test
    public void oneTalkMarksTheSessionAndThePageKeepsItInEnglishAndLargeFont() throws Exception {
        host.prepareDatabases();
        assertTrue(new ConfitAccountManager(_app).particLogin("P0001", "p0001-pass"));
        // Opens by session code directly, skipping the list.
        final Activity a = open(new Intent(_app, SessionActivity.class).putExtra("strSESSION_CODE", "S001"));

        // Bookmarking one talk also bookmarks its session, and scheduling one talk schedules its
        // session; the talk lists hold only the talk tapped.
        tap(a, "bookmark://subject/SB002");
        tap(a, "schedule://subject/SB001");
        // Scheduling one talk only switches the session mark on the page.
        assertEquals("javascript:setSessionSchedule(true)", page(a).getLastLoadedUrl());
        final SessionStatusDao sessions = new SessionStatusDao(_app, DbType.UserDb);
        final SubjectStatusDao subjects = new SubjectStatusDao(_app, DbType.UserDb);
        assertEquals(Collections.singletonList("S001"), sessions.findBookmarkCodeList(false));
        assertEquals(Collections.singletonList("S001"), sessions.findScheduleCodeList(false));
        assertEquals(Collections.singletonList("SB002"), subjects.findBookmarkCodeList(false));
        assertEquals(Collections.singletonList("SB001"), subjects.findScheduleCodeList(false));

        shadowOf(a).clickMenuItem(R.id.switch_lang_btn);
        // Position 1 of the language popup.
        choosePopupItem(1); // English
        shadowOf(a).clickMenuItem(R.id.switch_font_size_btn);
        // Position 2 of the size popup; the page scale goes from 1.0 to 1.18.
        choosePopupItem(2); // 大
        final String page = page(a).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("Frontiers of Stroke Treatment"));
        assertTrue(page.contains("initial-scale=1.18,"));
        // The rebuilt page marks only the tapped actions active: SB001's schedule and SB002's
        // bookmark, not SB002's schedule.
        assertTrue(page.contains("class='sb-sche active' href='schedule://subject/SB001'"));
        assertTrue(page.contains("class='sb-like active' href='bookmark://subject/SB002'"));
        assertTrue(page.contains("class='sb-sche' href='schedule://subject/SB002'"));
    }

    @Test
    public void scheduleAsksALoggedOutUserToLogIn() throws Exception {
        host.prepareDatabases();
        final Activity a = open(new Intent(_app, SessionActivity.class).putExtra("strSESSION_CODE", "S001"));
        // No login here, so the schedule link must not change any data.
        tap(a, "schedule://session");
        final Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen is told an operation is waiting through this flag.
        assertTrue(next.getBooleanExtra("strLOGIN_OPARATION", false));
        assertTrue(new SubjectStatusDao(_app, DbType.UserDb).findScheduleCodeList(false).isEmpty());
    }

    @Test
    public void menuAndLinksOpenShareNoteMapTalkAndPresenter() throws Exception {
        host.prepareDatabases();
        final Activity a = open(new Intent(_app, SessionActivity.class).putExtra("strSESSION_CODE", "S001"));

        shadowOf(a).clickMenuItem(R.id.share_btn);
        // Share starts a chooser; the send intent is in its EXTRA_INTENT.
        final Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("[S-01]脳卒中治療の最前線"));
        shadowOf(a).clickMenuItem(R.id.note_btn);
        // Note and booth each start their screen with the session under "SESSION".
        assertOpened(a, NoteActivity.class, "S001");
        shadowOf(a).clickMenuItem(R.id.booth_btn);
        assertOpened(a, SessionBoothActivity.class, "S001");

        tap(a, "subject://subject/SB001");
        final Intent subject = shadowOf(a).getNextStartedActivity();
        assertEquals(SubjectActivity.class.getName(), subject.getComponent().getClassName());
        // The presenter link passes the user code and display name to the schedule list.
        tap(a, "presenter://U001/山田 太郎");
        final Intent presenter = shadowOf(a).getNextStartedActivity();
        assertEquals(PerformerScheduleListActivity.class.getName(), presenter.getComponent().getClassName());
        assertEquals("U001", presenter.getStringExtra("strPERFORMER_USER_CODE"));
        assertEquals("山田 太郎", presenter.getStringExtra("strPERFORMER_NAME"));
    }

    @Test
    public void posterSessionMapIsThePosterMap() throws Exception {
        host.prepareDatabases();
        final Activity a = open(new Intent(_app, SessionActivity.class).putExtra("strSESSION_CODE", "P001"));
        shadowOf(a).clickMenuItem(R.id.booth_btn);
        // A poster session's booth button opens the poster map instead of the booth screen.
        assertOpened(a, PosterMapActivity.class, "P001");
    }

    @Test
    public void talkOfASessionWithoutPlaceGoesIntoTheDeviceCalendar() throws Exception {
        host.prepareDatabases();
        // Clears S001's place in the database before the screen opens, so the screen sees a
        // session with no place.
        new DatabaseOpenHelper(_app).getWritableDatabase().execSQL(
                "UPDATE ZSESSIONS SET ZPLACE = NULL WHERE ZCODE = ?", new Object[] {"S001"});
        // Selects a device calendar so scheduling can write events.
        AppHost.chooseFirstDeviceCalendar();
        assertTrue(new ConfitAccountManager(_app).particLogin("P0001", "p0001-pass"));
        final Activity a = open(new Intent(_app, SessionActivity.class).putExtra("strSESSION_CODE", "S001"));

        tap(a, "schedule://subject/SB001");
        final List<String> titles = new ArrayList<>();
        // Queries every calendar event title; scheduling one talk must leave exactly one event,
        // titled with the talk's title.
        try (Cursor c = _app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[] {CalendarContract.Events.TITLE}, null, null, null)) {
            while (c.moveToNext()) {
                titles.add(c.getString(0));
            }
        }
        assertEquals(Collections.singletonList(new SubjectDao(_app).findByCode("SB001").getTitle()), titles);
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void releaseBuildKeepsThePageClosedToRemoteDebugging() throws Exception {
        host.prepareDatabases();
        // Preset to true, so reading false afterwards proves the screen passed false.
        PostingWebView.contentsDebugging = true;
        open(new Intent(_app, SessionActivity.class).putExtra("strSESSION_CODE", "S001"));
        assertFalse(PostingWebView.contentsDebugging);
    }

    private static Activity open(Intent intent) {
        final Activity a = Robolectric.buildActivity(SessionActivity.class, intent).setup().get();
        AppHost.idle();
        return a;
    }

    private static ShadowWebView page(Activity a) {
        // Shadow of the page's WebView, for its last loaded URL and data.
        return shadowOf((WebView) a.findViewById(R.id.seminar_webview));
    }

    /** ページ内のリンクをタップしたときと同じく WebViewClient に URL を渡す */
    private static void tap(Activity a, String url) {
        final WebView webView = a.findViewById(R.id.seminar_webview);
        // Calls the client directly; the return value is ignored, only the side effects are
        // checked.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    /** 開いているポップアップメニューの項目を選ぶ */
    private void choosePopupItem(int position) {
        // The latest popup's content view is the list of its items.
        final ListView items = (ListView) shadowOf(_app).getLatestPopupWindow().getContentView();
        items.performItemClick(null, position, position);
    }

    private static void assertOpened(Activity a, Class<?> screen, String sessionCode) {
        final Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(sessionCode, ((Session) next.getSerializableExtra("SESSION")).getCode());
    }
}
