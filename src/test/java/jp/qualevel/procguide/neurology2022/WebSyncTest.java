/*
 * Checks that bookmarks and schedules sync both ways between the user database and the simulated
 * server. loginWithChangeFromOtherDevice logs in, posts a change to SB004 under that session's
 * token, and logs in again, so the server holds a change the device has not pulled yet. Each test
 * then makes an unsent local change and starts a sync from the home list, the drawer or a talk
 * screen. It then idles or runs the started services and checks the request counts recorded by
 * host.server and the local sent and unsent lists.
 */
package jp.qualevel.procguide.neurology2022;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import jp.qualevel.procguide.AppHost;
import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitApi;
import jp.qualevel.procguide.confit.ConfitParameterBuilder;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.model.DrawerItem;
import jp.qualevel.procguide.model.TopMenuListItem;
import jp.qualevel.procguide.util.GlobalPreferences;

/** Web と同期: 端末の変更がサーバーに届き、他の端末での変更が一覧に戻る */
@RunWith(RobolectricTestRunner.class)
public class WebSyncTest {
    @Rule
    public final AppHost host = new AppHost();

    private final Context _context = RuntimeEnvironment.getApplication();
    /**
     * DAO for subject statuses in the user database; the tests make their local changes and read
     * their results through it.
     */
    private final SubjectStatusDao _subjects = new SubjectStatusDao(_context, DbType.UserDb);

    /** ホームの「Webと同期」: 送信中を示し、終わるとマイスケジュールの件数にサーバーの変更が出る */
    @Test
    public void homeRowSyncsBothWays() throws Exception {
        // false makes the other-device change a schedule entry, which the My Schedule badge below
        // counts.
        loginWithChangeFromOtherDevice(false);
        final SessionStatusDao sessions = new SessionStatusDao(_context, DbType.UserDb);
        final SessionStatus scheduled = sessions.find_by_code_or_create("S001");
        scheduled.setScheduleFlg(SessionStatus.TRUE);
        // The schedule entry is saved locally but not yet sent, so the sync has something to push.
        scheduled.setScheduleSendFlg(SessionStatus.FALSE);
        scheduled.setScheduleLastSave(String.valueOf(System.currentTimeMillis()));
        sessions.save(scheduled);
        final TopMenuActivity top = Robolectric.buildActivity(TopMenuActivity.class).setup().get();
        AppHost.idle();
        // Before the sync the badge is 0, because SB004 exists only on the server.
        assertEquals(0, badge(top, R.string.dashboard_menu_schedule));

        final ListView list = top.findViewById(R.id.topmenu_list);
        // position() finds the row by its menu-name resource; a null view is enough for the click
        // listener to run.
        list.performItemClick(null, position(list, R.string.label_web), 0);
        final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The progress dialog is already showing when the click returns, before any queued work
        // has run.
        assertTrue(progress.isShowing());
        assertEquals(top.getString(R.string.label_transmitting), shadowOf(progress).getMessage().toString());
        // Lets the queued sync work run to completion before its results are checked.
        AppHost.idle();

        assertFalse(progress.isShowing());
        // Exactly one schedule upload reached the server, and afterwards S001 is in the list
        // fetched with true.
        assertEquals(1, host.server.count("update_seminar_schedule"));
        assertTrue(sessions.findScheduleCodeList(true).contains("S001"));
        assertEquals(1, badge(top, R.string.dashboard_menu_schedule)); // SB004
    }

    /** 左メニューの「Webと同期」も送受信し、送信中の表示を閉じる */
    @Test
    public void drawerRowSyncsBothWays() throws Exception {
        loginWithChangeFromOtherDevice(true);
        final SubjectStatus liked = _subjects.findByCodeOrCreate("SB001");
        liked.setSessionCode("S001");
        liked.setBookmarkFlg(SubjectStatus.TRUE);
        liked.setBookmarkSendFlg(SubjectStatus.FALSE);
        liked.setBookmarkLastSave(String.valueOf(System.currentTimeMillis()));
        _subjects.save(liked);
        // The top menu is set up before the drawer screen is built.
        Robolectric.buildActivity(TopMenuActivity.class).setup();
        final GreetingActivity screen = Robolectric.buildActivity(GreetingActivity.class).setup().get();
        final ListView drawer = screen.findViewById(R.id.list_view_drawer);
        // The loop has no break, so every drawer row titled with the web label is clicked.
        for (int i = 0; i < drawer.getCount(); i++) {
            if (screen.getString(R.string.label_web).equals(((DrawerItem) drawer.getItemAtPosition(i)).getSubmenuTitle())) {
                drawer.performItemClick(null, i, i);
            }
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AppHost.idle();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // SB004 を取り込む前の SB001 の送信はやり直しを指示され、次の同期まで未送信のまま残る
        assertEquals(2, host.server.count("update_subject_bookmark"));
        assertEquals(1, _subjects.bookmarkNoSyncList().size());
        assertTrue(_subjects.findBookmarkCodeList(true).contains("SB004"));
    }

    /** 演題画面でマイスケジュールに入れると同期サービスが動き、送信と取り込みが済む */
    @Test
    public void scheduleChangeRunsSyncService() throws Exception {
        loginWithChangeFromOtherDevice(false);
        final Intent intent = new Intent(_context, SubjectActivity.class)
                .putExtra("SUBJECT", new SubjectDao(_context).findByCode("SB001"));
        final SubjectActivity subject = Robolectric.buildActivity(SubjectActivity.class, intent).setup().get();
        final WebView page = subject.findViewById(R.id.seminar_detail);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "schedule://SB001");
        // Runs the sync service that the schedule tap started, so the sends and the pull below
        // finish within the test.
        host.runStartedServices();

        // 同期は二度動き、最初の送信はやり直しを指示され、取り込み後の二度目で届く
        assertEquals(3, host.server.count("update_subject_schedule"));
        // The retried send leaves no unsent schedule, and the pulled SB004 sits beside the local
        // SB001.
        assertTrue(_subjects.scheduleNoSyncList().isEmpty());
        assertTrue(_subjects.findScheduleCodeList(true).containsAll(java.util.Arrays.asList("SB001", "SB004")));
    }

    /** 別の端末 (別のトークン) で SB004 を変更してから、この端末でログインする */
    private void loginWithChangeFromOtherDevice(boolean bookmark) throws Exception {
        host.prepareDatabases();
        GlobalPreferences.getInstance(_context).setAttribute("first_login", "true");
        final ConfitAccountManager account = new ConfitAccountManager(_context);
        assertTrue(account.particLogin("P0001", "p0001-pass"));
        // The token of this first login is used as the other device's credential.
        final String otherToken = GlobalPreferences.getInstance(_context).getAttribute("user_token");
        final SubjectStatus other = new SubjectStatus();
        other.setSubjectCode("SB004");
        other.setSessionCode("S002");
        other.setBookmarkFlg(SubjectStatus.TRUE);
        other.setScheduleFlg(SubjectStatus.TRUE);
        // Both flags and both save times are set, so one status object serves either endpoint
        // chosen by the bookmark flag.
        other.setBookmarkLastSave(String.valueOf(System.currentTimeMillis()));
        other.setScheduleLastSave(String.valueOf(System.currentTimeMillis()));
        ConfitApi.post(bookmark ? ConfitParameterBuilder.getUpdateSubjectBookmarkParameter(otherToken, other, _context)
                : ConfitParameterBuilder.getUpdateSubjectScheduleParameter(otherToken, other, _context));
        // Logging in again leaves the device with a session whose local data does not yet hold
        // SB004.
        assertTrue(account.particLogin("P0001", "p0001-pass"));
    }

    private static int position(ListView list, int menuName) {
        // Linear search by menu-name resource id; the int ids are compared with ==.
        for (int i = 0; i < list.getCount(); i++) {
            final Object row = list.getItemAtPosition(i);
            if (row instanceof TopMenuListItem && ((TopMenuListItem) row).getMenuName() == menuName) {
                return i;
            }
        }
        // Fails the test with the missing id instead of returning an index that would select the
        // wrong row.
        throw new AssertionError("no row " + menuName);
    }

    private static int badge(TopMenuActivity top, int menuName) {
        final ListView list = top.findViewById(R.id.topmenu_list);
        // Reads the badge count of the matching TopMenuListItem row.
        return ((TopMenuListItem) list.getItemAtPosition(position(list, menuName))).getBadgeCount();
    }
}
