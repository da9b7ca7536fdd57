/*
 * Checks the lists that group talks under sessions: the talks under way at the device time, a
 * presenter's chair and author tabs, and the logged-in user's related talks reached from the home
 * menu. rows() flattens the seminar_list adapter into codes, so each test compares a single
 * ordered list. clickRow clicks one position, and the test then reads the intent of the next
 * started activity. Screens are opened through AppHost.open, and each test starts from the
 * prepared databases.
 */
package jp.qualevel.procguide.neurology2022;

import static jp.qualevel.procguide.AppHost.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import jp.qualevel.procguide.AppHost;
import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.model.SessionListItem;
import jp.qualevel.procguide.model.TopMenuListItem;

/**
 * 発表中の講演、演者の講演一覧、ログインユーザーの関連講演。
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakerTalksTest {
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        host.prepareDatabases();
    }

    /** 一覧の行: セッション見出しはセッションコード、演題は演題コード */
    private static List<String> rows(Activity activity) {
        final ListAdapter adapter = ((ListView) activity.findViewById(R.id.seminar_list)).getAdapter();
        final List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            final Object item = adapter.getItem(i);
            if (item instanceof SessionListItem) {
                rows.add(((SessionListItem) item).getSession().getCode());
            } else {
                // Any item that is not a SessionListItem is cast to SessionDetailItem, so another
                // item type throws ClassCastException. A detail row with the switch flag set gives
                // its session code.
                final SessionDetailItem detail = (SessionDetailItem) item;
                rows.add(detail.isSwichFlg() ? detail.getSession().getCode()
                        : detail.getSubjectItem().getSeminarDetail().getCode());
            }
        }
        return rows;
    }

    private static void clickRow(Activity activity, int position) {
        final ListView list = activity.findViewById(R.id.seminar_list);
        // getChildAt indexes the visible children, so the view passed matches the position only
        // while the list is not scrolled.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    /** 端末の時計を会期中の時刻にする(この画面は System.currentTimeMillis で「いま」を読む) */
    @Test
    @Config(instrumentedPackages = "jp.qualevel.procguide.neurology2022.SubjectTimeTableActivity")
    public void talksNowListsTheTalksUnderWayAtTheDeviceTime() throws Exception {
        // The pattern has no time zone, so the time is parsed in the JVM's default zone.
        SystemClock.setCurrentTimeMillis(new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH)
                .parse("2022/05/18 09:20").getTime());
        final SubjectTimeTableActivity activity = open(SubjectTimeTableActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SubjectTimeTableActivity.class));

        // 09:20 は SB001(09:00-09:30)の最中。同じ時間帯の SB005 は取り下げで載らない
        assertEquals(Arrays.asList("S001", "SB001"), rows(activity));

        // Position 1 is SB001, the talk row under its session heading, and it opens
        // SubjectActivity with that Subject.
        clickRow(activity, 1);
        final Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubjectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SB001", ((Subject) next.getSerializableExtra("SUBJECT")).getCode());
    }

    @Test
    public void presenterLinkListsTheSessionsTheyChairAndAuthorLinkTheirTalks() {
        // SessionActivity の座長リンクと同じ Intent
        final Intent presenter = new Intent(RuntimeEnvironment.getApplication(), PerformerScheduleListActivity.class)
                .putExtra("strPERFORMER_USER_CODE", "U001").putExtra("strPERFORMER_NAME", "山田 太郎")
                .putExtra("strOPEN_TAB", 0);
        final PerformerScheduleListActivity chairs = open(PerformerScheduleListActivity.class, presenter);
        // Chair tab (0): three sessions. Clicking position 1, S003, opens SessionActivity.
        assertEquals(Arrays.asList("S001", "S003", "E001"), rows(chairs));
        clickRow(chairs, 1);
        final Intent session = shadowOf(chairs).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), session.getComponent().getClassName());

        // SubjectActivity の演者リンクと同じ Intent: 演者タブに演題をセッションごとに並べる
        final Intent author = new Intent(RuntimeEnvironment.getApplication(), PerformerScheduleListActivity.class)
                .putExtra("strPERFORMER_USER_CODE", "U101").putExtra("strPERFORMER_NAME", "佐藤 花子")
                .putExtra("strOPEN_TAB", 1);
        final PerformerScheduleListActivity talks = open(PerformerScheduleListActivity.class, author);
        // Author tab (1): each talk follows its session heading, so position 3 is SB011.
        assertEquals(Arrays.asList("S001", "SB001", "S005", "SB011", "P001", "SB013"), rows(talks));
        clickRow(talks, 3);
        final Intent subject = shadowOf(talks).getNextStartedActivity();
        assertEquals("SB011", ((Subject) subject.getSerializableExtra("SUBJECT")).getCode());
        // The extra carries three comma-separated entries, one for each of the three talk rows
        // listed.
        assertEquals("1,11,13", subject.getStringExtra("SUBJECT_ID_CONCATINATED_STRING"));
    }

    /** 関連講演の行を探してタップし、開く画面の Intent を返す(行が無ければ null) */
    private static Intent openRelatedTalks() {
        // Returns the started intent, or null when the menu has no related-talks row.
        final TopMenuActivity top = open(TopMenuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TopMenuActivity.class));
        final ListView menu = top.findViewById(R.id.topmenu_list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            final TopMenuListItem item = (TopMenuListItem) menu.getAdapter().getItem(i);
            // The null check skips adapter positions that return no item.
            if (item != null && item.getMenuName() == R.string.dashboard_menu_performer_schedule) {
                // サーバーにある座長 3 件と演題 1 件
                assertEquals(4, item.getBadgeCount());
                menu.performItemClick(null, i, i);
                return shadowOf(top).getNextStartedActivity();
            }
        }
        return null;
    }

    @Test
    public void relatedTalksRowOnTheHomeMenuOpensTheUsersTalks() {
        // Before login the home menu has no related-talks row.
        assertNull(openRelatedTalks());

        assertTrue(new ConfitAccountManager(RuntimeEnvironment.getApplication()).particLogin("P0001", "p0001-pass"));
        final Intent related = openRelatedTalks();
        assertEquals(UserAuthorScheduleListActivity.class.getName(), related.getComponent().getClassName());
        final UserAuthorScheduleListActivity mine = open(UserAuthorScheduleListActivity.class, related);
        // 演者タブ(既定)に自分の演題、座長等タブに座長のセッション
        assertEquals(Arrays.asList("E001", "SB016"), rows(mine));
        ((TabHost) mine.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        AppHost.idle();
        assertEquals(Arrays.asList("E001", "S001", "S003"), rows(mine));
    }
}
