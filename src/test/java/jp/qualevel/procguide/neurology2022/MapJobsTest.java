/*
 * Tests the map screens by opening each activity through AppHost.open and reading the HTML that
 * the activity passed to its WebView with loadDataWithBaseURL. Each map is built as markup, with
 * absolutely positioned tiles, booths, markers and poster blocks, so the assertions match exact
 * fragments of that markup. Taps that the page script would forward are simulated by fetching the
 * object registered as nativeIF and calling its methods directly. Navigation is checked through
 * the intents the shadows record, and each next screen is opened explicitly from such an intent.
 * Logged-in cases use the participant account P0001.
 */
package jp.qualevel.procguide.neurology2022;

import static jp.qualevel.procguide.AppHost.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import jp.qualevel.procguide.AppHost;
import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.SubjectStatus;

/**
 * 会場図: 展示会場図(ブース・ヒント・ポップアップ・ブース検索)、地図メニュー、アクセス、セッション会場図、
 * 会場選択図、ポスター会場図。
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
    /**
     * JUnit runs this rule around each test, and its server field counts the requests the app
     * makes.
     */
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        // Runs before every test; the tests below write bookmarks, schedule flags and deletions,
        // and they expect to start from the prepared data.
        host.prepareDatabases();
    }

    private static Intent next(Activity from) {
        // Returns and removes the oldest intent the activity has started, or null when it has
        // started none.
        return shadowOf(from).getNextStartedActivity();
    }

    private static WebView map(Activity activity) {
        // Serves every screen here whose WebView uses the booth_map id; the access map uses its
        // own id and goes through page(WebView).
        return activity.findViewById(R.id.booth_map);
    }

    private static String page(Activity activity) {
        // Only the most recent loadDataWithBaseURL call is visible, so a later reload replaces
        // what this returns.
        return shadowOf(map(activity)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Builds an explicit intent with one serializable extra, used to open a screen for a given
     * session, subject, place code or date.
     */
    private static Intent with(Class<?> type, String key, java.io.Serializable value) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
    }

    private static String page(WebView webView) {
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void floorMapPlacesTilesAndBooths() {
        // Saving a bookmark for EX004 before the page is built makes that booth render with the
        // bookmark class instead of default.
        final ExhibitorStatus status = new ExhibitorStatus();
        status.setExhibitorCode("EX004");
        status.setBookmarkFlg(ExhibitorStatus.TRUE);
        new ExhibitorStatusDao(RuntimeEnvironment.getApplication()).save(status);

        final String html = page(open(BoothActivity.class, null));
        // The first and last tile names mark the two corners of the floor image grid.
        assertTrue(html.contains("<img src=\"floor_files/hall-01-01.png\" />"));
        assertTrue(html.contains("<img src=\"floor_files/hall-08-10.png\" />"));
        // Each booth div carries its pixel position and size, and a click handler that passes the
        // exhibitor code to onExhibitorClick.
        assertTrue(html.contains("<div id=\"exhibitor_EX001\" class=\"default\" style=\"position:absolute;top:400px;"
                + "left: 300px;width:300px;height:300px; z-index:100;\" onClick=\"onExhibitorClick('EX001',"));
        assertTrue(html.contains("<div id=\"exhibitor_EX004\" class=\"bookmark\""));
        // 共同出展の代表社以外はタップが代表社に届くよう下に置く
        assertTrue(html.contains("id=\"exhibitor_EX003\" class=\"default\" style=\"position:absolute;top:400px;"
                + "left: 700px;width:300px;height:300px; z-index:0;"));
    }

    @Test
    public void tipsShowOnlyOnce() {
        open(BoothActivity.class, null);
        final Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        // After the dialog is dismissed, a second open shows no new dialog, so the latest dialog
        // is still the same instance.
        tips.dismiss();
        open(BoothActivity.class, null);
        assertSame(tips, ShadowDialog.getLatestDialog());
    }

    @Test
    public void boothTapPagesCoExhibitorsBookmarksAndOpensDetail() {
        // The bookmark button in the popup needs a logged-in participant; the search test below
        // checks that it is hidden when logged out.
        assertTrue(new ConfitAccountManager(RuntimeEnvironment.getApplication()).particLogin("P0001", "p0001-pass"));
        final BoothActivity activity = open(BoothActivity.class, null);
        ShadowDialog.getLatestDialog().dismiss();
        ((BoothActivity.JavascriptObj) shadowOf(map(activity)).getJavascriptInterface("nativeIF")).onExhibitorClick("EX002");
        // The bridge call posts its work, and idling lets the popup appear before it is read.
        AppHost.idle();
        final Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        final TextView title = popup.findViewById(R.id.booth_dialog_title);
        assertEquals("B Pharma Co., Ltd.", title.getText().toString());
        assertEquals("A-02", ((TextView) popup.findViewById(R.id.booth_dialog_boothnumnber)).getText().toString());
        // EX002 is the first of its co-exhibitors, so there is nothing to page back to and the
        // left arrow is hidden.
        assertEquals(View.INVISIBLE, popup.findViewById(R.id.left_arrow).getVisibility());

        // Paging right moves to C Lab Corp., which is the last co-exhibitor, so the right arrow
        // hides and the left arrow shows.
        popup.findViewById(R.id.right_arrow).performClick();
        assertEquals("C Lab Corp.", title.getText().toString());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.left_arrow).getVisibility());
        assertEquals(View.INVISIBLE, popup.findViewById(R.id.right_arrow).getVisibility());

        // The bookmark acts on the exhibitor now shown, EX003, not on the tapped EX002. It saves
        // the flag, recolours the booth through a javascript: URL and starts a service that the
        // next step runs so the server request gets counted.
        popup.findViewById(R.id.booth_dialog_bookmark).performClick();
        assertEquals(ExhibitorStatus.TRUE, new ExhibitorStatusDao(activity).findByCode("EX003").getBookmarkFlg());
        assertEquals("javascript:setBookmarkColor('EX003')", shadowOf(map(activity)).getLastLoadedUrl());
        host.runStartedServices();
        assertEquals(1, host.server.count("update_exhibitor_bookmark"));

        // Opens ExhibitorActivity with the shown exhibitor passed as a serializable extra under
        // EXHIBITOR.
        popup.findViewById(R.id.booth_dialog_detail).performClick();
        final Intent detail = next(activity);
        assertEquals(ExhibitorActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("EX003", ((Exhibitor) detail.getSerializableExtra("EXHIBITOR")).getCode());
    }

    @Test
    public void boothSearchReturnsAnExhibitorTheMapCentresOn() {
        final BoothActivity activity = open(BoothActivity.class, null);
        // The search button starts SearchBoothTabActivity for a result; the test opens that
        // activity from the recorded intent.
        activity.findViewById(R.id.search_boothnumber_btn).performClick();
        final Intent search = next(activity);
        final SearchBoothTabActivity tabs = open(SearchBoothTabActivity.class, search);
        // 出展者名順の先頭は頭文字の行、その次が最初の出展社
        ((ListView) tabs.findViewById(R.id.exhibitor_list)).performItemClick(null, 1, 0);
        // Picking a row sets a result and finishes the tab activity; that result is then delivered
        // to the map with the same request intent.
        assertTrue(tabs.isFinishing());
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, shadowOf(tabs).getResultIntent());

        // The map handles the result by starting a new BoothActivity, which is opened here from
        // that intent.
        final BoothActivity centred = open(BoothActivity.class, next(activity));
        final WebView webView = map(centred);
        // No page really loads, so the page callbacks are fired by hand; onPageFinished is what
        // makes the map select the chosen exhibitor.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "file:///android_asset/", null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/");
        // 読み込み完了が重ねて届いても落ちない
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/");
        // EX001, the first exhibitor in name order, is selected by loading a javascript: URL
        // rather than by a native call.
        assertEquals("javascript:onExhibitorClick('EX001')", shadowOf(webView).getLastLoadedUrl());
        // ページのスクリプトが呼ぶのと同じくブースを選ぶと、ポップアップを出してブースへスクロールする
        ((BoothActivity.JavascriptObj) shadowOf(webView).getJavascriptInterface("nativeIF")).onExhibitorClick("EX001");
        AppHost.idle();
        final Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("A Medical Inc.", ((TextView) popup.findViewById(R.id.booth_dialog_title)).getText().toString());
        // 未ログインではブックマークできない
        assertEquals(View.INVISIBLE, popup.findViewById(R.id.booth_dialog_bookmark).getVisibility());
    }

    /** 出展者名順の一覧は、先頭が頭文字の行でないところまでスクロールでき、早送りのつまみはその頭文字を指す */
    @Test
    public void boothSearchListScrollsToAnExhibitorRow() {
        final BoothActivity activity = open(BoothActivity.class, null);
        activity.findViewById(R.id.search_boothnumber_btn).performClick();
        final SearchBoothTabActivity tabs = open(SearchBoothTabActivity.class, next(activity));
        final ListView list = tabs.findViewById(R.id.exhibitor_list);
        // setSelection(3) puts row 3 at the top once idle has run the layout, so child 0 is that
        // row.
        list.setSelection(3);
        AppHost.idle();

        assertEquals(3, list.getFirstVisiblePosition());
        assertEquals("B Pharma Co., Ltd.", ((TextView) list.getChildAt(0).findViewById(R.id.exhibitor_name)).getText().toString());
    }

    @Test
    public void mapMenuOpensAccessMapAndRoomMapWithItsMarker() {
        final MapCategoryActivity menu = open(MapCategoryActivity.class, null);
        // The access button starts AccessMapActivity, whose page uses the access_map tile set.
        menu.findViewById(R.id.access_map).performClick();
        final AccessMapActivity access = open(AccessMapActivity.class, next(menu));
        final String accessHtml = page((WebView) access.findViewById(R.id.access_map));
        assertTrue(accessHtml.contains("<img src=\"access_map_files/access_map-05-04.png\" />"));

        // The program map opens SessionBoothActivity; with no session or place code in the intent,
        // no marker is drawn.
        menu.findViewById(R.id.program_map).performClick();
        final Intent rooms = next(menu);
        assertEquals(SessionBoothActivity.class.getName(), rooms.getComponent().getClassName());
        final String roomsHtml = page(open(SessionBoothActivity.class, rooms));
        assertTrue(roomsHtml.contains("<img src=\"map_files/map-05-05.png\" />"));
        assertFalse(roomsHtml.contains("id=\"marker\""));

        // 会場 R02 (450,300): マーカーの下端中央がその点に来る
        final Session session = new SessionDao(menu).findByCode("S002");
        // The marker is 23x35, as the room picker page shows, so for R02 at (450,300) top = 300 -
        // 35 = 265 and left = 450 - 11 = 439.
        assertTrue(page(open(SessionBoothActivity.class, with(SessionBoothActivity.class, "SESSION", session)))
                .contains("<img id=\"marker\" style=\"position:absolute;top:265px;left:439px\" src=\"html_files/marker.png\""));
        // Passing only a place code under strSESSION_PLACECODE places the marker by the same rule
        // as a session does.
        assertTrue(page(open(SessionBoothActivity.class, with(SessionBoothActivity.class, "strSESSION_PLACECODE", "R03")))
                .contains("<img id=\"marker\" style=\"position:absolute;top:465px;left:689px\""));
    }

    @Test
    public void roomPickerMarkerOpensTheRoomsSessions() {
        final SessionBoothRefineActivity activity = open(SessionBoothRefineActivity.class, null);
        // The room picker writes positions as decimals and gives each marker a click handler that
        // passes the room id.
        assertTrue(page(activity).contains("style=\"position:absolute;top:85.0px;left:139.0px\" src=\"html_files/marker.png\""
                + " width=\"23\" height=\"35\" onclick=\"onMarkerClick('1');\""));
        // booth.js の onMarkerClick は nativeIF.onMarkerClick を呼ぶ
        final SessionBoothRefineActivity.JavascriptObj js = (SessionBoothRefineActivity.JavascriptObj) shadowOf(map(activity))
                .getJavascriptInterface("nativeIF");
        // Marker 1 opens a dialog titled with the room name; its first item opens
        // SessionListActivity with that room's three sessions.
        js.onMarkerClick("1");
        AppHost.idle();
        final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Main Hall", shadowOf(dialog).getTitle().toString());
        shadowOf(dialog).clickOnItem(0);
        final SessionListActivity list = open(SessionListActivity.class, next(activity));
        final ListView sessions = list.findViewById(R.id.seminar_list);
        assertEquals(3, sessions.getAdapter().getCount());
    }

    @Test
    public void posterMapShowsTheDaysBlocksChangesDayAndOpensTheSession() {
        // With no extras the map shows a single day's blocks, so P002, which falls on the
        // following day, is absent.
        final PosterMapActivity activity = open(PosterMapActivity.class, null);
        final String html = page(activity);
        assertTrue(html.contains("<img src=\"postermap_files/postermap-06-06.png\" /></div>"));
        // Each poster block is a coloured, bordered div whose click calls nativeIF.onPosterClick
        // directly instead of going through a page function.
        assertTrue(html.contains("<div style=\"position:absolute;top:60px;left: 50px;width:200px;height:100px;"
                + "background:#CC3333;border:1px solid #000000;border-radius:5px;\" onClick=\"nativeIF.onPosterClick('P001');\">"));
        assertTrue(html.contains("left: 350px;"));
        // P002 は 2 日目
        assertFalse(html.contains("P002"));

        // The next-day button starts a new PosterMapActivity with strDATE set to the next date;
        // opening that intent shows P002.
        activity.findViewById(R.id.next_btn).performClick();
        assertEquals("2022/05/19", next(activity).getStringExtra("strDATE"));
        assertTrue(page(open(PosterMapActivity.class, with(PosterMapActivity.class, "strDATE", "2022/05/19")))
                .contains("nativeIF.onPosterClick('P002')"));
        // The date-change handler is called with a null view, and item 0 of its dialog picks the
        // first date.
        activity.onDateChangeBtnClick(null);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        assertEquals("2022/05/18", next(activity).getStringExtra("strDATE"));

        ((PosterMapActivity.JavascriptObj) shadowOf(map(activity)).getJavascriptInterface("nativeIF")).onPosterClick("P001");
        final Intent session = next(activity);
        assertEquals(SessionActivity.class.getName(), session.getComponent().getClassName());
        assertEquals("P001", ((Session) session.getSerializableExtra("SESSION")).getCode());
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void posterMapOfASessionWithoutPosterBlocksDrawsAndStaysOpen() {
        // Deleting P002's location rows produces a session with no poster blocks, which is the
        // case this test covers.
        new DatabaseOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
                "DELETE FROM ZPOSTERLOCATIONS WHERE ZSESSION_CODE = ?", new Object[] {"P002"});
        final PosterMapActivity activity = open(PosterMapActivity.class, with(PosterMapActivity.class, "SESSION",
                new SessionDao(RuntimeEnvironment.getApplication()).findByCode("P002")));
        // 最初の描画で地図をセッションの位置へスクロールする
        PostingWebView.of(map(activity)).pictureListener.onNewPicture(map(activity), null);
        // Even with no block to scroll to, the activity must stay open and still draw the tiles.
        assertFalse(activity.isFinishing());
        assertTrue(page(activity).contains("<img src=\"postermap_files/postermap-01-01.png\" />"));
    }

    @Test
    public void posterMapShowsMyScheduleIconsAndTheSubjectMarker() {
        // The schedule icons are drawn only for a logged-in participant, and the send flags mark
        // both saved rows as already synced.
        assertTrue(new ConfitAccountManager(RuntimeEnvironment.getApplication()).particLogin("P0001", "p0001-pass"));
        final SessionStatus session = new SessionStatus();
        session.setSeminarCode("P001");
        session.setScheduleFlg(SessionStatus.TRUE);
        session.setScheduleSendFlg(SessionStatus.TRUE);
        new SessionStatusDao(RuntimeEnvironment.getApplication(), DbType.UserDb).save(session);
        final SubjectStatus subject = new SubjectStatus();
        subject.setSessionCode("P001");
        subject.setSubjectCode("SB013");
        subject.setScheduleFlg(SubjectStatus.TRUE);
        subject.setScheduleSendFlg(SubjectStatus.TRUE);
        new SubjectStatusDao(RuntimeEnvironment.getApplication(), DbType.UserDb).save(subject);
        // 同期済みの予定も出る。SB013 (100,110) に 18px のアイコンを中央合わせ
        assertTrue(page(open(PosterMapActivity.class, null)).contains(
                "<img style=\"position:absolute;top:101px;left: 91px;width:18px;height:18px;\" src=\"html_files/myschedule.png\">"));

        // Opening with a SUBJECT extra draws a marker at that subject's spot in place of clickable
        // poster blocks.
        final String marker = page(open(PosterMapActivity.class, with(PosterMapActivity.class, "SUBJECT",
                new SubjectDao(RuntimeEnvironment.getApplication()).findByCode("SB015"))));
        assertTrue(marker.contains("<img id=\"marker\" style=\"position:absolute;top:315px;left:89px\" src=\"html_files/marker.png\""));
        assertFalse(marker.contains("onPosterClick"));
    }
}
