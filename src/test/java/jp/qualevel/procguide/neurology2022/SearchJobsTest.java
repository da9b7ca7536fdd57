/*
 * Tests of session search: keyword search from the title-bar search view, the search menu rows for
 * time, section and programme, the advanced search dialog and the keyword index page. openMenu
 * taps a menu row by label; open builds the next screen from the intent just started or from one
 * given, and idles; rows flattens results into session codes for session rows and subject codes
 * for subject rows. setUp prepares the databases before every test.
 */
package jp.qualevel.procguide.neurology2022;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import jp.qualevel.procguide.AppHost;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.model.SessionCategory;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.model.SessionListItem;

/**
 * 講演検索: タイトル部分のキーワード検索、検索メニュー(日時・分類・プログラム・条件指定)、キーワード索引。
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    /**
     * Host environment rule; open() uses its static idle() after building each screen.
     */
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        // Every test reads sessions and subjects from these prepared databases.
        host.prepareDatabases();
    }

    @Test
    public void keywordFromTitleBarListsMatchesAndSubjectWalksThem() throws Exception {
        final SearchMenuActivity menu = Robolectric.buildActivity(SearchMenuActivity.class).setup().get();
        final SearchView field = menu.findViewById(R.id.search_field);
        // Robolectric の SearchManager は検索設定を返さないので、マニフェストの設定を端末と同じく読ませる
        final ActivityInfo info = menu.getPackageManager().getActivityInfo(
                new ComponentName(menu, SearchResultActivity.class), PackageManager.GET_META_DATA);
        // Calls the non-public static SearchableInfo.getActivityMetaData by reflection with flags
        // 0, building the search config from SearchResultActivity's manifest meta-data.
        field.setSearchableInfo(ReflectionHelpers.callStaticMethod(SearchableInfo.class, "getActivityMetaData",
                ClassParameter.from(Context.class, menu), ClassParameter.from(ActivityInfo.class, info),
                ClassParameter.from(int.class, 0)));
        // Submitting with true makes the search view start the ACTION_SEARCH intent, as pressing
        // enter would.
        field.setQuery("佐藤", true);
        final Intent search = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, search.getAction());
        assertEquals("佐藤", search.getStringExtra(SearchManager.QUERY));

        final SearchResultActivity result = open(menu, SearchResultActivity.class, search);
        // Each matching session is followed by its matching subjects: three sessions give six
        // rows, and the toast counts the three sessions.
        assertEquals(Arrays.asList("S001", "SB001", "S005", "SB011", "P001", "SB013"), rows(result));
        assertEquals("3件見つかりました", ShadowToast.getTextOfLatestToast());

        // 次へはセッション内の SB002 ではなく次の検索結果へ進む
        ((ListView) result.findViewById(R.id.seminar_list)).performItemClick(null, 1, 1);
        // Null makes open() take the intent the row tap just started.
        final SubjectActivity subject = open(result, SubjectActivity.class, null);
        assertFalse(subject.findViewById(R.id.previous_btn).isEnabled());
        // Next goes to SB011, the next subject among the results, skipping SB002 which is in the
        // same session but did not match.
        subject.findViewById(R.id.next_btn).performClick();
        final Intent next = shadowOf(subject).getNextStartedActivity();
        assertEquals("SB011", ((Subject) next.getSerializableExtra("SUBJECT")).getCode());
    }

    @Test
    public void byTimeListsTalksStartingThen() {
        final SearchByTimeActivity byTime = menuRow("日時からさがす", SearchByTimeActivity.class);
        final ListView times = byTime.findViewById(R.id.seminar_list);
        // Picks the time row whose _date and _startTime both match; the cast assumes every row is
        // a DateAndStartTime.
        clickWhere(times, o -> "2022/05/18".equals(((SearchByTimeActivity.DateAndStartTime) o)._date)
                && "13:00".equals(((SearchByTimeActivity.DateAndStartTime) o)._startTime));
        final SearchResultActivity result = open(byTime, SearchResultActivity.class, null);
        assertEquals(Arrays.asList("S003", "SB007", "SB008"), rows(result));
    }

    @Test
    public void bySectionListsTalksOfTheSectionWithoutDiscussions() {
        final SearchBySectionActivity bySection = menuRow("分類からさがす", SearchBySectionActivity.class);
        final ListView sections = bySection.findViewById(R.id.seminar_list);
        // Skips separator rows, whose session is not used, and picks the section S2-01 row.
        clickWhere(sections, o -> !((SessionListItem) o).getSepFlg()
                && "S2-01".equals(((SessionListItem) o).getSession().getSection2Code()));
        // 分類 9 の総合討論 SB003 は出ない。日時・会場を伏せた E001 は日時・会場の検索でなければ出る
        final SearchResultActivity result = open(bySection, SearchResultActivity.class, null);
        assertEquals(Arrays.asList("S001", "SB001", "SB002", "S005", "SB011", "SB012", "E001", "SB016"), rows(result));
    }

    @Test
    public void byProgramListsTalksOfTheCategory() {
        final SearchByProgramActivity byProgram = menuRow("プログラムからさがす", SearchByProgramActivity.class);
        final ListView categories = byProgram.findViewById(R.id.seminar_list);
        // Picks the programme category C03 by code.
        clickWhere(categories, o -> "C03".equals(((SessionCategory) o).getCode()));
        final SearchResultActivity result = open(byProgram, SearchResultActivity.class, null);
        assertEquals(Arrays.asList("P001", "SB013", "SB014", "P002", "SB015"), rows(result));
    }

    @Test
    public void advancedSearchJoinsFilledFieldsWithAnd() {
        final SearchMenuActivity menu = openMenu("条件を指定してさがす");
        // This menu row opens a dialog, not a screen, so the results screen only starts after the
        // positive button.
        final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // fill finds each input by the text of the label just before it.
        fill(dialog, "発表者", "佐藤");
        fill(dialog, "キーワード", "MRI");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Drains queued work so the results screen has been started before open() looks for it.
        AppHost.idle();
        // 佐藤 花子の演題は SB001/SB011/SB013、MRI を含むのは SB011 だけ
        final SearchResultActivity result = open(menu, SearchResultActivity.class, null);
        // Only SB011 meets both conditions, so its session S005 heads it and no other rows appear.
        assertEquals(Arrays.asList("S005", "SB011"), rows(result));
        // Screen name ends with every field in order; unfilled fields stay with empty values,
        // filled ones carry the entered text.
        assertTrue(result.getScreenName(), result.getScreenName().endsWith(":tt=&au=佐藤&cp=&af=&tm=MRI&c1=&c2=&pt=&ab="));
    }

    @Test
    public void advancedSearchWithNothingFilledShowsNoHit() {
        final SearchMenuActivity menu = openMenu("条件を指定してさがす");
        // Nothing filled: the search runs anyway and must give an empty list and the no-hit toast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        final SearchResultActivity result = open(menu, SearchResultActivity.class, null);
        assertEquals(new ArrayList<String>(), rows(result));
        assertEquals(result.getString(R.string.msg_nohit_search_session), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keywordLinkOpensResultsForThatKeyword() throws Exception {
        final KeywordSessionActivity keywords = Robolectric.buildActivity(KeywordSessionActivity.class).setup().get();
        AppHost.idle();
        // 画面は左メニューの枠の中に出る
        assertNotNull(keywords.findViewById(R.id.drawer_layout));
        final WebView web = keywords.findViewById(R.id.webview);
        // The index page is loaded from the app's assets.
        assertEquals("file:///android_asset/html_files/keyword.html", shadowOf(web).getLastLoadedUrl());
        // The \A delimiter makes Scanner return the whole asset as one token.
        final String page = new Scanner(keywords.getAssets().open("html_files/keyword.html"), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page.contains("href=\"keywords://search/てんかん\""));

        // 取り下げセッションの SB017 は出ない
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "keywords://search/てんかん");
        final SearchResultActivity result = open(keywords, SearchResultActivity.class, null);
        assertEquals(Arrays.asList("S003", "SB007", "SB008"), rows(result));
        // The results title ends with the keyword label, so the keyword reached the results
        // screen.
        assertTrue(result.getSupportActionBar().getTitle().toString().endsWith("キーワード：てんかん"));
    }

    // ---- helpers ----

    /** 検索メニューの行をタップして開いた画面 */
    private static <T extends Activity> T menuRow(String label, Class<T> type) {
        // Opens the screen the tapped row started.
        return open(openMenu(label), type, null);
    }

    private static SearchMenuActivity openMenu(String label) {
        final SearchMenuActivity menu = Robolectric.buildActivity(SearchMenuActivity.class).setup().get();
        // Menu items are compared to the label with equals, so they must equal the label string.
        clickWhere(menu.findViewById(R.id.seminar_list), label::equals);
        return menu;
    }

    private static void clickWhere(ListView list, Predicate<Object> match) {
        final ListAdapter adapter = list.getAdapter();
        // Clicks only the first matching row, using its position as both position and id.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (match.test(adapter.getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Fails the test when no row matches rather than doing nothing.
        throw new AssertionError("no such row");
    }

    /** from が起動した(または渡された) Intent で次の画面を開く */
    private static <T extends Activity> T open(Activity from, Class<T> type, Intent intent) {
        // getNextStartedActivity removes the intent it returns, so only one open() can follow each
        // start.
        final Intent next = intent != null ? intent : shadowOf(from).getNextStartedActivity();
        // Fails early when the expected screen was not the one started.
        assertEquals(type.getName(), next.getComponent().getClassName());
        final T activity = Robolectric.buildActivity(type, next).setup().get();
        AppHost.idle();
        return activity;
    }

    /** 検索結果の行: セッションの区切りはセッションコード、演題は演題コード */
    private static List<String> rows(SearchResultActivity result) {
        final ListAdapter adapter = ((ListView) result.findViewById(R.id.seminar_list)).getAdapter();
        final List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            final SessionDetailItem item = (SessionDetailItem) adapter.getItem(i);
            // A null subject item marks a session row; other rows report their subject's code.
            rows.add(item.getSubjectItem() == null ? item.getSession().getCode()
                    : item.getSubjectItem().getSeminarDetail().getCode());
        }
        return rows;
    }

    /** ダイアログでラベルのすぐ後にある入力欄に書く */
    private static void fill(AlertDialog dialog, String label, String value) {
        final List<View> views = new ArrayList<View>();
        // Gathers the dialog's whole view tree in depth-first order, parent before children.
        collect(dialog.getWindow().getDecorView(), views);
        // Stops one short of the end so the next view always exists; the view after the label must
        // be an EditText, or the cast fails.
        for (int i = 0; i < views.size() - 1; i++) {
            if (views.get(i) instanceof TextView && label.equals(((TextView) views.get(i)).getText().toString())) {
                ((EditText) views.get(i + 1)).setText(value);
                return;
            }
        }
        // Fails when no text view in the dialog shows the label.
        throw new AssertionError("no field " + label);
    }

    private static void collect(View view, List<View> views) {
        // Adds the view before its children, so the field after a label follows it in the list.
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }
}
