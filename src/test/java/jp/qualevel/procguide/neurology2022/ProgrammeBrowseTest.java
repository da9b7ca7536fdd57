/*
 * Tests walking the programme menu to session lists. openTab taps a menu row by its visible label,
 * follows the started intent into the refine screen and returns that screen's list for the chosen
 * tab. Tapping a row there starts the session list, which sessionsOf opens and reduces to one
 * string of action-bar title plus session codes, such as "Title [S001, S002]". Each test prepares
 * the databases itself instead of in a @Before method.
 */
package jp.qualevel.procguide.neurology2022;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.qualevel.procguide.AppHost;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.model.DateListItem;
import jp.qualevel.procguide.model.SessionCategory;
import jp.qualevel.procguide.model.SessionListItem;

/** プログラムを見る: メニュー → 絞り込みのタブ → セッション一覧 */
@RunWith(RobolectricTestRunner.class)
public class ProgrammeBrowseTest {
    /**
     * Host environment rule; its static idle() drains queued work after screens are built.
     */
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void programmeTabRowOpensItsSessions() throws Exception {
        host.prepareDatabases();
        final ListView tab = openTab("プログラム別");
        final List<String> rows = new ArrayList<String>();
        for (int i = 0; i < tab.getCount(); i++) {
            // Rows of this tab are SessionCategory items, so their codes give the tab's order.
            rows.add(((SessionCategory) tab.getItemAtPosition(i)).getCode());
        }
        assertEquals(Arrays.asList("C01", "C02", "C03", "C04"), rows);
        // Position 1 is C02, whose list is expected to leave out the withdrawn W001.
        tab.performItemClick(null, 1, 1);
        // 取り下げた W001 は出さない
        assertEquals("Oral Presentation [S002, S003, S005]", sessionsOf(next(tab)));
    }

    @Test
    public void dateRoomAndSectionTabsOpenTheirSessions() throws Exception {
        host.prepareDatabases();
        ListView tab = openTab("日程別");
        // Index 1 is a date row, while index 2 is a row of type "plenary" that opens sessions
        // without a set time.
        assertEquals("2022/05/19", ((DateListItem) tab.getItemAtPosition(1)).getName());
        assertEquals("plenary", ((DateListItem) tab.getItemAtPosition(2)).getType());
        tab.performItemClick(null, 2, 2);
        assertEquals("日時未定 [E001, E002]", sessionsOf(next(tab)));

        tab = openTab("会場別");
        assertEquals(3, tab.getCount()); // ポスター会場は除く
        assertEquals("R01", ((Place) tab.getItemAtPosition(0)).getPlaceCode());
        // Row 0 is room R01; the poster room is not offered on this tab.
        tab.performItemClick(null, 0, 0);
        assertEquals("Room 1 (Main Hall) [S001, S003, S004]", sessionsOf(next(tab)));

        tab = openTab("分類別");
        final SessionListItem head = (SessionListItem) tab.getItemAtPosition(0);
        // Row 0 is a separator (getSepFlg true), so the first section row is at index 1.
        assertEquals(true, head.getSepFlg());
        assertEquals("S2-01", ((SessionListItem) tab.getItemAtPosition(1)).getSession().getSection2Code());
        tab.performItemClick(null, 1, 1);
        assertEquals("Cerebrovascular Disease [S001, S005, E001]", sessionsOf(next(tab)));
    }

    @Test
    public void allListsEverySession() throws Exception {
        host.prepareDatabases();
        final Activity menu = Robolectric.buildActivity(SessionCategoryActivity.class).setup().get();
        // The "all" row starts the session list straight away, with no refine screen between; W001
        // appears here even though the programme tab omits it.
        menuRow(menu, "すべて").performClick();
        assertEquals("すべて [S001, S002, S003, S004, S005, P001, P002, E001, E002, W001]",
                sessionsOf(shadowOf(menu).getNextStartedActivity()));
    }

    /** メニューの行をタップして開いた絞り込み画面の、選ばれたタブの一覧 */
    private static ListView openTab(String rowText) {
        // A fresh menu activity per call, so the next started intent is only the one from this
        // tap.
        final Activity menu = Robolectric.buildActivity(SessionCategoryActivity.class).setup().get();
        menuRow(menu, rowText).performClick();
        final Intent intent = shadowOf(menu).getNextStartedActivity();
        // Fails early if the row leads somewhere other than the refine screen.
        assertEquals(SessionTabRefineActivity.class.getName(), intent.getComponent().getClassName());
        final Activity tabs = Robolectric.buildActivity(SessionTabRefineActivity.class, intent).setup().get();
        AppHost.idle();
        // The refine screen shows the selected tab's rows in this list.
        return tabs.findViewById(R.id.seminar_list);
    }

    private static View menuRow(Activity menu, String text) {
        final ViewGroup rows = menu.findViewById(R.id.seminar_category_menu);
        for (int i = 0; i < rows.getChildCount(); i++) {
            final TextView title = rows.getChildAt(i).findViewById(R.id.seminar_refine_title);
            // Rows without a title view are skipped; contentEquals compares the label with the
            // view's CharSequence text.
            if (title != null && text.contentEquals(title.getText())) {
                return rows.getChildAt(i);
            }
        }
        // No row has the label, so the test fails with the label it looked for.
        throw new AssertionError("no menu row " + text);
    }

    private static Intent next(ListView tab) {
        // The list's context is the refine activity, which is the one that started the session
        // list.
        return shadowOf((Activity) tab.getContext()).getNextStartedActivity();
    }

    /** セッション一覧を開き、タイトルと並んだセッションのコードを返す */
    private static String sessionsOf(Intent intent) {
        assertEquals(SessionListActivity.class.getName(), intent.getComponent().getClassName());
        final AppCompatActivity list = Robolectric.buildActivity(SessionListActivity.class, intent).setup().get();
        final Adapter rows = ((ListView) list.findViewById(R.id.seminar_list)).getAdapter();
        final List<String> codes = new ArrayList<String>();
        for (int i = 0; i < rows.getCount(); i++) {
            codes.add(((SessionListItem) rows.getItem(i)).getSession().getCode());
        }
        // The title comes from the support action bar; the List's own toString gives the
        // bracketed, comma-separated codes.
        return list.getSupportActionBar().getTitle() + " " + codes;
    }
}
