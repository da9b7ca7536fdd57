/*
 * Exercises the left drawer of the app's screens. The first test leaves a screen stopped, logs in,
 * opens another screen and returns, then checks that the returning screen's drawer shows the
 * changed rows. The second logs in, opens the top menu, then clicks every enabled drawer row of a
 * screen and records what each click starts: the activity's short class name, or the URL host for
 * links that leave the app. The recorded names are compared in drawer order, so adding, removing
 * or reordering a row changes the expected list.
 */
package jp.qualevel.procguide.neurology2022;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.qualevel.procguide.AppHost;
import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.model.DrawerItem;
import jp.qualevel.procguide.util.GlobalPreferences;

/** 左メニュー: ホームと各行がその画面を開く */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    @Rule
    public final AppHost host = new AppHost();

    /** ログインで行が変わったあとに前の画面へ戻ると、その左メニューも今の行を出す */
    @Test
    public void earlierScreenShowsTheRebuiltRowsOnReturn() throws Exception {
        host.prepareDatabases();
        final ActivityController<GreetingActivity> earlier = Robolectric.buildActivity(GreetingActivity.class).setup();
        final ListView drawer = earlier.get().findViewById(R.id.list_view_drawer);
        // Row count while logged out, kept for comparison after login.
        final int before = drawer.getCount();
        // Pauses and stops the screen as if another screen were opened over it.
        earlier.pause().stop();
        // Logs in directly through the account manager, without the login screen.
        new ConfitAccountManager(RuntimeEnvironment.getApplication()).particLogin("P0001", "p0001-pass");
        Robolectric.buildActivity(OutlineCategoryActivity.class).setup();
        // The earlier screen comes back to the front only after the login and the new screen.
        earlier.restart().resume();
        AppHost.idle();
        // The ListView's count matches its adapter's, so the view shows the rebuilt rows, and the
        // next check shows they differ in number from before login.
        assertEquals(drawer.getAdapter().getCount(), drawer.getCount());
        assertNotEquals(before, drawer.getCount());
    }

    /** ホームメニューから開いた画面の左メニューで、見出し以外の各行が画面を開く */
    @Test
    public void homeAndEachRowOpenTheirScreens() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        host.prepareDatabases();
        new ConfitAccountManager(context).particLogin("P0001", "p0001-pass");
        GlobalPreferences.getInstance(context).setAttribute("first_login", "true");
        // The top menu is started and left to idle before the screen under test is built.
        Robolectric.buildActivity(TopMenuActivity.class).setup();
        AppHost.idle();
        final GreetingActivity screen = Robolectric.buildActivity(GreetingActivity.class).setup().get();
        final ListView drawer = screen.findViewById(R.id.list_view_drawer);

        final List<String> opened = new ArrayList<String>();
        // Walks adapter positions; getNextStartedActivity takes each click's intent off the queue,
        // so every row is recorded once.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (!drawer.getAdapter().isEnabled(i) || screen.getString(R.string.label_web).equals(
                    ((DrawerItem) drawer.getItemAtPosition(i)).getSubmenuTitle())) {
                continue; // 見出しは押せない。同期は WebSyncTest
            }
            drawer.performItemClick(null, i, i);
            final Intent next = shadowOf(screen).getNextStartedActivity();
            // Short class names start with a dot, dropped by substring(1); intents with no
            // component are links, recorded by their host.
            opened.add(next.getComponent() != null ? next.getComponent().getShortClassName().substring(1)
                    : next.getData().getHost());
        }

        // Repeats such as GuidanceCategoryActivity or survey.example are separate rows leading to
        // the same screen or site.
        assertEquals(Arrays.asList("TopMenuActivity", "GreetingActivity", "NewsListActivity", "GuidanceCategoryActivity",
                "ConfitSocialActivity", "SessionCategoryActivity", "SearchMenuActivity", "TimeTableActivity",
                "PosterTimeTableActivity", "SubjectTimeTableActivity", "KeywordSessionActivity", "SessionBoothActivity",
                "PosterMapActivity", "WithdrawListActivity", "UserAuthorScheduleListActivity", "ConfitSocialActivity",
                "ExhibitorNewsListActivity", "ExhibitorCategoryActivity", "ExhibitorDetailCategoryActivity",
                "SearchExhibitorActivity", "BoothActivity", "GuidanceCategoryActivity", "GuidanceCategoryActivity",
                "MapCategoryActivity", "AccessMapActivity", "survey.example", "survey.example", "ScheduleListActivity",
                "BookmarkListActivity", "ExhibitorBookmarkListActivity", "NoteTabActivity", "ExhibitorNoteListActivity",
                "ConfitMyProfileActivity", "SettingActivity", "UserGuideActivity", "twitter.com", "society.example"),
                opened);
    }
}
