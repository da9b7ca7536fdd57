/*
 * Tests ConfitUpdateHelper's update cycle against AppHost's server. A changed copy of the
 * installed database is published, found through getUpdateStatusData, downloaded as a zip,
 * unpacked and swapped in. Recording its timestamp then makes the same update disappear. A second
 * test builds a zip by hand to check that FileUtils.unzipDataFile extracts nested folders.
 */
package jp.qualevel.procguide.confit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jp.qualevel.procguide.AppHost;
import jp.qualevel.procguide.dao.PropertyDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Property;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.CustomHttpClient;
import jp.qualevel.procguide.util.FileUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfitUpdateHelperTest {

    @Rule
    public final AppHost host = new AppHost();
    private Context _context;

    @Before
    public void setUp() throws Exception {
        _context = RuntimeEnvironment.getApplication();
        // Installs the bundled database, which the first test copies and which SessionDao reads.
        new DatabaseOpenHelper(_context).setDatabase();
    }


    /** 公開された更新を見つけ、ダウンロードして差し替えると画面が読むデータが変わる。取込後は更新なし */
    @Test
    public void updateIsFoundAppliedAndThenNotFoundAgain() throws Exception {
        ConfitUpdateHelper helper = new ConfitUpdateHelper(_context);
        // null means no update newer than the one recorded.
        assertNull(helper.getUpdateStatusData());

        // 同じスキーマで、セッション S001 の題名だけ変えたデータを公開する
        File updated = new File(_context.getCacheDir(), "published.sqlite");
        // Copying the installed database keeps the schema identical, so only the one title
        // differs.
        InputStream in = new FileInputStream(_context.getDatabasePath(AppSetting.DB_NAME));
        FileUtils.createFileWithInputStream(in, updated);
        in.close();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(updated.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("update ZSESSIONS set ZTITLE_JA = ? where ZCODE = ?", new Object[] { "変更後の題名", "S001" });
        db.close();
        // The timestamp given here comes back as "updatedAt" at 905.
        host.server.publishUpdate(updated, "2022/05/20 10:00");

        JSONObject status = helper.getUpdateStatusData();
        assertNotNull(status);
        assertEquals("2022/05/20 10:00", status.getString("updatedAt"));

        // ホーム画面のデータ更新と同じ手順: zip を取得・展開し、DB を差し替える
        CustomHttpClient.downloadFile("https://guide-data.example/guide/event-img/updateZipfile/"
                + AppSetting.confitEventCode(), "update.zip", _context.getFilesDir().toString());
        FileUtils.unzipDataFile("update.zip", _context);
        // Swaps in the unpacked database, after which SessionDao sees the new S001 title.
        helper.replaceSQLiteData();
        assertEquals("変更後の題名", new SessionDao(_context).findByCode("S001").getTitleJa());

        // Saving "web_update_date" equal to the published updatedAt marks that update as applied,
        // so the helper reports nothing new.
        Property property = new Property();
        property.setKey("web_update_date");
        property.setValue(status.getString("updatedAt"));
        new PropertyDao(_context).save(property);
        assertNull(helper.getUpdateStatusData());
    }

    /** フォルダを含む更新 zip も、フォルダの下のファイルと更新DBまで展開される */
    @Test
    public void updateZipWithFoldersIsFullyExtracted() throws Exception {
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(_context.getFilesDir(), "update.zip")));
        // A directory entry carries no data; extraction must create the folder so images/map.png
        // can be written under it.
        zip.putNextEntry(new ZipEntry("images/"));
        zip.closeEntry();
        zip.putNextEntry(new ZipEntry("images/map.png"));
        zip.write(new byte[] { 1, 2, 3 });
        zip.closeEntry();
        zip.putNextEntry(new ZipEntry(AppSetting.UPDATE_SQLITE_FILE_NAME));
        zip.write(new byte[] { 4 });
        zip.closeEntry();
        zip.close();

        FileUtils.unzipDataFile("update.zip", _context);

        // Length 3 matches the three bytes written, and length 1 matches the single byte in the
        // database entry.
        assertEquals(3, new File(_context.getFilesDir(), "images/map.png").length());
        assertEquals(1, new File(_context.getFilesDir(), AppSetting.UPDATE_SQLITE_FILE_NAME).length());
    }
}
