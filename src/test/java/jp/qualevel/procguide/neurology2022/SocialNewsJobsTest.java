/*
 * Tests the social pages and the organiser and exhibitor news lists, each starting from the
 * prepared databases, with a login only where a test needs one. Social pages are checked through
 * the PostingWebView shadow, which records the URL and body posted into the WebView, and through
 * Robolectric's WebView shadow for the last loaded URL and the installed clients. News tests
 * follow the intents the lists start into NewsActivity, then check read state through NewsInfoDao
 * and the unread badge on the top menu. Helpers build the social intent for subject SB001, fill
 * and send the comment dialog, count comments through ConfitSocialManager, and find a home-menu
 * row by its string resource.
 */
package jp.qualevel.procguide.neurology2022;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jp.qualevel.procguide.AppHost;
import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSocialManager;
import jp.qualevel.procguide.dao.NewsInfoDao;
import jp.qualevel.procguide.model.News;
import jp.qualevel.procguide.model.TopMenuListItem;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;

/** ソーシャル(演題のコメント・いいね・参加予定、受信箱、人材検索)と主催者・出展者のお知らせ */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class SocialNewsJobsTest {
    /**
     * Base for the social pages: the event code followed by a slash, with each test adding its
     * path.
     */
    private static final String SOCIAL = "https://eventguide.example/guide/mobile/" + AppSetting.confitEventCode() + "/";
    @Rule
    public final AppHost host = new AppHost();
    private final Application _app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        host.prepareDatabases();
    }

    private void login(String id, String password) {
        assertTrue(new ConfitAccountManager(_app).particLogin(id, password));
    }

    /**
     * The subject is always SB001. openComment asks the page to show the comment window at once,
     * which sendComment relies on. There is no idle after setup.
     */
    private static ConfitSocialActivity social(String type, boolean openComment) {
        Intent intent = new Intent().putExtra("strCONFIT_SOCIAL_TYPE", type).putExtra("strSubjectCode", "SB001")
                .putExtra("strOPEN_COMMENT_WINDOW", openComment);
        return Robolectric.buildActivity(ConfitSocialActivity.class, intent).setup().get();
    }

    private static void sendComment(String text) {
        // Uses the latest shown Dialog, so it must be the comment window opened by the page and
        // not some later dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment_text)).setText(text);
        dialog.findViewById(R.id.send_button).performClick();
        AppHost.idle();
    }

    private static int comments() {
        // Counts comments for SB001 in the current event through the social manager, not through
        // the page.
        return new ConfitSocialManager().getSocialCount(ConfitSocialManager.SocialType.Comment, "SB001",
                AppSetting.confitEventCode());
    }

    @Test
    public void subjectCommentIsPostedAndDeleted() {
        login("P0001", "p0001-pass");
        ConfitSocialActivity page = social(ConfitSocialActivity.SOCIAL_TYPE_COMMENT, true);
        WebView web = page.findViewById(R.id.social_view);
        // Opening the page posts to the subject's comment URL.
        assertEquals(SOCIAL + "subject/SB001/comment", PostingWebView.of(web).postedUrl);

        sendComment("大変参考になりました");
        assertEquals(1, comments());
        // After sending, the same comment URL is loaded again, so the page shows the new comment.
        assertEquals(SOCIAL + "subject/SB001/comment", shadowOf(web).getLastLoadedUrl());

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "delete://comment/C1"));
        AppHost.idle();
        assertEquals(0, comments());
    }

    /** プロフィールを公開していない利用者のコメントは載らず、設定を促す */
    @Test
    public void userNotSharingIsAskedToChangeSettings() {
        login("P0002", "p0002-pass");
        ConfitSocialActivity page = social(ConfitSocialActivity.SOCIAL_TYPE_COMMENT, true);
        sendComment("質問があります");
        // The page shows the settings error as a toast and stores nothing.
        assertEquals(page.getString(R.string.msg_comment_post_setting_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, comments());
    }

    @Test
    public void whoLikedAndWhoScheduledPagesGetTheToken() {
        login("P0001", "p0001-pass");
        // The path segment is the type constant's value. Only the end of the body is checked, so
        // any fields before the token are not compared.
        for (String type : new String[] { ConfitSocialActivity.SOCIAL_TYPE_BOOKMARK, ConfitSocialActivity.SOCIAL_TYPE_SCHEDULE }) {
            PostingWebView web = PostingWebView.of((WebView) social(type, false).findViewById(R.id.social_view));
            assertEquals(SOCIAL + "subject/SB001/" + type, web.postedUrl);
            assertTrue(web.postedBody.endsWith("&token=" + new ConfitAccountManager(_app).getToken()));
        }
    }

    /** プロフィールの写真選びを取り消すと、ページのファイル入力に空を返す */
    @Test
    public void profilePhotoPickCancelledAnswersThePage() {
        login("P0001", "p0001-pass");
        ConfitMyProfileActivity page = Robolectric.buildActivity(ConfitMyProfileActivity.class).setup().get();
        WebView web = page.findViewById(R.id.social_view);
        assertEquals(SOCIAL + "myprofile", PostingWebView.of(web).postedUrl);
        // answers::add acts as the page's file callback. The chooser is started for a result, and
        // a cancelled result with null data must deliver exactly one null.
        List<Uri> answers = new ArrayList<Uri>();
        shadowOf(web).getWebChromeClient().openFileChooser(answers::add, "image/*", "");
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }

    @Test
    public void inboxAndTalentSearchOpenFromHomeMenu() {
        login("P0001", "p0001-pass");
        GlobalPreferences.getInstance(_app).setAttribute("first_login", "true");
        TopMenuActivity top = Robolectric.buildActivity(TopMenuActivity.class).setup().get();
        AppHost.idle();
        assertEquals(SOCIAL + "inbox", postedFromRow(top, R.string.dashboard_menu_message));
        assertEquals(SOCIAL + "account_search", postedFromRow(top, R.string.dashboard_menu_talentsearch));
    }

    /**
     * Compares int resource ids with ==. Adapter entries that are not TopMenuListItem are skipped.
     * If no row matches, an AssertionError names the missing menu.
     */
    private static int row(TopMenuActivity top, int menuName) {
        ListView list = top.findViewById(R.id.topmenu_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof TopMenuListItem && ((TopMenuListItem) item).getMenuName() == menuName) {
                return i;
            }
        }
        throw new AssertionError("no row " + top.getString(menuName));
    }

    private static String postedFromRow(TopMenuActivity top, int menuName) {
        ListView list = top.findViewById(R.id.topmenu_list);
        int i = row(top, menuName);
        // The click passes a null view. The started intent is then opened as ConfitSocialActivity,
        // whatever component it names.
        list.performItemClick(null, i, list.getItemIdAtPosition(i));
        Intent next = shadowOf(top).getNextStartedActivity();
        ConfitSocialActivity page = Robolectric.buildActivity(ConfitSocialActivity.class, next).setup().get();
        return PostingWebView.of((WebView) page.findViewById(R.id.social_view)).postedUrl;
    }

    private static NewsListActivity newsList() {
        Intent intent = new Intent().putExtra("EVENT_CODE", AppSetting.confitEventCode());
        NewsListActivity list = Robolectric.buildActivity(NewsListActivity.class, intent).setup().get();
        AppHost.idle();
        return list;
    }

    /** 1ページ5件(+次ページのボタン)。最後のページでボタンを外し、更新で最初のページに戻る */
    @Test
    public void organiserNewsListPagesAndRefreshes() {
        NewsListActivity activity = newsList();
        ListView list = activity.findViewById(R.id.news_info_list);
        // The first page is five news items plus one footer row holding the next-page button.
        assertEquals(5 + 1, list.getAdapter().getCount());
        // 次ページの矢印の横(フッター行)は何も開かない
        list.performItemClick(null, 5, 5);
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.next_button).performClick();
        AppHost.idle();
        // After the next page, six items with no footer: the five from the first page plus N007 at
        // position 5. The footer is removed because this is the last page.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("N007", ((News) list.getItemAtPosition(5)).getId());
        assertEquals(0, list.getFooterViewsCount());

        activity.onUpdateBtnClick(null);
        AppHost.idle();
        // Refresh goes back to the first page, five items plus the footer. Three notifications
        // requests: the first load, the next page, and the refresh.
        assertEquals(5 + 1, list.getAdapter().getCount());
        assertEquals(3, host.server.count("notifications"));
    }

    /** 一覧の行から1件を開き、既読にし、前後のお知らせへ移れる。トップメニューの未読数が減る */
    @Test
    public void organiserNewsItemIsMarkedReadWithPreviousAndNext() {
        NewsListActivity activity = newsList();
        ListView list = activity.findViewById(R.id.news_info_list);
        // Position 1 is N002. Opening it marks it read, enables the previous button because it is
        // not the first item, and the next button opens N003 at position 2.
        list.performItemClick(null, 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, opened).setup().get();

        WebView web = news.findViewById(R.id.newsinfo);
        // Html.fromHtml with flags 0 strips the markup, so the check matches the visible text.
        assertTrue(Html.fromHtml(shadowOf(web).getLastLoadDataWithBaseURL().data, 0).toString()
                .contains("第1会場のセッション開始時刻が変更になりました。"));
        assertTrue(new NewsInfoDao(_app).getAlreadyReadList().contains("N002"));
        assertTrue(news.findViewById(R.id.previous_btn).isEnabled());
        news.findViewById(R.id.next_btn).performClick();
        Intent next = shadowOf(news).getNextStartedActivity();
        assertEquals("N003", ((News) next.getSerializableExtra("NEWSINFO")).getId());
        assertEquals(2, next.getIntExtra("intPOSITION", -1));

        // 公開中の6件のうち1件を読んだ
        GlobalPreferences.getInstance(_app).setAttribute("first_login", "true");
        TopMenuActivity top = Robolectric.buildActivity(TopMenuActivity.class).setup().get();
        AppHost.idle();
        ListView menu = top.findViewById(R.id.topmenu_list);
        // row() finds the organiser-news row, whose badge counts unread items.
        assertEquals(6 - 1, ((TopMenuListItem) menu.getItemAtPosition(row(top, R.string.dashboard_menu_organizernews)))
                .getBadgeCount());
    }

    @Test
    public void exhibitorNewsOpensWithExhibitorNameAndIsMarkedRead() {
        ExhibitorNewsListActivity activity = Robolectric.buildActivity(ExhibitorNewsListActivity.class).setup().get();
        AppHost.idle();
        ListView list = activity.findViewById(R.id.news_info_list);
        // The exhibitor list has two rows with no footer.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertTrue(opened.getBooleanExtra("EXHIBITOR", false));

        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, opened).setup().get();
        String html = shadowOf((WebView) news.findViewById(R.id.newsinfo)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h1>Aメディカル株式会社</h1>"));
        assertTrue(html.contains("avatar/EX001.png"));
        // The exhibitor read is recorded in the list selected by 1, while the no-argument list
        // stays null, so organiser read state is untouched.
        assertTrue(new NewsInfoDao(_app).getAlreadyReadList(1).contains("EN001"));
        assertNull(new NewsInfoDao(_app).getAlreadyReadList());
    }

    /** 画像のない出展者のお知らせは、使い回された行でも前の行の出展者の画像を出さない */
    @Test
    public void exhibitorNewsWithoutImageShowsNoOtherAvatar() throws Exception {
        ExhibitorNewsListActivity activity = Robolectric.buildActivity(ExhibitorNewsListActivity.class).setup().get();
        AppHost.idle();
        ListView list = activity.findViewById(R.id.news_info_list);
        View row = list.getChildAt(0);
        // The first row shows an exhibitor picture before the adapter is extended.
        assertNotNull(((ImageView) row.findViewById(R.id.image_icon)).getDrawable());

        @SuppressWarnings("unchecked")
        ArrayAdapter<News> adapter = (ArrayAdapter<News>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The new item has no image field.
        adapter.add(News.exhibitorValueOf(new JSONObject().put("id", "EN009").put("name", "Cラボ株式会社")
                .put("created_at", "2022/05/20 10:00").put("message", "資料を追加しました。")));
        // Passing the first row as convertView for position 2 forces reuse. The name must be
        // replaced and the earlier picture cleared.
        View recycled = adapter.getView(2, row, list);
        assertEquals("Cラボ株式会社", ((TextView) recycled.findViewById(R.id.newsinfo_name)).getText().toString());
        assertNull(((ImageView) recycled.findViewById(R.id.image_icon)).getDrawable());
    }
}
