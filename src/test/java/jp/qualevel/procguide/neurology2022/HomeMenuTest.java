/*
 * Robolectric tests for the top menu. Each test arranges login, stored statuses, notes,
 * preferences or AppSetting parameters, then starts TopMenuActivity with buildActivity().setup()
 * and idles the main looper. badges() reads the adapter's TopMenuListItem rows into a map from
 * display name to badge count, so one lookup checks both whether a row is present and its count.
 * The startTopMenu flag decides whether "first_login" is written first, which separates first-run
 * behaviour (the login screen and the push dialog) from later launches. eachRowOpensItsScreen
 * clicks every row in order and records what it opened, so its expected list fixes the menu order.
 * The grid test installs a TopGridMenuListAdapter by hand to check headings that have no items.
 */
package jp.qualevel.procguide.neurology2022;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.readystatesoftware.viewbadger.BadgeView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import jp.qualevel.procguide.AppHost;
import jp.qualevel.procguide.adapter.TopGridMenuListAdapter;
import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.model.UserSchedules;
import jp.qualevel.procguide.dao.NoteDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.model.TopMenuListItem;
import jp.qualevel.procguide.neurology2022.gcm.MessageReceivingService;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;

/** ホームメニュー: 設定の並びで条件の合う行、バッジ、バナー、初回起動の案内、各行の遷移 */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {
    @Rule
    public final AppHost host = new AppHost();

    /**
     * The application context is shared by the DAOs, the account manager and the preferences in
     * these tests.
     */
    private final Context _context = RuntimeEnvironment.getApplication();

    /** ログイン中は参加者向けの行が並び、各バッジにサーバーと端末の件数が出る */
    @Test
    public void loggedInMenuShowsItsRowsWithBadges() throws Exception {
        host.prepareDatabases();
        assertTrue(new ConfitAccountManager(_context).particLogin("P0001", "p0001-pass"));
        // SB001 is marked as both scheduled and bookmarked in the user database, under session
        // S001. That gives the schedule and bookmark badges a count of 1.
        SubjectStatusDao statusDao = new SubjectStatusDao(_context, DbType.UserDb);
        SubjectStatus status = statusDao.findByCodeOrCreate("SB001");
        status.setSessionCode("S001");
        status.setScheduleFlg(SubjectStatus.TRUE);
        status.setBookmarkFlg(SubjectStatus.TRUE);
        statusDao.save(status);
        // One subject note and one seminar note together give the note badge a count of 2.
        addNote(Note.SUBJECT_TARGET, "SB001");
        addNote(Note.SEMINAR_TARGET, "S001");

        // true writes first_login beforehand, so the first-run login screen and push dialog do not
        // get in the way.
        final TopMenuActivity top = startTopMenu(true);
        final Map<String, Integer> badges = badges(top);

        assertFalse(badges.containsKey(top.getString(R.string.dashboard_menu_weblogin)));
        assertTrue(badges.containsKey(top.getString(R.string.label_web)));
        assertTrue(badges.containsKey(top.getString(R.string.dashboard_menu_myprofile)));
        assertTrue(badges.containsKey(top.getString(R.string.dashboard_menu_talentsearch)));
        // The news, booth-news, message, withdraw and performer-schedule counts come from the
        // prepared data and the P0001 account, not from the rows written above.
        assertEquals(Integer.valueOf(6), badges.get(top.getString(R.string.dashboard_menu_organizernews)));
        assertEquals(Integer.valueOf(2), badges.get(top.getString(R.string.dashboard_menu_boothnews)));
        assertEquals(Integer.valueOf(2), badges.get(top.getString(R.string.dashboard_menu_message)));
        assertEquals(Integer.valueOf(1), badges.get(top.getString(R.string.dashboard_menu_schedule)));
        assertEquals(Integer.valueOf(1), badges.get(top.getString(R.string.dashboard_menu_bookmark)));
        assertEquals(Integer.valueOf(2), badges.get(top.getString(R.string.dashboard_menu_note)));
        assertEquals(Integer.valueOf(2), badges.get(top.getString(R.string.dashboard_menu_withdraw)));
        assertEquals(Integer.valueOf(4), badges.get(top.getString(R.string.dashboard_menu_performer_schedule)));

        // 行の表示ではメニュー名の右上にバッジが付く
        final ListView list = top.findViewById(R.id.topmenu_list);
        // Finds the message row and renders its view with getView. The BadgeView is expected as
        // the second child of the menu name's parent, and it must show "2" and be visible.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            final Object row = list.getItemAtPosition(i);
            if (row instanceof TopMenuListItem && ((TopMenuListItem) row).getMenuName() == R.string.dashboard_menu_message) {
                final View name = list.getAdapter().getView(i, null, list).findViewById(R.id.menu_name);
                final BadgeView badge = (BadgeView) ((ViewGroup) name.getParent()).getChildAt(1);
                assertEquals("2", badge.getText().toString());
                assertEquals(View.VISIBLE, badge.getVisibility());
            }
        }
    }

    /** 未ログインではログイン行が出て、ログインが要る行は出ない */
    @Test
    public void loggedOutMenuOffersLoginOnly() throws Exception {
        host.prepareDatabases();
        final TopMenuActivity top = startTopMenu(true);
        final Map<String, Integer> badges = badges(top);

        assertTrue(badges.containsKey(top.getString(R.string.dashboard_menu_weblogin)));
        // Each of these rows needs a login, so none of them may appear while logged out.
        for (int id : new int[] { R.string.label_web, R.string.dashboard_menu_myprofile, R.string.dashboard_menu_message,
                R.string.dashboard_menu_talentsearch, R.string.dashboard_menu_performer_schedule }) {
            // The row's name is the assertion message, so a failure names the row that should not
            // be there.
            assertFalse(top.getString(id), badges.containsKey(top.getString(id)));
        }
    }

    /** 初回はログイン画面とプッシュ通知の確認が出て、OK で受信サービスが始まる。2回目は出ない */
    @Test
    public void firstRunOpensLoginAndAsksForPush() throws Exception {
        host.prepareDatabases();
        // false leaves first_login unset, so this launch counts as the first run.
        final TopMenuActivity top = startTopMenu(false);

        assertEquals(LoginActivity.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
        final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(top.getString(R.string.msg_setting_pushnews), shadowOf(dialog).getMessage());
        // Accepting the dialog starts the message-receiving service. The idle runs the posted work
        // so the start is recorded.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        final List<String> services = new ArrayList<String>();
        // Drains every started service, because only membership is checked, not order.
        for (Intent started; (started = shadowOf(top).getNextStartedService()) != null; ) {
            services.add(started.getComponent().getClassName());
        }
        assertTrue(services.contains(MessageReceivingService.class.getName()));

        // Clearing the recorded dialogs means the null check below sees only what the second
        // launch showed. The first launch's stored state keeps both the login screen and the
        // dialog from appearing again.
        ShadowAlertDialog.reset();
        final TopMenuActivity again = startTopMenu(false);
        assertNull(shadowOf(again).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** プッシュ通知を使わない設定でも、起動時のログイン画面は初回だけ開く */
    @Test
    public void loginAtStartOpensOnceWithPushNewsOff() throws Exception {
        host.prepareDatabases();
        // _parameters is a private static field of AppSetting, so it is changed by reflection. The
        // finally block restores app_use_pushnews so that later tests see the original setting.
        final Object params = ReflectionHelpers.getStaticField(AppSetting.class, "_parameters");
        final boolean saved = ReflectionHelpers.<Boolean>getField(params, "app_use_pushnews");
        ReflectionHelpers.setField(params, "app_use_pushnews", false);
        try {
            final TopMenuActivity first = startTopMenu(false);
            assertEquals(LoginActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
            // This second launch is also started with false, so the absence of the login screen
            // comes from what the first launch stored.
            assertNull(shadowOf(startTopMenu(false)).getNextStartedActivity());
        } finally {
            ReflectionHelpers.setField(params, "app_use_pushnews", saved);
        }
    }

    /** バナーは1秒後に表示され、タップで広告のリンクを開く */
    @Test
    public void bannerShowsAndOpensItsLink() throws Exception {
        host.prepareDatabases();
        final TopMenuActivity top = startTopMenu(true);
        final ImageView ad = top.findViewById(R.id.ad_image);
        // 最初の表示の前のタップは何も開かない
        ad.performClick();
        assertNull(shadowOf(top).getNextStartedActivity());
        // Waits past the one-second delay, then idles so the banner display runs. Afterwards the
        // image is ad1 and a tap opens the first adbanner_url entry.
        Thread.sleep(1300);
        AppHost.idle();

        assertEquals(R.drawable.ad1, shadowOf(ad.getDrawable()).getCreatedFromResId());
        ad.performClick();
        final Intent opened = shadowOf(top).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(top.getResources().getStringArray(R.array.adbanner_url)[0], opened.getDataString());
    }

    /** 各行はその画面を、行ごとの値を付けて開く。見出しは何も開かない */
    @Test
    public void eachRowOpensItsScreen() throws Exception {
        host.prepareDatabases();
        // The test is logged in, so the full set of rows appears.
        assertTrue(new ConfitAccountManager(_context).particLogin("P0001", "p0001-pass"));
        final TopMenuActivity top = startTopMenu(true);
        final ListView list = top.findViewById(R.id.topmenu_list);
        final List<String> opened = new ArrayList<String>();
        final Map<String, Intent> byScreen = new LinkedHashMap<String, Intent>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            final Object row = list.getItemAtPosition(i);
            // The web row is skipped here; clicking it would start a sync.
            if (row instanceof TopMenuListItem && ((TopMenuListItem) row).getMenuName() == R.string.label_web) {
                continue; // 同期は WebSyncTest
            }
            // Rows are clicked with their real item id. Headings start nothing and are skipped by
            // the null check below.
            list.performItemClick(null, i, list.getItemIdAtPosition(i));
            final Intent next = shadowOf(top).getNextStartedActivity();
            if (next == null) {
                continue;
            }
            // A named component is recorded by its short class name with the leading dot removed.
            // An implicit link is recorded by its URI host, for example "twitter.com".
            final String name = next.getComponent() != null ? next.getComponent().getShortClassName().substring(1)
                    : next.getData().getHost();
            opened.add(name);
            // The map keeps the last Intent per name. For ConfitSocialActivity and
            // GuidanceCategoryActivity, which each appear twice, the extras checked below come
            // from the later row.
            byScreen.put(name, next);
        }

        // The expected list doubles as the menu order. Two survey rows both open the host
        // survey.example.
        assertEquals(Arrays.asList("GreetingActivity", "NewsListActivity", "GuidanceCategoryActivity",
                "ConfitSocialActivity", "SessionCategoryActivity", "SearchMenuActivity", "TimeTableActivity",
                "PosterTimeTableActivity", "SubjectTimeTableActivity", "KeywordSessionActivity", "SessionBoothActivity",
                "PosterMapActivity", "WithdrawListActivity", "UserAuthorScheduleListActivity", "ConfitSocialActivity",
                "ExhibitorNewsListActivity", "ExhibitorCategoryActivity", "ExhibitorDetailCategoryActivity",
                "SearchExhibitorActivity", "BoothActivity", "OutlineCategoryActivity", "GuidanceCategoryActivity",
                "MapCategoryActivity", "AccessMapActivity", "survey.example", "survey.example", "ScheduleListActivity",
                "BookmarkListActivity", "ExhibitorBookmarkListActivity", "NoteTabActivity", "ExhibitorNoteListActivity",
                "ConfitMyProfileActivity", "SettingActivity", "UserGuideActivity", "twitter.com", "society.example"),
                opened);
        assertEquals("neuro2022", byScreen.get("NewsListActivity").getStringExtra("EVENT_CODE"));
        assertEquals("account_search", byScreen.get("ConfitSocialActivity").getStringExtra("strCONFIT_SOCIAL_TYPE"));
        assertEquals(4, ((UserSchedules) byScreen.get("UserAuthorScheduleListActivity")
                .getSerializableExtra("USER_SCHEDULES")).size());
        // The note row opens NoteTabActivity with intNOTE_TARGET 2.
        assertEquals(2, byScreen.get("NoteTabActivity").getIntExtra("intNOTE_TARGET", 0));
        assertEquals(R.string.dashboard_menu_outline,
                byScreen.get("GuidanceCategoryActivity").getIntExtra("intSUB_MENU_TITLE_ID", 0));
        // Only the in-app setting screen carries strSUB_MENU; the external twitter.com link does
        // not.
        assertTrue(byScreen.get("SettingActivity").hasExtra("strSUB_MENU"));
        assertFalse(byScreen.get("twitter.com").hasExtra("strSUB_MENU"));
    }

    /** 格子の表示: 項目のない見出しの下は空で、次の見出しの下にはその項目が並ぶ (makeMenu と同じく1行ずつ足す) */
    @Test
    public void gridMenuShowsHeadingsWithoutItems() throws Exception {
        host.prepareDatabases();
        final TopMenuActivity top = startTopMenu(true);
        final ListView list = top.findViewById(R.id.topmenu_list);
        // An empty grid adapter replaces the menu's adapter, and rows are added one at a time the
        // same way makeMenu adds them.
        final TopGridMenuListAdapter grid = new TopGridMenuListAdapter(top, new ArrayList<TopMenuListItem>());
        list.setAdapter(grid);
        // 出展者お知らせを使わない設定では、展示会の見出しの後に項目が来ない
        grid.add(new TopMenuListItem(true, R.drawable.icon, R.string.dashboard_sec_exhibitor, null));
        grid.add(new TopMenuListItem(true, R.drawable.icon, R.string.dashboard_menu_info, null));
        grid.add(new TopMenuListItem(false, R.drawable.top_map_btn, R.string.dashboard_menu_maplist, null));
        grid.add(new TopMenuListItem(true, R.drawable.icon, R.string.dashboard_sec_others, null));
        grid.notifyDataSetChanged();
        AppHost.idle();

        final List<String> rows = new ArrayList<String>();
        // Reads the laid-out child views after any header views. Each row reads as the heading
        // label, a colon, then its grid items' names, giving "展示会:", "開催情報:会場案内" and "その他:".
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
            final View row = list.getChildAt(i);
            final GridView cells = row.findViewById(R.id.gridview);
            String text = ((TextView) row.findViewById(R.id.label_topmenu)).getText() + ":";
            for (int j = 0; j < cells.getAdapter().getCount(); j++) {
                text += top.getString(((TopMenuListItem) cells.getAdapter().getItem(j)).getMenuName());
            }
            rows.add(text);
        }
        assertEquals(Arrays.asList("展示会:", "開催情報:会場案内", "その他:"), rows);
    }

    /**
     * true writes first_login as "true" before launch. false leaves whatever the preferences
     * already hold, which after one launch is enough to skip the first-run steps.
     */
    private TopMenuActivity startTopMenu(boolean seenBefore) {
        if (seenBefore) {
            GlobalPreferences.getInstance(_context).setAttribute("first_login", "true");
        }
        // setup() takes the activity through create, start and resume. The idle then runs work the
        // activity posted.
        final TopMenuActivity top = Robolectric.buildActivity(TopMenuActivity.class).setup().get();
        AppHost.idle();
        return top;
    }

    /** 表示中の行の名前とバッジ数 */
    private static Map<String, Integer> badges(TopMenuActivity top) {
        final ListView list = top.findViewById(R.id.topmenu_list);
        final Map<String, Integer> rows = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof TopMenuListItem) {
                final TopMenuListItem item = (TopMenuListItem) list.getItemAtPosition(i);
                rows.put(top.getString(item.getMenuName()), item.getBadgeCount());
            }
        }
        return rows;
    }

    private void addNote(int target, String code) {
        // The note's sort key is set to its target code, and its detail is the fixed text "memo".
        final Note note = new Note();
        note.setTarget(target);
        note.setTargetCode(code);
        note.setDetail("memo");
        note.setSort1(code);
        new NoteDao(_context).save(note);
    }
}
