/*
 * Checks that the programme database is absent before setDatabase, that two calls in a row leave
 * one usable database with several sessions on 2022/05/18, and that the helper opens it read-only.
 */
package jp.qualevel.procguide.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * StartingActivity が行う同梱DBの準備(assets/dbfiles から procguide.db を組み立てる)
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseOpenHelperTest {

    @Test
    public void setDatabaseBuildsProgrammeDbFromAssetsAndOpensItReadOnly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseOpenHelper helper = new DatabaseOpenHelper(context);
        // A fresh Robolectric application has no database file yet.
        assertFalse(helper.checkDatabaseExists());

        helper.setDatabase();
        // StartingActivity は resume のたびに呼ぶ
        helper.setDatabase();

        assertTrue(helper.checkDatabaseExists());
        SQLiteDatabase db = helper.getReadableDatabase();
        // Counting sessions on one date shows real rows were loaded, not merely an empty file
        // created.
        Cursor c = db.rawQuery("select count(*) from ZSESSIONS where ZDATE = ?", new String[] { "2022/05/18" });
        c.moveToFirst();
        assertTrue(c.getInt(0) > 1);
        c.close();
        assertTrue(db.isReadOnly());
        db.close();
    }
}
