/*
 * Covers the data-update bar on the top menu: a published update raises it, confirming the dialog
 * downloads and applies the new programme data, and the bar then stays hidden, also on the next
 * start. The update is built by copying the installed programme database, marking S003 withdrawn
 * with a new title and handing the copy to the fake server. The withdraw menu badge, read from the
 * top menu list, shows the change as a count. A bar raised only by the stored flag, with nothing
 * published, is confirmed without a download request or toast.
 */
package jp.qualevel.procguide.neurology2022;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import jp.qualevel.procguide.AppHost;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.model.TopMenuListItem;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.FileUtils;
import jp.qualevel.procguide.util.GlobalPreferences;

/** データ更新: 新しいプログラムの公開でバーが出て、取り込むと一覧が変わり、バーが消える */
@RunWith(RobolectricTestRunner.class)
public class DataUpdateTest {
    @Rule
    public final AppHost host = new AppHost();

    private final Context _context = RuntimeEnvironment.getApplication();

    /** 公開された更新を取り込むと講演取消の件数と題名が変わり、次の起動ではバーが出ない */
    @Test
    public void publishedUpdateIsDownloadedAndShown() throws Exception {
        host.prepareDatabases();
        GlobalPreferences.getInstance(_context).setAttribute("first_login", "true");
        // The copy is taken from the installed programme DB so the update differs from it only by
        // the edit below.
        final File updated = new File(_context.getCacheDir(), "published.sqlite");
        final InputStream in = new FileInputStream(_context.getDatabasePath(AppSetting.DB_NAME));
        FileUtils.createFileWithInputStream(in, updated);
        in.close();
        final SQLiteDatabase db = SQLiteDatabase.openDatabase(updated.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Marks S003 withdrawn and retitles it; after the import the withdraw badge should rise by
        // one and the title read back as the new one.
        db.execSQL("update ZSESSIONS set ZWITHDRAW_FLG = 1, ZTITLE_JA = ? where ZCODE = ?", new Object[] { "休止", "S003" });
        db.close();
        host.server.publishUpdate(updated, "2022/05/20 10:00");

        final TopMenuActivity top = startTopMenu();
        final Button bar = top.findViewById(R.id.bar_dataUpdate);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Before the import two sessions count as withdrawn; S003 makes three afterwards.
        assertEquals(2, withdrawBadge(top));
        bar.performClick();
        final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(top.getString(R.string.msg_dataupdate), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();

        assertEquals(top.getString(R.string.msg_success_dataupdate), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(3, withdrawBadge(top));
        assertEquals("休止", new SessionDao(_context).findByCode("S003").getTitleJa());

        // A fresh top menu after the import shows no bar, so the applied update is remembered
        // across starts.
        final TopMenuActivity again = startTopMenu();
        assertEquals(View.GONE, again.findViewById(R.id.bar_dataUpdate).getVisibility());
    }

    /** 送信の 404 でバーだけが立ち、サーバーに更新が無いときは何も起きない (落ちない) */
    @Test
    public void barRaisedByUploadWithoutPublishedUpdateDoesNothing() throws Exception {
        host.prepareDatabases();
        GlobalPreferences.getInstance(_context).setAttribute("first_login", "true");
        // Raises the bar by the stored flag alone; nothing is published on the fake server.
        GlobalPreferences.getInstance(_context).setAttribute("data_update_flg", "1");
        final TopMenuActivity top = startTopMenu();
        final Button bar = top.findViewById(R.id.bar_dataUpdate);
        assertEquals(View.VISIBLE, bar.getVisibility());

        bar.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();

        // Confirming with nothing published makes no zip request and shows no toast.
        assertEquals(0, host.server.count("updateZipfile"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds the top menu and lets its start-up work finish before it is inspected.
     */
    private static TopMenuActivity startTopMenu() {
        final TopMenuActivity top = Robolectric.buildActivity(TopMenuActivity.class).setup().get();
        AppHost.idle();
        return top;
    }

    /**
     * Finds the row whose menu name is the withdraw menu string and returns its badge count, or 0
     * when no such row is listed.
     */
    private static int withdrawBadge(TopMenuActivity top) {
        final ListView list = top.findViewById(R.id.topmenu_list);
        for (int i = 0; i < list.getCount(); i++) {
            final Object row = list.getItemAtPosition(i);
            if (row instanceof TopMenuListItem && ((TopMenuListItem) row).getMenuName() == R.string.dashboard_menu_withdraw) {
                return ((TopMenuListItem) row).getBadgeCount();
            }
        }
        return 0;
    }
}
