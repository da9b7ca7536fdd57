/*
 * Robolectric tests that walk the exhibitor screens the way a user would. Each test opens an
 * activity through AppHost.open, takes the Intent that a click started with
 * getNextStartedActivity, and passes that Intent to the next open call, so the path runs from menu
 * to list to detail. The detail checks read the HTML given to the WebView, the action-bar title in
 * the form "position / total", and the intents that URL taps start through the WebView client. The
 * codes EX001 to EX004 and the expected counts depend on the data that prepareDatabases sets up.
 * Tests that need a login, stored bookmarks or preferences write them before they open the screen
 * that reads them.
 */
package jp.qualevel.procguide.neurology2022;

import static jp.qualevel.procguide.AppHost.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import jp.qualevel.procguide.AppHost;
import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.model.ExhibitorListItem;
import jp.qualevel.procguide.util.GlobalPreferences;

/**
 * 出展者: メニュー、詳細(ブックマーク・人数・マッチング・共有・メモ・言語・会場図)、検索、ブックマーク一覧。
 */
@RunWith(RobolectricTestRunner.class)
public class ExhibitorJobsTest {
    /**
     * The rule is shared by every test. The sync test also uses its server and its
     * runStartedServices.
     */
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        // This runs before each test, so every test starts from the same prepared databases. The
        // codes, titles and counts asserted below rely on that data.
        host.prepareDatabases();
    }

    /**
     * Takes the next Intent off the activity's started queue. A second call with no new start in
     * between returns null.
     */
    private static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Taps the row at the given position, passing a null view and id 0. Returns the Intent the tap
     * started, or null if it started nothing.
     */
    private static Intent clickRow(Activity activity, int listId, int position) {
        final ListView list = activity.findViewById(listId);
        list.performItemClick(null, position, 0);
        return next(activity);
    }

    /**
     * The Exhibitor goes under the "EXHIBITOR" extra, which is the same key the tests read back
     * from the intents the screen starts.
     */
    private static Intent detail(String code) {
        return new Intent(RuntimeEnvironment.getApplication(), ExhibitorActivity.class)
                .putExtra("EXHIBITOR", new ExhibitorDao(RuntimeEnvironment.getApplication()).findByCode(code));
    }

    private static String page(Activity activity) {
        // The detail page is handed over as data through loadDataWithBaseURL, not as a URL, so the
        // fields are checked by searching this HTML text.
        return shadowOf((WebView) activity.findViewById(R.id.exhibitor)).getLastLoadDataWithBaseURL().data;
    }

    private static String title(Activity activity) {
        // String.valueOf turns a null title into "null", so a missing title fails the equality
        // check and does not throw.
        return String.valueOf(((AppCompatActivity) activity).getSupportActionBar().getTitle());
    }

    private static void tap(Activity activity, String url) {
        final WebView webView = activity.findViewById(R.id.exhibitor);
        // Calls the client's URL hook directly, as a tapped link would. Its return value is
        // ignored, so callers check the toast or the started intent instead.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    /** 出展社一覧の最初の出展社の行を押す(頭文字の区切り行は飛ばす) */
    private static Intent clickFirstExhibitor(Activity activity, int listId) {
        final ListView list = activity.findViewById(listId);
        int row = 0;
        // Section-header rows carry no exhibitor. If the list had no exhibitor row at all, this
        // loop would run past the end of the adapter.
        while (((ExhibitorListItem) list.getAdapter().getItem(row)).getExhibitor() == null) {
            row++;
        }
        return clickRow(activity, listId, row);
    }

    /**
     * Stores a bookmarked status row through the DAO only, with no login and no sync, so that the
     * bookmark list has rows to show.
     */
    private static void bookmark(String code) {
        final ExhibitorStatus status = new ExhibitorStatus();
        status.setExhibitorCode(code);
        status.setBookmarkFlg(ExhibitorStatus.TRUE);
        new ExhibitorStatusDao(RuntimeEnvironment.getApplication()).save(status);
    }

    @Test
    public void menuAllBySectionAndByZoneLeadToTheExhibitorDetail() {
        final ExhibitorCategoryActivity menu = open(ExhibitorCategoryActivity.class, null);
        // Row 0 of the top exhibitor menu opens the category screen. That screen's intent is
        // reused for each of the three branches below.
        final Intent categories = clickRow(menu, R.id.seminar_list, 0);
        assertEquals(ExhibitorDetailCategoryActivity.class.getName(), categories.getComponent().getClassName());

        // These are the expected titles for the first exhibitor in each list. The full list has 5
        // exhibitors, the first section has 2 and the first zone has 3.
        final String[] counters = { "1 / 5", "1 / 2", "1 / 3" };
        for (int category = 0; category < 3; category++) {
            // Rows 0, 1 and 2 here are all exhibitors, by section and by zone. The same activity
            // class serves every level, and the Intent decides which level it shows.
            Intent list = clickRow(open(ExhibitorDetailCategoryActivity.class, categories), R.id.seminar_list, category);
            if (category > 0) {
                // 分類別・ゾーン別は分類またはゾーンを選んでから出展社一覧になる
                list = clickRow(open(ExhibitorDetailCategoryActivity.class, list), R.id.seminar_list, 0);
            }
            final Intent detail = clickFirstExhibitor(open(ExhibitorDetailCategoryActivity.class, list), R.id.seminar_list);
            assertEquals(ExhibitorActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(counters[category], title(open(ExhibitorActivity.class, detail)));
        }
    }

    @Test
    public void detailShowsTheFieldsAndWalksTheList() {
        final ExhibitorActivity activity = open(ExhibitorActivity.class, detail("EX002"));
        final String html = page(activity);
        assertTrue(html.contains("<h1>Bファーマ株式会社</h1>"));
        assertTrue(html.contains("A-02"));
        assertTrue(html.contains("info@b-pharma.example"));
        assertTrue(html.contains("coexhibitor://exhibitor/EX003"));
        assertEquals("2 / 5", title(activity));
        // メールアプリが無ければ、メールのリンクは落ちずにその旨を出す
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(activity, "mailto:info@b-pharma.example");
        assertEquals(activity.getString(R.string.msg_not_found_mail_viewer_app), ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // Next opens EX003 and finishes this screen. That is why a fresh EX002 screen is opened to
        // test previous, which must lead to EX001.
        activity.findViewById(R.id.next_btn).performClick();
        assertEquals("EX003", ((Exhibitor) next(activity).getSerializableExtra("EXHIBITOR")).getCode());
        assertTrue(activity.isFinishing());
        final ExhibitorActivity again = open(ExhibitorActivity.class, detail("EX002"));
        again.findViewById(R.id.previous_btn).performClick();
        assertEquals("EX001", ((Exhibitor) next(again).getSerializableExtra("EXHIBITOR")).getCode());
    }

    @Test
    public void bookmarkAsksForLoginWhenLoggedOut() {
        final ExhibitorActivity activity = open(ExhibitorActivity.class, detail("EX001"));
        // The test is not logged in, so the bookmark tap sends the user to login and stores no
        // bookmark.
        tap(activity, "ex-bkm://bookmark");
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
        assertFalse(new ExhibitorDao(activity).bookmarkList().size() > 0);
    }

    @Test
    public void bookmarkSyncsAndShowsCountWhoBookmarkedAndMatchingFlags() {
        // The login must succeed before the screen opens, so that the bookmark tap takes the
        // logged-in path.
        assertTrue(new ConfitAccountManager(RuntimeEnvironment.getApplication()).particLogin("P0001", "p0001-pass"));
        final ExhibitorActivity activity = open(ExhibitorActivity.class, detail("EX002"));
        tap(activity, "ex-bkm://bookmark");
        assertEquals(activity.getString(R.string.msg_exhibit_bookmark_added), ShadowToast.getTextOfLatestToast());
        assertEquals(ExhibitorStatus.TRUE, new ExhibitorStatusDao(activity).findByCode("EX002").getBookmarkFlg());
        // Running the started services sends the change to the server. Exactly one
        // update_exhibitor_bookmark request is expected.
        host.runStartedServices();
        assertEquals(1, host.server.count("update_exhibitor_bookmark"));

        final WebView webView = activity.findViewById(R.id.exhibitor);
        // The sync callback is invoked by hand. The idle lets the posted loadUrl run, and that
        // call pushes the count 1 into the page.
        activity.onConfitSyncFinish(true);
        AppHost.idle();
        assertEquals("javascript:bookmarkCount(1)", shadowOf(webView).getLastLoadedUrl());

        // A finished page load triggers bookmarkCheck(true) first. After another idle, the last
        // URL becomes the call that inserts the matching flags in Japanese.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/html_files/");
        assertEquals("javascript:bookmarkCheck(true)", shadowOf(webView).getLastLoadedUrl());
        AppHost.idle();
        // 表示言語(既定は日本語)のマッチングフラグ
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:insertMatchingFlg('"));
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("<span class=\"matchflag\">共同研究</span>"));

        // The bookmarked-users link opens the social screen with the exhibitor code under
        // strExhibitorCode.
        tap(activity, "bkuserlist://bookmark");
        final Intent who = next(activity);
        assertEquals(ConfitExhibitorSocialActivity.class.getName(), who.getComponent().getClassName());
        assertEquals("EX002", who.getStringExtra("strExhibitorCode"));
    }

    @Test
    public void menuSharesNotesShowsTheBoothAndSwitchesLanguage() {
        final ExhibitorActivity activity = open(ExhibitorActivity.class, detail("EX001"));
        shadowOf(activity).clickMenuItem(R.id.share_btn);
        // The share item starts a chooser, so the actual share Intent is read from its
        // EXTRA_INTENT extra.
        final Intent share = next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Aメディカル株式会社"));
        shadowOf(activity).clickMenuItem(R.id.note_btn);
        assertEquals("EX001", ((Exhibitor) next(activity).getSerializableExtra("EXHIBITOR")).getCode());
        shadowOf(activity).clickMenuItem(R.id.booth_btn);
        final Intent booth = next(activity);
        assertEquals(BoothActivity.class.getName(), booth.getComponent().getClassName());
        assertEquals("EX001", ((Exhibitor) booth.getSerializableExtra("EXHIBITOR")).getCode());

        // These preferences are set after the first screen is open, so only the newly opened
        // detail shows English and the larger initial scale.
        GlobalPreferences.getInstance(activity).setAttribute("display_lang", "en");
        GlobalPreferences.getInstance(activity).setAttribute("font_size", "FONT_SIZE_LARGE");
        final String html = page(open(ExhibitorActivity.class, detail("EX001")));
        assertTrue(html.contains("<h1>A Medical Inc.</h1>"));
        assertTrue(html.contains("initial-scale=1.18,"));
    }

    @Test
    public void boothButtonNeedsAnyBoothCoordinate() {
        // The loaded Exhibitor is edited in memory and sent in the Intent, not saved. Only the
        // screens opened with it see zero coordinates.
        final Exhibitor exhibitor = new ExhibitorDao(RuntimeEnvironment.getApplication()).findByCode("EX001");
        exhibitor.setLx(0);
        exhibitor.setLy(0);
        exhibitor.setRx(0);
        // With lx, ly and rx all zero but ry left as loaded, the booth item stays visible, so one
        // coordinate is enough. Zeroing ry as well hides it.
        final Menu menu = menuOf(open(ExhibitorActivity.class, detail("EX001").putExtra("EXHIBITOR", exhibitor)));
        assertTrue(menu.findItem(R.id.booth_btn).isVisible());

        exhibitor.setRy(0);
        assertFalse(menuOf(open(ExhibitorActivity.class, detail("EX001").putExtra("EXHIBITOR", exhibitor)))
                .findItem(R.id.booth_btn).isVisible());
    }

    private static Menu menuOf(Activity activity) {
        // The menu lives on the Toolbar. onPrepareOptionsMenu is run by hand so that item
        // visibility reflects the exhibitor passed in.
        final Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    @Test
    public void searchFormListsTheMatchingExhibitors() {
        final SearchExhibitorActivity form = open(SearchExhibitorActivity.class, null);
        final LinearLayout fields = form.findViewById(R.id.search_form);
        // 出展者名の入力欄(見出しの次)
        ((EditText) fields.getChildAt(1)).setText("ファーマ");
        form.findViewById(R.id.search_button).performClick();
        // The search button starts SearchExhibitorActivity again, this time with the results. Only
        // EX002 matches, so the detail title counts within the results: "1 / 1".
        final SearchExhibitorActivity result = open(SearchExhibitorActivity.class, next(form));
        final Intent detail = clickFirstExhibitor(result, R.id.list);
        assertEquals("EX002", ((Exhibitor) detail.getSerializableExtra("EXHIBITOR")).getCode());
        assertEquals("1 / 1", title(open(ExhibitorActivity.class, detail)));
    }

    @Test
    public void bookmarkListOpensTheExhibitorAndWalksTheBookmarks() {
        // Two bookmarks give two rows in the bookmark list. The detail walks only these two, so
        // next goes from EX001 straight to EX004.
        bookmark("EX001");
        bookmark("EX004");
        final ExhibitorBookmarkListActivity activity = open(ExhibitorBookmarkListActivity.class, null);
        assertEquals(2, ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount());
        final Intent detail = clickRow(activity, R.id.list, 0);
        final ExhibitorActivity exhibitor = open(ExhibitorActivity.class, detail);
        assertEquals("1 / 2", title(exhibitor));
        exhibitor.findViewById(R.id.next_btn).performClick();
        assertEquals("EX004", ((Exhibitor) next(exhibitor).getSerializableExtra("EXHIBITOR")).getCode());
    }
}
