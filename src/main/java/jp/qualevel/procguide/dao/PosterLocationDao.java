/*
 * Stores and reads poster positions in ZPOSTERLOCATIONS, each a session code plus two coordinate
 * pairs, and derives the distinct session codes and session dates that have posters. save inserts
 * or updates and then reloads the row through findById; the other methods each run one query and
 * map rows through getPosterLocation. Every method opens its own database handle from the helper
 * and closes it in finally, and errors are logged and reported as null, false, or a list holding
 * whatever was read before the failure.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.PosterLocation;
import jp.qualevel.procguide.util.Logger;

/**
 * <p>ポスター場所 Dao</p>
 */
public class PosterLocationDao {

	/** DBヘルパー */
	private DatabaseOpenHelper _dbHelper = null;

	/**
	 * <p>コンストラクタ</p>
	 */
	public PosterLocationDao(Context context) {
		// The helper is the only shared state; no database handle is kept between calls.
		this._dbHelper = new DatabaseOpenHelper(context);
	}

	/**
	 * <p>ポスター場所を保存</p>
	 * <p>Insert または Update を行う</p>
	 * @param obj ポスター場所
	 * @return PosterLocation 保存したポスター場所（nullの場合は保存失敗）
	 */
	public final PosterLocation save(PosterLocation obj) {

		SQLiteDatabase db = null;

		try {
			db = this._dbHelper.getWritableDatabase();

			ContentValues values = new ContentValues();
			// Z_PK is not put, so an insert lets SQLite assign the key and an update leaves the
			// existing key untouched.
			values.put("ZSESSION_CODE", obj.getSessionCode());
			values.put("ZLX", obj.getLx());
			values.put("ZLY", obj.getLy());
			values.put("ZRX", obj.getRx());
			values.put("ZRY", obj.getRy());

			Long id = obj.getId();
			// A null id selects insert; SQLiteDatabase.insert returns the new row id, or -1 on
			// failure, and findById(-1) finds no row, so the method then returns null.
			if (id == null) {
				// ID指定なし → Insert
				id = db.insert("ZPOSTERLOCATIONS", null, values);
			} else {
				// ID指定あり → Update
				db.update("ZPOSTERLOCATIONS"
						, values
						, "Z_PK=?"
						, new String[] {String.valueOf(id)});
			}

			// Reloading after the write returns the row as stored; after an update whose id
			// matched no row it yields null. findById opens and closes its own handle, apart from
			// db here.
			return this.findById(id);

		} catch (Exception error) {
			Logger.error("PosterLocation#save, error=" + error.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return null;
	}

	/**
	 * <p>ポスター場所を削除</p>
	 * @param obj ポスター場所
	 * @return boolean 削除の成否
	 */
	public final boolean delete(PosterLocation obj) {

		// ret becomes true whenever the delete statement runs without an exception, even if no row
		// had that id.
		boolean ret = false;

		SQLiteDatabase db = null;
		try {
			db = this._dbHelper.getWritableDatabase();
			// A null obj throws here and is caught, giving false.
			db.delete("ZPOSTERLOCATIONS", "Z_PK = ?", new String[] {String.valueOf(obj.getId())});
			ret = true;
		} catch (Exception error) {
			Logger.error("PosterLocationDao#delete, error=" + error.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return ret;
	}

	/**
	 * <p>IDでポスター場所を取得</p>
	 * @param id ポスター場所ID
	 * @return PosterLocation ポスター場所
	 */
	public final PosterLocation findById(Long id) {

		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = this._dbHelper.getReadableDatabase();
			cursor = db.query("ZPOSTERLOCATIONS"
								, null
								, "Z_PK = ?"
								, new String[] {String.valueOf(id)}
								, null
								, null
								, null);

			// String.valueOf turns a null id into the text "null", which matches no row, so null
			// is returned.
			if (cursor.getCount() == 0) {
				return null;
			} else {
				cursor.moveToFirst();
				return this.getPosterLocation(cursor);
			}
		} catch (Exception error) {
			Logger.error("PosterLocationDao#findById, error=" + error.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return null;
	}

	/**
	 * <p>ポスター場所一覧取得</p>
	 * @return ArrayList<PosterLocation> ポスター場所一覧
	 */
	public final ArrayList<PosterLocation> list() {

		ArrayList<PosterLocation> list = new ArrayList<PosterLocation>();
		Cursor cursor = null;
		SQLiteDatabase db = null;

		try {
			db = this._dbHelper.getReadableDatabase();

			// Ordering by session code and then key keeps each session's locations together, in
			// key order within a session.
			String sql = "select * from ZPOSTERLOCATIONS order by ZSESSION_CODE asc,Z_PK asc";

			cursor = db.rawQuery(sql, null);

			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				list.add(this.getPosterLocation(cursor));
				cursor.moveToNext();
			}
		} catch (Exception error) {
			Logger.error("PosterLocationDao#list, error=" + error.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return list;
	}

	/**
	 * <p>PosterLocation を作成</p>
	 * @param cursor Cursorオブジェクト
	 * @return PosterLocation
	 */
	private PosterLocation getPosterLocation(Cursor cursor) {
		PosterLocation obj = new PosterLocation();
		// Columns are read by name, so the mapping does not depend on the column order of SELECT
		// *.
		obj.setId(cursor.getLong(cursor.getColumnIndex("Z_PK")));
		obj.setSessionCode(cursor.getString(cursor.getColumnIndex("ZSESSION_CODE")));
		obj.setLx(cursor.getInt(cursor.getColumnIndex("ZLX")));
		obj.setLy(cursor.getInt(cursor.getColumnIndex("ZLY")));
		obj.setRx(cursor.getInt(cursor.getColumnIndex("ZRX")));
		obj.setRy(cursor.getInt(cursor.getColumnIndex("ZRY")));
		return obj;
	}

	/**
	 * <p>セッションコードでポスター場所一覧取得</p>
	 * @return ArrayList<PosterLocation> ポスター場所一覧
	 */
	public final ArrayList<PosterLocation> listBySessionCode(String code) {

		ArrayList<PosterLocation> list = new ArrayList<PosterLocation>();
		Cursor cursor = null;
		SQLiteDatabase db = null;

		try {
			db = this._dbHelper.getReadableDatabase();
			// Returns one session's locations in key order; an unknown code gives an empty list,
			// and a null code is sent as the text "null".
			String sql = "select * from ZPOSTERLOCATIONS where ZSESSION_CODE=? order by Z_PK asc";
			cursor = db.rawQuery(sql, new String[] {String.valueOf(code)});

			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				list.add(this.getPosterLocation(cursor));
				cursor.moveToNext();
			}

		} catch (Exception error) {
			Logger.error("PosterLocationDao#listBySessionCode, error=" + error.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return list;
	}

	/**
	 * <p>セッションコードで存在チェック</p>
	 * @return boolean 存在
	 */
	public final boolean existsBySessionCode(String code) {

		boolean flag = false;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		int count = 0;

		try {
			db = this._dbHelper.getReadableDatabase();
			// LIMIT 1 caps the count at one, so count > 0 tests existence without reading every
			// matching row.
			String sql = "select * from ZPOSTERLOCATIONS where ZSESSION_CODE=? limit 1";
			cursor = db.rawQuery(sql, new String[] {String.valueOf(code)});

			count = cursor.getCount();

			if(count > 0){
				flag = true;
			}

		} catch (Exception error) {
			// On any error the flag stays false, so a failure reads the same as no locations.
			Logger.error("PosterLocationDao#listBySessionCode, error=" + error.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return flag;
	}

	/**
	 * ポスター場所に存在する日付を取得
	 */
	public ArrayList<String> uniqueDates() {

		ArrayList<String> list = new ArrayList<String>();
		Cursor cursor = null;
		SQLiteDatabase db = null;

		try {
			db = this._dbHelper.getReadableDatabase();
			String sql =
					"select ZDATE from ZSESSIONS"
					+ " inner join ZPOSTERLOCATIONS"
					+ " on ZSESSIONS.ZCODE=ZPOSTERLOCATIONS.ZSESSION_CODE"
					+ " group by ZDATE order by ZDATE asc";
			cursor = db.rawQuery(sql, null);

			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				// Column 0 is ZDATE, the only selected column.
				list.add(cursor.getString(0));
				cursor.moveToNext();
			}
		} catch (Exception error) {
			Logger.error("PosterLocation#uniqueDates, error=" + error.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return list;
	}

	/**
	 * ポスター場所に存在するセッションコードを取得
	 */
	public ArrayList<String> uniqueSessionCodes() {

		ArrayList<String> list = new ArrayList<String>();
		Cursor cursor = null;
		SQLiteDatabase db = null;

		try {
			db = this._dbHelper.getReadableDatabase();
			// Grouping returns, once each and in ascending order, every session code that has at
			// least one location; these are the codes for which listBySessionCode returns a
			// non-empty list.
			String sql = "select ZSESSION_CODE"
					+ " from ZPOSTERLOCATIONS"
					+ " group by ZSESSION_CODE order by ZSESSION_CODE asc";
			cursor = db.rawQuery(sql, null);

			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				// Column 0 is ZSESSION_CODE, the only selected column.
				list.add(cursor.getString(0));
				cursor.moveToNext();
			}
		} catch (Exception error) {
			// If reading fails midway, the codes collected so far are returned.
			Logger.error("PosterLocation#uniqueSessionCodes, error=" + error.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return list;
	}
}
