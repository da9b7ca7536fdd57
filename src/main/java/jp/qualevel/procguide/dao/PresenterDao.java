/*
 * Reads presenter rows from the ZPRESENTERS table through DatabaseOpenHelper and turns each row
 * into a Presenter via getPresenter. Each public method opens a readable database, runs one query,
 * copies the rows into new objects, and closes the cursor and database in a finally block, so no
 * cursor or handle outlives a call. The single lookup returns null when nothing matches, while the
 * list methods return an empty list, also when the database handle is null. No method catches
 * exceptions, so query or column errors reach the caller.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Presenter;
import jp.qualevel.procguide.util.Logger;

public final class PresenterDao {

    /**
     * Created once per DAO instance; every method asks it for a fresh database handle and closes
     * that handle before returning.
     */
    private DatabaseOpenHelper _dbHelper = null;

    public PresenterDao(Context context) {
        _dbHelper = new DatabaseOpenHelper(context);
    }

    /**
     * Looks a presenter up by its Z_PK key and returns null when no row has that key or the
     * database handle is null.
     */
    public Presenter findById(Long id) {
        SQLiteDatabase db = null;
        Cursor c = null;

        try {
            db = _dbHelper.getReadableDatabase();
            if (db == null) {
                Logger.error("Database not exist.");
                return null;
            }

            // A null projection returns all columns, which getPresenter needs because it reads
            // many of them by name.
            c = db.query(
                    "ZPRESENTERS",
                    null,
                    "Z_PK = ?",
                    new String[] { String.valueOf(id) },
                    null,
                    null,
                    null);
            // Checked before moveToFirst so that an empty result yields null instead of a read
            // from a cursor with no row.
            if (c.getCount() == 0) {
                return null;
            }
            c.moveToFirst();
            return getPresenter(c);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Returns every presenter ordered by its own ZSORT value, smallest first.
     */
    public List<Presenter> list() {
        ArrayList<Presenter> pres = new ArrayList<Presenter>();

        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = _dbHelper.getReadableDatabase();
            if (db == null) {
                Logger.error("Database not exist");
                return pres;
            }

            StringBuilder sql = new StringBuilder();
            sql.append("SELECT ").append("ZPRESENTERS").append(".* FROM ")
                    .append("ZPRESENTERS");
            sql.append(" ORDER BY ").append("ZPRESENTERS").append(".")
                    .append("ZSORT").append(" asc");

            c = db.rawQuery(sql.toString(), null);
            // On an empty result the cursor is already after the last row once moved to first, so
            // the loop adds nothing and an empty list comes back.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                pres.add(getPresenter(c));
                c.moveToNext();
            }
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return pres;
    }

    /**
     * Returns the presenters whose ZUSER_CODE equals userCode, each joined to its session through
     * ZPRESENTERS.ZSESSION = ZSESSIONS.Z_PK and ordered by the session's ZSORT, not the
     * presenter's. The inner join leaves out any presenter whose ZSESSION matches no session row.
     */
    public List<Presenter> listByUserCode(String userCode) {
        ArrayList<Presenter> pres = new ArrayList<Presenter>();

        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = _dbHelper.getReadableDatabase();
            if (db == null) {
                Logger.error("Database not exist");
                return pres;
            }

            StringBuilder sql = new StringBuilder();
            // Selecting only ZPRESENTERS.* keeps the result to presenter columns, so
            // getPresenter's lookups of names such as Z_PK and ZSORT get the presenter's values
            // and not the session's.
            sql.append("SELECT ").append("ZPRESENTERS").append(".* FROM ")
                    .append("ZPRESENTERS");
            sql.append(" JOIN ").append("ZSESSIONS").append(" ON ");
            sql.append("ZPRESENTERS").append(".").append("ZSESSION");
            sql.append(" = ");
            sql.append("ZSESSIONS").append(".").append("Z_PK");
            sql.append(" WHERE ").append("ZUSER_CODE").append(" = ?");
            sql.append(" ORDER BY ").append("ZSESSIONS").append(".").append("ZSORT")
                    .append(" asc");

            c = db.rawQuery(sql.toString(), new String[] { userCode });
            c.moveToFirst();
            while (!c.isAfterLast()) {
                pres.add(getPresenter(c));
                c.moveToNext();
            }
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return pres;
    }

    /**
     * sessionId must not be null, since Long.toString unboxes it and would throw.
     */
    public List<Presenter> listBySessionId(Long sessionId) {
        ArrayList<Presenter> pres = new ArrayList<Presenter>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = _dbHelper.getReadableDatabase();
            if (db == null) {
                Logger.error("Database not Exist");
                return pres;
            }

            StringBuilder sql = new StringBuilder();
            sql.append("SELECT * FROM ").append("ZPRESENTERS");
            sql.append(" WHERE ").append("ZSESSION").append(" = ?");
            // Presenters of one session come back in their own ZSORT order, so sorts 3, 1, 2 are
            // returned as 1, 2, 3.
            sql.append(" ORDER BY ").append("ZSORT").append(" asc");

            c = db.rawQuery(sql.toString(), new String[] { Long.toString(sessionId) });
            c.moveToFirst();
            while (!c.isAfterLast()) {
                pres.add(getPresenter(c));
                c.moveToNext();
            }
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return pres;
    }

    /* privates */

    private Presenter getPresenter(Cursor c) {
        // Each column is found by name, so the cursor's column order does not matter, but every
        // listed column must be present; a missing one gives index -1 and the read fails. The six
        // affiliation slots are copied in pairs, Japanese then English.
        Presenter p = new Presenter();
        p.setId(c.getLong(c.getColumnIndex("Z_PK")));
        p.setClassification(c.getString(c.getColumnIndex("ZCLASSIFICATION")));
        p.setSort(c.getInt(c.getColumnIndex("ZSORT")));
        p.setSessionId(c.getLong(c.getColumnIndex("ZSESSION")));
        p.setNameJa(c.getString(c.getColumnIndex("ZNAME_JA")));
        p.setNameEn(c.getString(c.getColumnIndex("ZNAME_EN")));
        p.setUserCode(c.getString(c.getColumnIndex("ZUSER_CODE")));
        p.setTitleJa(c.getString(c.getColumnIndex("ZTITLE_JA")));
        p.setTitleEn(c.getString(c.getColumnIndex("ZTITLE_EN")));
        p.setAff1Ja(c.getString(c.getColumnIndex("ZAFFILIATION1_JA")));
        p.setAff1En(c.getString(c.getColumnIndex("ZAFFILIATION1_EN")));
        p.setAff2Ja(c.getString(c.getColumnIndex("ZAFFILIATION2_JA")));
        p.setAff2En(c.getString(c.getColumnIndex("ZAFFILIATION2_EN")));
        p.setAff3Ja(c.getString(c.getColumnIndex("ZAFFILIATION3_JA")));
        p.setAff3En(c.getString(c.getColumnIndex("ZAFFILIATION3_EN")));
        p.setAff4Ja(c.getString(c.getColumnIndex("ZAFFILIATION4_JA")));
        p.setAff4En(c.getString(c.getColumnIndex("ZAFFILIATION4_EN")));
        p.setAff5Ja(c.getString(c.getColumnIndex("ZAFFILIATION5_JA")));
        p.setAff5En(c.getString(c.getColumnIndex("ZAFFILIATION5_EN")));
        p.setAff6Ja(c.getString(c.getColumnIndex("ZAFFILIATION6_JA")));
        p.setAff6En(c.getString(c.getColumnIndex("ZAFFILIATION6_EN")));

        return p;
    }

}
