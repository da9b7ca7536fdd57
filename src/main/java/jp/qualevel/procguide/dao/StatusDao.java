/*
 * Base for status DAOs whose table exists in both the user database and the information database.
 * Subclasses convert cursor rows, name the key code and merge two rows, while the base queries
 * either database and combines rows by code. Every query opens a fresh helper and closes it again,
 * so no connection is held between calls.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.db.UserDatabaseOpenHelper;
import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.Logger;

/**
 * ステータスDAO共通処理(SessionStatusDao, SubjectStatusDao)
 * <p>同じ表をユーザーDBと情報DBの両方に持つステータスの検索と、両DBの行のコードごとのマージ。</p>
 *
 * @param <T> ステータスモデル
 */
abstract class StatusDao<T> {
	protected Context _context;
	/** DB種別 */
	protected DbType _type;
	/** テーブル名 */
	private String _table;

	/**
	 * コンストラクタ
	 *
	 * @param context ApplicationContext
	 * @param type DB種別
	 * @param table テーブル名
	 */
	StatusDao(Context context, DbType type, String table) {
		_context = context;
		_type = type;
		_table = table;
	}

	/** カーソルからステータス取得 */
	abstract T fromCursor(Cursor c);

	/** マージのキーになるコード */
	abstract String codeOf(T obj);

	/** このDAOのDBの行と他方のDBの行のマージ */
	abstract T merge(T own, T other);

	/**
	 * 両DBの行をコードごとにマージした一覧(コード順)
	 */
	ArrayList<T> mergedList(String where, String[] args) {
		// Own rows go in first, keyed by code; a later own row with the same code replaces the
		// earlier one. Each row from the other database is then merged onto the own row with its
		// code, or added as it is.
		HashMap<String, T> map = new HashMap<String, T>();
		for (T status : list(_type, where, args, null)) {
			map.put(codeOf(status), status);
		}
		for (T other : list(otherType(), where, args, null)) {
			T own = map.get(codeOf(other));
			map.put(codeOf(other), own == null ? other : merge(own, other));
		}
		ArrayList<String> codes = new ArrayList<String>(map.keySet());
		// Codes sort as plain strings; for example, "S10" comes before "S2".
		Collections.sort(codes);
		ArrayList<T> result = new ArrayList<T>();
		for (String code : codes) {
			result.add(map.get(code));
		}
		return result;
	}

	/**
	 * 指定DBのステータス検索
	 */
	ArrayList<T> list(DbType type, String where, String[] args, String order) {
		// Failures are reported and the rows read so far are returned, so callers never get null.
		ArrayList<T> list = new ArrayList<T>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getDbHelper(type).getReadableDatabase();
			cursor = db.query(_table, null, where, args, null, null, order);
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				list.add(fromCursor(cursor));
			}
		} catch (Exception e) {
			CrashReport.notify(e);
			Logger.error(getClass().getSimpleName() + "#list, error=" + e.getMessage());
		} finally {
			if (cursor != null) cursor.close();
			if (db != null) db.close();
		}
		return list;
	}

	/** もう一方のDB種別 */
	DbType otherType() {
		// Any type other than UserDb maps to UserDb.
		return _type == DbType.UserDb ? DbType.ConfitDb : DbType.UserDb;
	}

	/**
	 * DB Helper 取得
	 */
	SQLiteOpenHelper getDbHelper(DbType type) {
		if (type == DbType.UserDb) {
			return new UserDatabaseOpenHelper(_context);
		}
		return new ConfitDatabaseOpenHelper(_context);
	}

	/** NULL は null のままの整数列取得 */
	static Integer getInteger(Cursor c, String column) {
		int index = c.getColumnIndex(column);
		// Keeps SQL NULL as null, where Cursor.getInt alone would give 0.
		return c.isNull(index) ? null : c.getInt(index);
	}
}
