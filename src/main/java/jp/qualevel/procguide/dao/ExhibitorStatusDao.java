/*
 * Reads and writes per-exhibitor status rows (bookmark, schedule and visited flags plus bookmark
 * sync fields) in the exhibitor_statuses table, which exists in both a user database and a Confit
 * database. Each DAO is bound to one of these through _type and _dbHelper; writes and the
 * single-DB list queries use that one, while getDbHelper builds a fresh helper whenever the other
 * database is asked for. The combined lookups query both databases and reconcile them, picking or
 * copying bookmark data by comparing the bookmark save or update values. Every method opens the
 * database, runs its statement and closes the cursor and database before returning, so no
 * connection is kept between calls.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.db.UserDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.util.Logger;

/**
 * 出展社ステータスDAOクラス
 *
 */
public class ExhibitorStatusDao {
	/**
	 * Kept so that helpers for the database other than _type, and an ExhibitorDao, can be built on
	 * demand.
	 */
	private Context _context;
	/**
	 * Helper for the database named by _type; getDbHelper returns this instance only when the
	 * requested type equals _type.
	 */
	private SQLiteOpenHelper _dbHelper = null;
	/** DB種別 */
	private DbType _type;

	/**
	 * コンストラクタ
	 *
	 * @param context ApplicationContext
	 */
	public ExhibitorStatusDao(Context context){
		//デフォルトはユーザデータベースを利用
		_dbHelper = new UserDatabaseOpenHelper(context);
		_context = context;
		_type = DbType.UserDb;
	}
	/**
	 * コンストラクタ
	 *
	 * @param context ApplicationContext
	 * @param type DB種別
	 */
	public ExhibitorStatusDao(Context context, DbType type){
		// Any type other than UserDb, including null, selects the Confit database helper.
		if (type == DbType.UserDb) {
			_dbHelper = new UserDatabaseOpenHelper(context);
		} else {
			_dbHelper = new ConfitDatabaseOpenHelper(context);
		}
		_context = context;
		_type = type;
	}

	/**
	 * 出展社ステータス登録or更新
	 * <p>対象DBはこのDAOのDB種別に依存</p>
	 *
	 * @param obj 出展社ステータスオブジェクト
	 * @return 登録or更新後の出展社ステータスオブジェクト
	 */
	public ExhibitorStatus save(ExhibitorStatus obj) {
		Long id = null;

		SQLiteDatabase db = null;
		// Rows are always written to this DAO's own database; merged results read from the other
		// database only become rows here through this method.
		SQLiteOpenHelper helper = getDbHelper(_type);
		try {
			db = helper.getWritableDatabase();

			//INSERT or UPDATE
			ContentValues cv = new ContentValues();
			cv.put("exhibitor_code",	obj.getExhibitorCode());
			cv.put("bookmark_flg",		obj.getBookmarkFlg());
			cv.put("schedule_flg",		obj.getScheduleFlg());
			cv.put("visited_flg",		obj.getVisitedFlg());
			cv.put("bookmark_send_flg", obj.getBookmarkSendFlg());
			cv.put("bookmark_updated_at", obj.getBookmarkUpdatedAt());
			cv.put("bookmark_last_save", obj.getBookmarkLastSave());

			// A null id means "insert new row"; mergeExhibitorStatus clears the id of a record
			// taken from the other database so that saving it inserts here instead of updating an
			// unrelated id.
			if (obj.getId() == null) {// INSERT
				id = db.insert("exhibitor_statuses", null, cv);
			} else {// UPDATE
				id = obj.getId();
				// The count of updated rows is not checked, so updating an id that no longer
				// exists still goes on to read back and returns null.
				db.update("exhibitor_statuses", cv, "id=?", new String[] {String.valueOf(id)});
			}
			// The row is read back from this DAO's own database. An id of -1 from a failed insert
			// finds no row.
			return findById(id, _type);
		} catch(Exception e) {
			Logger.error("ExhibitorStatusDao#save, error=" + e.getMessage());
		} finally {
			if (db != null) db.close();
		}
		return null;
	}

	/**
	 * 出展社ステータス削除
	 * <p>対象DBはこのDAOのDB種別に依存</p>
	 *
	 * @param obj 出展社ステータスオブジェクト
	 * @return 削除結果(true:成功,false:失敗)
	 */
	public boolean delete(ExhibitorStatus obj){
		// Deletes by id alone, so the row is removed only from this DAO's database; a matching row
		// in the other database is left in place.
		SQLiteOpenHelper helper = getDbHelper(_type);
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// 削除
			db.delete("exhibitor_statuses", "id=?", new String[] { String.valueOf(obj.getId()) });
			// true only means no exception was thrown; deleting an id with no matching row also
			// returns true.
			return true;

		} catch (Exception e) {
			Logger.error("ExhibitorStatusDao#delete, error=" + e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return false;
	}

	/**
	 * 出展社ステータス削除(全て)
	 * <p>対象DBはこのDAOのDB種別に依存</p>
	 *
	 * @return 削除結果(true:成功,false:失敗)
	 */
	public boolean deleteAll(){
		SQLiteOpenHelper helper = getDbHelper(_type);
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// 削除
			db.delete("exhibitor_statuses", null, null);
			return true;

		} catch (Exception e) {
			Logger.error("ExhibitorStatusDao#deleteAll, error=" + e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return false;
	}

	/**
	 * 出展社ステータス取得
	 *
	 * @param id ID
	 * @return 出展社ステータスオブジェクト
	 */
	public ExhibitorStatus findById(Long id) {
		// Both databases are queried independently; each call opens and closes its own connection.
		ExhibitorStatus user = findById(id, DbType.UserDb);
		ExhibitorStatus confit = findById(id, DbType.ConfitDb);

		if (user != null && confit != null) {
			// Strict comparison: when both rows have equal bookmark last-save values the Confit
			// row wins, e.g. 100 vs 100 returns confit, 101 vs 100 returns user.
			if (user.getBookmarkLastSaveLong() > confit.getBookmarkLastSaveLong()) {
				return user;
			} else {
				return confit;
			}
		} else if (user != null) {
			return user;
		} else if (confit != null) {
			return confit;
		} else {
			return null;
		}
	}

	/**
	 * 出展社ステータス取得
	 *
	 * @param id ID
	 * @param type DB種別
	 * @return 出展社ステータスオブジェクト
	 */
	public ExhibitorStatus findById(Long id, DbType type) {
		ExhibitorStatus obj = null;
		Cursor cursor = null;
		SQLiteDatabase db = null;

		SQLiteOpenHelper helper = getDbHelper(type);
		try {
			db = helper.getReadableDatabase();
			// クエリ発行
			cursor = db.query(
					"exhibitor_statuses",
					null,
					"id=?",
					new String[] { String.valueOf(id) },
					null, null, null);
			// No row gives null directly; the finally block still closes the cursor and database.
			if (cursor.getCount() == 0) {
				return null;
			}
			cursor.moveToFirst();
			// カーソルからモデル作成
			obj = getExhibitorStatus(cursor);
		} catch (Exception e) {
			// Failures are logged and swallowed, so callers see null both for "not found" and for
			// an error.
			Logger.error("ExhibitorStatusDao#findById, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return obj;
	}

	/**
	 * 出展社コード検索(全て)
	 *
	 * @param code 出展社コード
	 * @return 出展社ステータスオブジェクト
	 */
	public ExhibitorStatus findByCode(String code) {
		// Unlike findById(Long), the two rows are not just chosen between but merged relative to
		// this DAO's own type.
		ExhibitorStatus user = findByCode(code, DbType.UserDb);
		ExhibitorStatus confit = findByCode(code, DbType.ConfitDb);

		return mergeExhibitorStatus(user, confit);
	}

	/**
	 * 出展社コード検索
	 *
	 * @param code 出展社コード
	 * @param type DB種別
	 * @return 出展社ステータスオブジェクト
	 */
	public ExhibitorStatus findByCode(String code, DbType type) {
		ExhibitorStatus obj = null;
		Cursor cursor = null;
		SQLiteDatabase db = null;

		SQLiteOpenHelper helper = getDbHelper(type);
		try {
			db = helper.getReadableDatabase();
			// クエリ発行
			cursor = db.query(
					"exhibitor_statuses",
					null,
					"exhibitor_code=?",
					new String[] { code },
					null, null, null);
			// If several rows share the code, only the first one returned by the query is used.
			if (cursor.getCount() == 0) {
				return null;
			}
			cursor.moveToFirst();
			// カーソルからモデル作成
			obj = getExhibitorStatus(cursor);
		} catch (Exception e) {
			Logger.error("ExhibitorStatusDao#findByCode, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return obj;
	}

	/**
	 * 出展社ステータスリスト取得(ブックマーク判定用の全件)
	 *
	 * @param type DB種別
	 * @return 出展社ステータスリスト
	 */
	public ArrayList<ExhibitorStatus> findBookmarkCodeList(DbType type){
		// 戻り値(リスト)
		ArrayList<ExhibitorStatus> list = new ArrayList<ExhibitorStatus>();
		// May create a new helper when type differs from _type; that helper is only used for this
		// call.
		SQLiteOpenHelper helper = getDbHelper(type);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// SQL
			final StringBuilder sql = new StringBuilder(100);
			// No where clause: all rows are returned regardless of bookmark_flg, because the
			// bookmark decision is made later, after merging with the other database.
			sql.append("select * from ").append("exhibitor_statuses");
			// ソート順
			sql.append(" order by ").append("exhibitor_code").append(" asc");

			// Exceptions here are not caught, so they propagate to the caller after the finally
			// block closes resources.
			cursor = db.rawQuery(sql.toString(), null);
			// カーソルから出展社リスト作成
			for (cursor.moveToFirst();
					cursor.isAfterLast() == false;
					cursor.moveToNext()) {
				list.add(getExhibitorStatus(cursor));
			}
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return list;
	}

	/**
	 * 出展社ステータスリスト取得(ブックマーク)
	 * <p>対象DBは両方</p>
	 *
	 * @return {@code ArrayList<String>} : 出展社リスト
	 */
	public ArrayList<String> findBookmarkCodeList() {
		// Both lists come back sorted by exhibitor_code, which fixes the order of the merged
		// result.
		ArrayList<ExhibitorStatus> user = findBookmarkCodeList(DbType.UserDb);
		ArrayList<ExhibitorStatus> confit = findBookmarkCodeList(DbType.ConfitDb);

		return mergeExhibitorStatusList(user, confit);
	}

	/**
	 * 出展社ステータスリスト取得(スケジュール)
	 * <p>対象DBはこのDAOのDB種別に依存</p>
	 *
	 * @return 出展社リスト
	 */
	public ArrayList<String> findScheduleCodeList() {
		// 戻り値(リスト)
		ArrayList<String> list = new ArrayList<String>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			// _dbHelper is the same helper getDbHelper(_type) would return.
			db = _dbHelper.getReadableDatabase();
			// SQL
			final StringBuilder sql = new StringBuilder(100);
			sql.append("select * from ").append("exhibitor_statuses")
				.append(" where ").append("schedule_flg").append(" = ").append(ExhibitorStatus.TRUE);
			// ソート順
			sql.append(" order by ").append("exhibitor_code").append(" asc");

			cursor = db.rawQuery(sql.toString(), null);
			// カーソルから出展社リスト作成
			for (cursor.moveToFirst();
					cursor.isAfterLast() == false;
					cursor.moveToNext()) {
				// Only codes are returned; the full status built from the row is discarded.
				list.add(getExhibitorStatus(cursor).getExhibitorCode());
			}
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return list;
	}

	/**
	 * 出展社ステータスリスト取得(来場済み)
	 * <p>対象DBはこのDAOのDB種別に依存</p>
	 *
	 * @return 出展社リスト
	 */
	public ArrayList<String> findVisitedCodeList() {
		// 戻り値(リスト)
		ArrayList<String> list = new ArrayList<String>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = _dbHelper.getReadableDatabase();
			// SQL
			final StringBuilder sql = new StringBuilder(100);
			sql.append("select * from ").append("exhibitor_statuses")
				.append(" where ").append("visited_flg").append(" = ").append(ExhibitorStatus.TRUE);
			// ソート順
			sql.append(" order by ").append("exhibitor_code").append(" asc");

			cursor = db.rawQuery(sql.toString(), null);
			// カーソルから出展社リスト作成
			for (cursor.moveToFirst();
					cursor.isAfterLast() == false;
					cursor.moveToNext()) {
				list.add(getExhibitorStatus(cursor).getExhibitorCode());
			}
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return list;
	}

	/**
	 * 出展社ステータスリスト取得(ブックマーク未来場)
	 * <p>対象DBはこのDAOのDB種別に依存</p>
	 *
	 * @return 出展社リスト
	 */
	public ArrayList<String> findBookmarkAndNotVisitedCodeList() {
		// 戻り値(リスト)
		ArrayList<String> list = new ArrayList<String>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = _dbHelper.getReadableDatabase();
			// SQL
			final StringBuilder sql = new StringBuilder(100);
			// Selects rows bookmarked but not yet visited; both flag constants are inlined into
			// the SQL string.
			sql.append("select * from ").append("exhibitor_statuses")
				.append(" where ").append("bookmark_flg").append(" = ").append(ExhibitorStatus.TRUE)
				.append(" and ").append("visited_flg").append(" = ").append(ExhibitorStatus.FALSE);
			// ソート順
			sql.append(" order by ").append("exhibitor_code").append(" asc");

			cursor = db.rawQuery(sql.toString(), null);
			// カーソルから出展社リスト作成
			for (cursor.moveToFirst();
					cursor.isAfterLast() == false;
					cursor.moveToNext()) {
				list.add(getExhibitorStatus(cursor).getExhibitorCode());
			}
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return list;
	}

	/**
	 * 出展社ステータスリスト取得(ブックマーク外来場済み)
	 * <p>対象DBはこのDAOのDB種別に依存</p>
	 * @return 出展社リスト
	 */
	public ArrayList<String> findNotBookmarkAndVisitedCodeList() {
		// 戻り値(リスト)
		ArrayList<String> list = new ArrayList<String>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = _dbHelper.getReadableDatabase();
			// SQL
			final StringBuilder sql = new StringBuilder(100);
			// Inverse of the previous query: visited rows whose bookmark flag is FALSE.
			sql.append("select * from ").append("exhibitor_statuses")
				.append(" where ").append("bookmark_flg").append(" = ").append(ExhibitorStatus.FALSE)
				.append(" and ").append("visited_flg").append(" = ").append(ExhibitorStatus.TRUE);
			// ソート順
			sql.append(" order by ").append("exhibitor_code").append(" asc");

			cursor = db.rawQuery(sql.toString(), null);
			// カーソルから出展社リスト作成
			for (cursor.moveToFirst();
					cursor.isAfterLast() == false;
					cursor.moveToNext()) {
				list.add(getExhibitorStatus(cursor).getExhibitorCode());
			}
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return list;
	}

	/**
	 * 出展社ステータスリスト取得(ブックマーク&来場済み)
	 * <p>対象DBはこのDAOのDB種別に依存</p>
	 *
	 * @return 出展社リスト
	 */
	public ArrayList<String> findBookmarkAndVisitedCodeList() {
		// 戻り値(リスト)
		ArrayList<String> list = new ArrayList<String>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = _dbHelper.getReadableDatabase();
			// SQL
			final StringBuilder sql = new StringBuilder(100);
			sql.append("select * from ").append("exhibitor_statuses")
				.append(" where ").append("bookmark_flg").append(" = ").append(ExhibitorStatus.TRUE)
				.append(" and ").append("visited_flg").append(" = ").append(ExhibitorStatus.TRUE);
			// ソート順
			sql.append(" order by ").append("exhibitor_code").append(" asc");

			cursor = db.rawQuery(sql.toString(), null);
			// カーソルから出展社リスト作成
			for (cursor.moveToFirst();
					cursor.isAfterLast() == false;
					cursor.moveToNext()) {
				list.add(getExhibitorStatus(cursor).getExhibitorCode());
			}
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return list;
	}

	/**
	 * ブックマーク件数取得
	 *
	 * @return ブックマーク件数
	 */
	public int getBookmarkCount(){
		// Uses the merged bookmark codes from both databases, then passes them to
		// ExhibitorDao.countExistExhibitor and returns its result rather than the list size.
		ArrayList<String> codeList = findBookmarkCodeList();
		ExhibitorDao dao = new ExhibitorDao(_context);
		return dao.countExistExhibitor(codeList);
	}

	/**
	 * スケジュール件数取得
	 *
	 * @return スケジュール件数
	 */
	public int getScheduleCount(){
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = _dbHelper.getReadableDatabase();
			// Counts only this DAO's database, unlike getBookmarkCount which merges both.
			String sql = "select count(id) from exhibitor_statuses where schedule_flg = " + ExhibitorStatus.TRUE;
			cursor = db.rawQuery(sql, null);

			// count() always yields one row, so moveToFirst failing is not expected; 0 is returned
			// on that path and on any logged error.
			if (cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
		} catch(Exception e) {
			Logger.error(e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return 0;
	}

	/**
	 * 同期されていないブックマーク情報の取得
	 *
	 * @return ExhibitorStatusリスト
	 */
	public ArrayList<ExhibitorStatus> getNoSyncBookmarkList(){
		ArrayList<ExhibitorStatus> list = new ArrayList<ExhibitorStatus>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = _dbHelper.getReadableDatabase();

			// Rows whose bookmark_send_flg is FALSE are treated as not yet synced; they are
			// returned ordered by bookmark_last_save ascending, so the oldest saves come first.
			cursor = db.query(
					"exhibitor_statuses",
					null,
					"bookmark_send_flg = ?",
					new String[] { String.valueOf(ExhibitorStatus.FALSE) },
					null, null,
					"bookmark_last_save asc");

			// カーソルから出展社リスト作成
			for (cursor.moveToFirst();
					cursor.isAfterLast() == false;
					cursor.moveToNext()) {
				list.add(getExhibitorStatus(cursor));
			}
		} catch(Exception e) {
			Logger.error("ExhibitorStatusDao#getNoSyncBookmarkList, error=" + e.getMessage());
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
	 * 出展社ステータスリストマージ(ブックマーク)
	 *
	 * @param user ユーザーDBリスト
	 * @param confit 情報DBリスト
	 * @return 出展社リスト
	 */
	private ArrayList<String> mergeExhibitorStatusList(
			ArrayList<ExhibitorStatus> user, ArrayList<ExhibitorStatus> confit) {
		// map holds the winning status per code; codeList keeps first-seen order so output order
		// does not depend on HashMap iteration.
		HashMap<String, ExhibitorStatus> map = new HashMap<String, ExhibitorStatus>();
		ArrayList<String> codeList = new ArrayList<String>();
		ArrayList<String> retList = new ArrayList<String>();

		// User rows are loaded first, so on duplicate codes within the user list the later row
		// replaces the earlier one in map while the code is listed twice in codeList.
		for (int i = 0; i < user.size(); i++) {
			ExhibitorStatus obj = user.get(i);
			map.put(obj.getExhibitorCode(), obj);
			codeList.add(obj.getExhibitorCode());
		}

		for (int i = 0; i < confit.size(); i++) {
			ExhibitorStatus obj = confit.get(i);
			if (map.containsKey(obj.getExhibitorCode())) {
				ExhibitorStatus org = map.get(obj.getExhibitorCode());
				// A Confit row replaces the user row only when its bookmark update value is
				// strictly greater; ties keep the user row.
				if (obj.getBookmarkUpdatedLastLong() > org.getBookmarkUpdatedLastLong()) {
					map.remove(obj.getExhibitorCode());
					map.put(obj.getExhibitorCode(), obj);
				}
			} else {
				map.put(obj.getExhibitorCode(), obj);
				// Codes found only in Confit are appended after all user codes, e.g. user [A, C]
				// and Confit [B, C] give order A, C, B.
				codeList.add(obj.getExhibitorCode());
			}
		}

		for (int i = 0; i < codeList.size(); i++) {
			ExhibitorStatus status = map.get(codeList.get(i));
			// The bookmark flag is tested only after choosing the winner, so a newer unbookmarked
			// Confit row hides an older bookmarked user row.
			if (status.getBookmarkFlg() == ExhibitorStatus.TRUE) {
				retList.add(status.getExhibitorCode());
			}
		}
		return retList;
	}

	/**
	 * ExhibitorStatusマージ
	 *
	 * @param user ユーザーDBExhibitorStatus
	 * @param confit 情報DBExhibitorStatus
	 * @return マージ後の出展社ステータスオブジェクト
	 */
	private ExhibitorStatus mergeExhibitorStatus(ExhibitorStatus user, ExhibitorStatus confit) {

		// Single-source case: the id is kept only if the row came from this DAO's own database;
		// otherwise it is nulled so that save() inserts it.
		if (user != null && confit == null) {
			if (_type == DbType.ConfitDb) {
				user.setId(null);
			}
			return user;
		} else if (user == null && confit != null) {
			if (_type == DbType.UserDb) {
				confit.setId(null);
			}
			return confit;
		} else if (user == null && confit == null) {
			return null;
		}

		// The record from this DAO's database is returned with its own id and non-bookmark fields,
		// and only the four bookmark fields are taken from the other record when that record's
		// last save is equal or newer.
		if (_type == DbType.UserDb) {
			// With >= a tie favours the other database, e.g. user 100 and Confit 100 with type
			// UserDb copies Confit's bookmark values into the user record.
			if (confit.getBookmarkLastSaveLong() >= user.getBookmarkLastSaveLong()) {
				user.setBookmarkFlg(confit.getBookmarkFlg());
				user.setBookmarkLastSave(confit.getBookmarkLastSave());
				user.setBookmarkSendFlg(confit.getBookmarkSendFlg());
				user.setBookmarkUpdatedAt(confit.getBookmarkUpdatedAt());
			}
			return user;
		} else {
			// Mirror of the UserDb branch for a Confit-bound DAO: user bookmark data wins when its
			// last save is equal or newer.
			if (user.getBookmarkLastSaveLong() >= confit.getBookmarkLastSaveLong()) {
				confit.setBookmarkFlg(user.getBookmarkFlg());
				confit.setBookmarkLastSave(user.getBookmarkLastSave());
				confit.setBookmarkSendFlg(user.getBookmarkSendFlg());
				confit.setBookmarkUpdatedAt(user.getBookmarkUpdatedAt());
			}
			return confit;
		}
	}

	/**
	 * DB Helper 取得
	 *
	 * @param type DB種別
	 * @return DB Helper
	 */
	private SQLiteOpenHelper getDbHelper(DbType type) {
		// Returns the shared helper for this DAO's own type; for the other type a new helper is
		// created on every call and not cached.
		if (_type == type) {
			return _dbHelper;
		} else {
			if (type == DbType.UserDb) {
				return new UserDatabaseOpenHelper(_context);
			} else {
				return new ConfitDatabaseOpenHelper(_context);
			}
		}
	}

	/**
	 * カーソルから出展社ステータスレコード取得
	 *
	 * @param cursor カーソル
	 * @return 出展社ステータスオブジェクト
	 */
	private ExhibitorStatus getExhibitorStatus(Cursor cursor) {
		// Positions follow the table's column order as returned by select *, which differs from
		// the order save() puts values; the table schema must keep this order for the mapping to
		// stay correct.
		final int FILD_ID = 0;
		final int FILD_EXHIBITOR_CODE = 1;
		final int FILD_BOOKMARK_FLG = 2;
		final int FILD_SCHEDULE_FLG = 3;
		final int FILD_BOOKMARK_SEND_FLG = 4;
		final int FILD_BOOKMARK_UPDATED_AT = 5;
		final int FILD_BOOKMARK_LAST_SAVE = 6;
		final int FILD_VISITED_FLG = 7;

		ExhibitorStatus obj = new ExhibitorStatus();
		// Each getter reads by position, so a row must contain at least eight columns or the
		// cursor access fails.
		obj.setId(cursor.getLong(FILD_ID));
		obj.setExhibitorCode(cursor.getString(FILD_EXHIBITOR_CODE));
		obj.setBookmarkFlg(cursor.getInt(FILD_BOOKMARK_FLG));
		obj.setScheduleFlg(cursor.getInt(FILD_SCHEDULE_FLG));
		obj.setBookmarkSendFlg(cursor.getInt(FILD_BOOKMARK_SEND_FLG));
		obj.setBookmarkUpdatedAt(cursor.getString(FILD_BOOKMARK_UPDATED_AT));
		obj.setBookmarkLastSave(cursor.getString(FILD_BOOKMARK_LAST_SAVE));
		obj.setVisitedFlg(cursor.getInt(FILD_VISITED_FLG));
		return obj;
	}
}
