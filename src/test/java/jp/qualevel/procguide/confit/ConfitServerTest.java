/*
 * Checks ConfitAccountManager, ConfitNewsManager, ConfitSocialManager and ConfitExhibitorManager
 * against the EventServer started by AppHost. Each test logs in as needed and checks results
 * through the managers' return values and counts read back from the server.
 */
package jp.qualevel.procguide.confit;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

import jp.qualevel.procguide.AppHost;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.util.AppSetting;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * イベントサーバーとの通信(アカウント・お知らせ・コメント・ブックマーク送信)をスタンドインに対して確かめる
 */
@RunWith(RobolectricTestRunner.class)
public class ConfitServerTest {

    @Rule
    public final AppHost host = new AppHost();
    private Context _context;
    private ConfitAccountManager _account;

    @Before
    public void setUp() throws Exception {
        _context = RuntimeEnvironment.getApplication();
        _account = new ConfitAccountManager(_context);
    }


    @Test
    public void loginAndLogout() {
        // A wrong password must fail and leave the manager logged out.
        assertFalse(_account.login("taro@example.com", "wrong-pass"));
        assertFalse(_account.isLogin());

        assertTrue(_account.login("taro@example.com", "taro-pass1"));
        assertTrue(_account.isLogin());
        assertEquals("山田 太郎", _account.getUserInfo().getName());
        // The user's author schedule is loaded at login; logout empties it again at 410.
        assertEquals(4, _account.getUserAuthorSchedule().size());

        _account.logout();
        assertFalse(_account.isLogin());
        assertNull(_account.getUserInfo());
        assertEquals(0, _account.getUserAuthorSchedule().size());

        // particLogin is a second login route, using a participant number and password, that
        // yields a different user.
        assertTrue(_account.particLogin("P0002", "p0002-pass"));
        assertEquals("佐藤 花子", _account.getUserInfo().getName());
    }

    @Test
    public void resetPassword() {
        assertTrue(_account.resetPassword("taro@example.com"));
        assertFalse(_account.resetPassword("nobody@example.com"));
    }

    @Test
    public void newsPageAndUnreadCount() {
        ConfitNewsManager news = new ConfitNewsManager();
        news.setEventCode(AppSetting.confitEventCode());

        assertTrue(news.reload());
        // The first page holds 5 items starting at N001. It is not the last page, so next() loads
        // the single item N007 and marks the end.
        assertEquals(5, news.getNewsList().size());
        assertEquals("N001", news.getNewsList().get(0).getId());
        assertFalse(news.isEndPage());
        assertTrue(news.next());
        assertEquals(1, news.getNewsList().size());
        assertEquals("N007", news.getNewsList().get(0).getId());
        assertTrue(news.isEndPage());

        // 6件のうち2件既読、うち1件(N004)はサーバーで削除済み
        assertEquals(5, news.getCountUnread(new ArrayList<String>(Arrays.asList("N001", "N004"))));
    }

    @Test
    public void commentPostedAndDeleted() {
        String event = AppSetting.confitEventCode();
        ConfitSocialManager social = new ConfitSocialManager();
        _account.login("taro@example.com", "taro-pass1");
        // The token from login is passed explicitly to each social call.
        String token = _account.getToken();

        assertEquals(ConfitSocialManager.PostCommentResultState.SUCCESS,
                social.postSubjectComment("SB001", "良い発表でした", token, event));
        assertEquals(1, social.getSocialCount(ConfitSocialManager.SocialType.Comment, "SB001", event));

        // "C1" is the comment ID the server gives the comment just posted. A second delete of the
        // same ID returns false, and the count falls back to 0.
        assertTrue(social.deleteSubjectComment("SB001", "C1", token));
        assertFalse(social.deleteSubjectComment("SB001", "C1", token));
        assertEquals(0, social.getSocialCount(ConfitSocialManager.SocialType.Comment, "SB001", event));
    }

    @Test
    public void exhibitorBookmarkUploadAndUnauthorized() {
        String event = AppSetting.confitEventCode();
        _account.login("taro@example.com", "taro-pass1");
        saveUnsentBookmark("EX001");

        // sync() uploads the unsent bookmark saved for EX001, which then shows one bookmark on the
        // server.
        assertTrue(new ConfitExhibitorManager(_context).sync());
        assertEquals(1, new ConfitSocialManager().getExhibitorCount("EX001", event));

        // 無効なトークンでの送信は 401 になり、トークンが消える
        _account.setToken("expired-token");
        saveUnsentBookmark("EX002");
        new ConfitExhibitorManager(_context).sync();
        // Besides rejecting EX002, the 401 clears the stored token, so the manager reports logged
        // out.
        assertFalse(_account.isLogin());
        assertEquals(0, new ConfitSocialManager().getExhibitorCount("EX002", event));
    }

    /**
     * Saves a bookmark with send flag FALSE and a current timestamp, which marks it as not yet
     * uploaded for sync() to pick up.
     */
    private void saveUnsentBookmark(String code) {
        ExhibitorStatus status = new ExhibitorStatus();
        status.setExhibitorCode(code);
        status.setBookmarkFlg(ExhibitorStatus.TRUE);
        status.setBookmarkSendFlg(ExhibitorStatus.FALSE);
        status.setBookmarkLastSave(String.valueOf(System.currentTimeMillis()));
        new ExhibitorStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb).save(status);
    }
}
