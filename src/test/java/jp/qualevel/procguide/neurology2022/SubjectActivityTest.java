/*
 * Drives SubjectActivity under Robolectric against the databases and simulated server that the
 * AppHost rule provides. Each test prepares the databases, sometimes logs a participant in, and
 * opens a talk through open(). It then reads the HTML handed to the WebView, or feeds link URLs to
 * the WebViewClient through tap(). Activities that a tap starts are read from the shadow activity
 * and are sometimes built in turn. scripts() steps the main looper one task at a time to capture
 * the javascript: URLs the page receives after it finishes loading.
 */
package jp.qualevel.procguide.neurology2022;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CalendarContract;
import android.webkit.WebView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import jp.qualevel.procguide.AppHost;
import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.util.GlobalPreferences;

/** 演題詳細 (SubjectActivity): subject.html から作るページ、抄録の認証、前後の移動とリンク */
@RunWith(RobolectricTestRunner.class)
public class SubjectActivityTest {
    /**
     * Supplies the prepared databases, the simulated server and the service runner; each test
     * calls prepareDatabases itself before it opens a screen.
     */
    @Rule
    public final AppHost host = new AppHost();

    /**
     * Robolectric application context, shared by the DAOs and the account manager that the tests
     * build.
     */
    private final Application _app = RuntimeEnvironment.getApplication();

    @Test
    public void pageShowsTheTalkAndTheServersCountsAndMaterials() throws Exception {
        host.prepareDatabases();
        // The participant logs in before the page is built, because the abstract assertion below
        // expects the page of a logged-in participant.
        assertTrue(new ConfitAccountManager(_app).particLogin("P0001", "p0001-pass"));
        final Activity a = open("SB001");
        // This is the raw HTML string the activity passed to loadDataWithBaseURL, so the
        // assertions match exact markup rather than rendered text.
        final String page = page(a).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("[S-01-1]</span>急性期脳梗塞の血栓回収療法</h1>"));
        assertTrue(page.contains("<a href=\"author://U101/佐藤 花子\" >佐藤 花子</a>"));
        assertTrue(page.contains("<a href='keyword://%E8%84%B3%E6%A2%97%E5%A1%9E'>脳梗塞</a>, <a href='keyword://"));
        assertTrue(page.contains("<a href='https://doi.org/10.0000/example.001'>"));
        // 文字サイズ未設定は小の倍率
        assertTrue(page.contains("initial-scale=1.0,"));
        // ログイン済みの参加者には抄録をそのまま出す
        assertTrue(page.contains("<div id='abst'><p>急性期脳梗塞に対する血栓回収療法の成績を報告する。</p></div>"));

        // The bookmark tap writes straight to the user database, so SB001 is listed as soon as the
        // tap returns.
        tap(a, "bookmark://subject");
        assertEquals("[SB001]", new SubjectStatusDao(_app, DbType.UserDb).findBookmarkCodeList(false).toString());
        // Runs the services the tap started before the counts are read.
        host.runStartedServices();
        final WebView webView = a.findViewById(R.id.seminar_detail);
        // Robolectric's WebView never finishes a load, so onPageFinished is called directly; the
        // activity answers it with the javascript: loads that scripts() collects.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/html_files/");
        final List<String> scripts = scripts(page(a));
        assertTrue(scripts.toString(), scripts.contains("javascript:setBookmarkCount(1)"));
        assertTrue(scripts.contains("javascript:setScheduleCount(0)"));
        assertTrue(scripts.contains("javascript:setCommentCount(0)"));
        // Picks the first supplementInsert call; get() fails the test if no such script was
        // loaded.
        final String materials = scripts.stream().filter(s -> s.startsWith("javascript:supplementInsert(")).findFirst().get();
        assertTrue(materials.contains("発表スライド") && materials.contains("/attachedfile/SB001/F001.pdf"));

        tap(a, "supplement://SB001");
        final Intent supplement = shadowOf(a).getNextStartedActivity();
        assertEquals("SB001", supplement.getStringExtra("strSubjectCode"));
        final Activity s = Robolectric.buildActivity(SupplementActivity.class, supplement).setup().get();
        // Lets SupplementActivity finish its posted work before its WebView content is checked.
        AppHost.idle();
        assertTrue(shadowOf((WebView) s.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("図3を差し替えました"));
    }

    @Test
    public void abstractStartsBehindTheGateAndRefusesAWrongPassword() throws Exception {
        host.prepareDatabases();
        final Activity a = open("SB001");
        final String page = page(a).getLastLoadDataWithBaseURL().data;
        // Without a login the summary starts hidden and the certification form is shown in place
        // of the abst block.
        assertTrue(page.contains("<div style='display: none;' id='summary'>"));
        assertTrue(page.contains("id='certification'"));
        assertFalse(page.contains("id='abst'"));

        // An empty summaryPassword only prompts for input, while a wrong one shows the error
        // toast; neither changes what the page shows.
        tap(a, "file:///android_asset/html_files/?summaryPassword=");
        assertEquals(a.getString(R.string.msg_inputpw_title), ShadowToast.getTextOfLatestToast());
        tap(a, "file:///android_asset/html_files/?summaryPassword=wrong-password");
        assertEquals(a.getString(R.string.msg_errorpw), ShadowToast.getTextOfLatestToast());
        // No loadUrl call followed the failed attempts, so the page was neither reloaded nor sent
        // a script.
        assertNull(page(a).getLastLoadedUrl());
        assertFalse("true".equals(GlobalPreferences.getInstance(_app).getAttribute("detail_password_configured")));
        // Reopening the talk still shows the gate, so a failed attempt leaves nothing behind.
        assertTrue(page(open("SB001")).getLastLoadDataWithBaseURL().data.contains("id='certification'"));
    }

    @Test
    public void previousNextKeywordAndAuthorLinks() throws Exception {
        host.prepareDatabases();
        final Activity a = open("SB001");
        // SB001 is the first of two talks, so the title reads 1 / 2 and the previous button starts
        // disabled.
        assertEquals("1 / 2", title(a));
        assertFalse(a.findViewById(R.id.previous_btn).isEnabled());
        // The next button starts a new SubjectActivity with SB002 as its serialized SUBJECT extra;
        // building that intent shows the last position, with next disabled.
        a.findViewById(R.id.next_btn).performClick();
        final Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("SB002", ((Subject) next.getSerializableExtra("SUBJECT")).getCode());
        final Activity b = Robolectric.buildActivity(SubjectActivity.class, next).setup().get();
        assertEquals("2 / 2", title(b));
        assertTrue(b.findViewById(R.id.previous_btn).isEnabled());
        assertFalse(b.findViewById(R.id.next_btn).isEnabled());

        // Link taps still go to the first activity a, which stays usable after it has started the
        // next talk.
        tap(a, "keyword://%E8%84%B3%E6%A2%97%E5%A1%9E");
        final Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEARCH, search.getAction());
        assertEquals("脳梗塞", search.getStringExtra(SearchManager.QUERY));
        // URLEncoder turns the space into + and the % into %25, so the query coming back as the
        // original text shows that the activity decodes both forms.
        tap(a, "keyword://" + URLEncoder.encode("HbA1c 6.5%", "UTF-8"));
        assertEquals("HbA1c 6.5%", shadowOf(a).getNextStartedActivity().getStringExtra(SearchManager.QUERY));
        // An author link carries the user code and the display name; the activity opens the
        // performer schedule with that code and tab 1.
        tap(a, "author://U101/佐藤 花子");
        final Intent author = shadowOf(a).getNextStartedActivity();
        assertEquals(PerformerScheduleListActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("U101", author.getStringExtra("strPERFORMER_USER_CODE"));
        assertEquals(1, author.getIntExtra("strOPEN_TAB", -1));
    }

    @Test
    public void scheduleOfATalkWhoseSessionHasNoPlaceGoesIntoTheDeviceCalendar() throws Exception {
        host.prepareDatabases();
        // Clears the place of session S001, the case named in the test title.
        new DatabaseOpenHelper(_app).getWritableDatabase().execSQL(
                "UPDATE ZSESSIONS SET ZPLACE = NULL WHERE ZCODE = ?", new Object[] {"S001"});
        // Chooses the first device calendar, so the schedule tap writes its event there.
        AppHost.chooseFirstDeviceCalendar();
        assertTrue(new ConfitAccountManager(_app).particLogin("P0001", "p0001-pass"));
        final Activity a = open("SB002");

        // After the tap there is exactly one calendar event, titled with the talk title;
        // try-with-resources closes the cursor.
        tap(a, "schedule://subject");
        try (Cursor c = _app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[] {CalendarContract.Events.TITLE}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("脳出血の外科治療", c.getString(0));
            assertEquals(1, c.getCount());
        }
    }

    private static String title(Activity a) {
        // String.valueOf makes a null title read as "null" instead of throwing.
        return String.valueOf(((AppCompatActivity) a).getSupportActionBar().getTitle());
    }

    private Activity open(String subjectCode) {
        // Loads the Subject from the shared database and passes it as the serializable SUBJECT
        // extra, the form that SubjectActivity reads.
        final Intent intent = new Intent(_app, SubjectActivity.class)
                .putExtra("SUBJECT", new SubjectDao(_app).findByCode(subjectCode));
        final Activity a = Robolectric.buildActivity(SubjectActivity.class, intent).setup().get();
        // setup() runs create, start and resume; idling afterwards lets work posted during setup
        // run before the test reads the page.
        AppHost.idle();
        return a;
    }

    private static ShadowWebView page(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.seminar_detail));
    }

    /** ページ内のリンクをタップしたときと同じく WebViewClient に URL を渡す */
    private static void tap(Activity a, String url) {
        final WebView webView = a.findViewById(R.id.seminar_detail);
        // The return value is ignored; the test checks only what the activity does in response:
        // started intents, toasts, database rows and loaded URLs.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    /** メインスレッドの処理を一つずつ進め、ページに渡されたスクリプトを順に集める */
    private static List<String> scripts(ShadowWebView page) {
        // The shadow keeps only the last loaded URL, so each one has to be read between tasks or
        // it would be lost.
        final List<String> scripts = new ArrayList<String>();
        final ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!looper.isIdle()) {
            looper.runOneTask();
            final String url = page.getLastLoadedUrl();
            // Skips null and repeats of the previous entry, so a task that loads nothing adds no
            // entry; for loads A, none, B the list is [A, B], and the same script loaded twice in
            // a row appears only once.
            if (url != null && (scripts.isEmpty() || !url.equals(scripts.get(scripts.size() - 1)))) {
                scripts.add(url);
            }
        }
        return scripts;
    }
}
