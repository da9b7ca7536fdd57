/*
 * Stores and reads the rectangle tied to each subject code, kept as corner pairs ZLX/ZLY and
 * ZRX/ZRY in table ZSUBJECTLOCATIONS of the database that DatabaseOpenHelper opens. Every public
 * method opens its own connection from the shared helper, runs one statement, and closes the
 * cursor and connection in finally, so the methods can be called in any order. Failures are logged
 * and come back as null or false. The reading methods turn each cursor row into a SubjectLocation
 * through getSubjectLocation.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.db.model.SubjectLocation;
import jp.qualevel.procguide.util.Logger;

public class SubjectLocationDao {

	/** データベース状態管理クラス */
	private DatabaseOpenHelper _dbHelper = null;

	/** コンストラクタ */
	public SubjectLocationDao(Context context) {
		// The helper opens the file directly on each call and returns null when it cannot, so the
		// next db call throws into the method's catch block.
		_dbHelper = new DatabaseOpenHelper(context);
	}

	/**
	 * DB保存
	 * @return 保存後の位置情報、失敗時はnull
	 */
	public final SubjectLocation save(SubjectLocation location) {
		SQLiteDatabase db = null;
		try {
			db = _dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			// Z_PK is left out, so insert lets SQLite assign the key and update keeps the existing
			// one.
			values.put("ZSUBJECT_CODE", location.getSubjectCode());
			values.put("ZLX", location.getLx());
			values.put("ZLY", location.getLy());
			values.put("ZRX", location.getRx());
			values.put("ZRY", location.getRy());
			Long id = location.getId();

			// A null id marks a new row. insert returns -1 when it fails, findById(-1) then finds
			// no row, and save returns null.
			if (id == null) {
				// The returned row id is used to read the row back.
				id = db.insert("ZSUBJECTLOCATIONS", null, values);
			} else {
				// The updated-row count is not read. If no row has this Z_PK, nothing changes and
				// findById below returns null.
				db.update(
						"ZSUBJECTLOCATIONS",
						values,
						"Z_PK=?",
						new String[] { String.valueOf(id) });
			}

			// Reading the row back gives the caller the stored values, including a key that SQLite
			// assigned; findById opens its own connection while db is still open.
			location = findById(id);

		} catch (Exception e) {
			location = null;
			Logger.error("SubjectLocation#save, error=" + e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return location;
	}

	/**
	 * DB削除
	 * @return 処理結果
	 */
	public final boolean delete(SubjectLocation location) {
		SQLiteDatabase db = null;
		// Success is assumed up front and stays true even when no row has the id, because the
		// count that delete returns is not read.
		boolean isSuccess = true;

		try {
			db = _dbHelper.getWritableDatabase();
			db.delete(
					"ZSUBJECTLOCATIONS",
					"Z_PK = ?",
					new String[] { String.valueOf(location.getId()) });

		} catch (Exception e) {
			isSuccess = false;
			Logger.error("SubjectLocationDao#delete, error=" + e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return isSuccess;
	}

	/**
	 * IDに紐づく位置情報取得
	 * @param id
	 * @return 位置情報
	 */
	public final SubjectLocation findById(Long id) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		SubjectLocation location = null;

		try {
			db = _dbHelper.getReadableDatabase();
			cursor = db.query(
					"ZSUBJECTLOCATIONS",
					null,
					"Z_PK = ?",
					new String[] { String.valueOf(id) },
					null, null, null);

			if (cursor.getCount() == 0) {
				return null;		// 該当無
			}
			cursor.moveToFirst();

			// 位置情報設定
			location = getSubjectLocation(cursor);

		} catch (Exception e) {
			location = null;
			Logger.error("SubjectLocationDao#findById, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return location;
	}

	/**
	 * サブジェクトコードから位置情報取得
	 * @param subjectCode
	 * @return SubjectLocation 位置情報
	 */
	public final SubjectLocation findBySubjectCode(String subjectCode) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		SubjectLocation location = null;

		try {
			db = _dbHelper.getReadableDatabase();
			cursor = db.query(
					"ZSUBJECTLOCATIONS",
					null,
					"ZSUBJECT_CODE = ?",
					new String[] { subjectCode },
					null, null, null);

			if (cursor.getCount() == 0) {
				return null; // 該当無
			}

			cursor.moveToFirst();

			// 位置情報設定
			location = getSubjectLocation(cursor);

		} catch (Exception e) {
			location = null;
			Logger.error("SubjectLocation#findBySubjectCode, error="
					+ e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return location;
	}

	/**
	 * カーソルから位置情報取得
	 * @param cursor 位置情報カーソル
	 * @return 位置情報
	 */
	private SubjectLocation getSubjectLocation(Cursor cursor) {
		// 位置情報設定
		SubjectLocation location = new SubjectLocation();
		// Columns are found by name, so table column order does not matter; the corner values are
		// read as int.
		location.setId(cursor.getLong(cursor.getColumnIndex("Z_PK")));
		location.setSubjectCode(cursor.getString(cursor.getColumnIndex("ZSUBJECT_CODE")));
		location.setLx(cursor.getInt(cursor.getColumnIndex("ZLX")));
		location.setLy(cursor.getInt(cursor.getColumnIndex("ZLY")));
		location.setRx(cursor.getInt(cursor.getColumnIndex("ZRX")));
		location.setRy(cursor.getInt(cursor.getColumnIndex("ZRY")));

		return location;
	}

	/**
	 * サブジェクトリストから位置情報取得
	 * @param subjects サブジェクトリスト
	 * @return 位置情報リスト
	 */
	public final ArrayList<SubjectLocation> findBySubjects(ArrayList<Subject> subjects) {
		SQLiteDatabase db = null;
		Cursor cursor = null;

		// SQL用サブジェクトコードのプレースホルダと引数を作成
		String str = "";
		ArrayList<String> codes = new ArrayList<String>(subjects.size());
		for (Subject subject : subjects) {
			// Each subject adds ",?" and binds its code, so three subjects give ",?,?,?", which
			// becomes "?,?,?" once the leading comma is cut; with an empty list str stays "" and
			// the cut is skipped.
			str = str + ",?";
			codes.add(String.valueOf(subject.getCode()));
		}
		if (!TextUtils.isEmpty(str)) {
			str = str.substring(1);
		}

		try {
			db = _dbHelper.getReadableDatabase();
			cursor = db.query("ZSUBJECTLOCATIONS",
					null,
					"ZSUBJECT_CODE in (" + str + ")",
					codes.toArray(new String[0]), null, null, null);
			// If none of the codes has a row, the result is null rather than an empty list, so
			// callers must check for null.
			if (cursor.getCount() == 0) {
				return null;	// 該当無
			}

			// 位置情報設定
			ArrayList<SubjectLocation> subjectLocations = new ArrayList<SubjectLocation>(subjects.size());
			// A fresh cursor sits before the first row, so moveToNext alone visits every row; rows
			// come back in SQLite's order, not in the order of subjects.
			while (cursor.moveToNext()) {
				SubjectLocation location = getSubjectLocation(cursor);
				subjectLocations.add(location);
			}

			return subjectLocations;

		} catch (Exception e) {
			Logger.error("SubjectLocation#findBySubjects, error=" + e.getMessage());
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * サブジェクトコードからデータ存在チェック
	 * @param subjectCode サブジェクトコード
	 * @return boolean データ存在有無
	 */
	public final boolean existsBySubjectCode(String subjectCode) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		boolean hasData = false;

		try {
			db = _dbHelper.getReadableDatabase();
			// limit 1 stops at the first match, so getCount is 0 or 1.
			cursor = db.rawQuery(
					"select * from ZSUBJECTLOCATIONS where ZSUBJECT_CODE=? limit 1",
					new String[] { String.valueOf(subjectCode) });
			int num = cursor.getCount();
			if (num > 0) {
				hasData = true;
			}

		} catch (Exception e) {
			Logger.error("SubjectLocationDao#listBySessionCode, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return hasData;
	}

}
