/*
 * Reads exhibitor categories from the ZSECTIONS table of the database behind DatabaseOpenHelper,
 * either all of them or one by code. Both go through one shared query that always orders by ZSORT.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Section;
import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.Logger;

/**
 * <p>出展社の分類 Dao (ZSECTIONS)</p>
 */
public final class SectionDao {

	/** DBヘルパー */
	private DatabaseOpenHelper _dbHelper = null;

	/**
	 * <p>コンストラクタ</p>
	 * @param context コンテキスト
	 */
	public SectionDao(Context context) {
		_dbHelper = new DatabaseOpenHelper(context);
	}

	/**
	 * <p>分類の一覧(ソート順)</p>
	 * @return 分類の一覧
	 */
	public ArrayList<Section> list() {
		return query(null, null);
	}

	/**
	 * <p>コードで分類を取得</p>
	 * @param code 分類コード
	 * @return 分類(無ければnull)
	 */
	public Section findByCode(String code) {
		ArrayList<Section> list = query("ZCODE = ?", new String[] { code });
		// With several rows for one code, the one with the lowest ZSORT wins.
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Opens and closes the database on every call. Any error is reported and returns the rows read
	 * so far, possibly none, but never null.
	 */
	private ArrayList<Section> query(String where, String[] args) {
		ArrayList<Section> list = new ArrayList<Section>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = _dbHelper.getReadableDatabase();
			cursor = db.query("ZSECTIONS", null, where, args, null, null, "ZSORT asc");
			// On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop
			// body never runs.
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				Section section = new Section();
				section.setId(cursor.getLong(cursor.getColumnIndex("Z_PK")));
				section.setCode(cursor.getString(cursor.getColumnIndex("ZCODE")));
				section.setNameJa(cursor.getString(cursor.getColumnIndex("ZNAME_JA")));
				section.setNameEn(cursor.getString(cursor.getColumnIndex("ZNAME_EN")));
				list.add(section);
			}
		} catch (Exception e) {
			CrashReport.notify(e);
			Logger.error("SectionDao#query, error=" + e.getMessage());
		} finally {
			if (cursor != null) cursor.close();
			if (db != null) db.close();
		}
		return list;
	}
}
