package jp.qualevel.procguide.dao;

import android.content.ContentValues;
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
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.Logger;

/**
 * セッションステータスDAOクラス
 * <p>保存先はこのDAOのDB種別のDB。検索はユーザーDBと情報DBの両方を読み、
 * 最終保存日時が新しい方のフラグを採る(SessionStatus#merge)。</p>
 */
public class SessionStatusDao {
	private Context _context;
	/** DB種別 */
	private DbType _type;

	/**
	 * コンストラクタ
	 *
	 * @param context ApplicationContext
	 * @param type DB種別
	 */
	public SessionStatusDao(Context context, DbType type) {
		_context = context;
		_type = type;
	}

	/**
	 * セッションステータス登録or更新
	 * <p>対象DBはこのDAOのDB種別に依存</p>
	 *
	 * @param obj セッションステータス
	 * @return 登録or更新後のセッションステータス(失敗時はnull)
	 */
	public SessionStatus save(SessionStatus obj) {
		SQLiteDatabase db = null;
		try {
			db = getDbHelper(_type).getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(SessionStatus.COLUMN_SEMINAR_CODE, obj.getSeminarCode());
			cv.put(SessionStatus.COLUMN_TYPE, obj.getType());
			cv.put(SessionStatus.COLUMN_BOOKMARK_FLG, obj.getBookmarkFlg());
			cv.put(SessionStatus.COLUMN_SCHEDULE_FLG, obj.getScheduleFlg());
			cv.put(SessionStatus.COLUMN_BOOKMARK_SEND_FLG, obj.getBookmarkSendFlg());
			cv.put(SessionStatus.COLUMN_SCHEDULE_SEND_FLG, obj.getScheduleSendFlg());
			cv.put(SessionStatus.COLUMN_BOOKMARK_UPDATED_AT, obj.getBookmarkUpdatedAt());
			cv.put(SessionStatus.COLUMN_SCHEDULE_UPDATED_AT, obj.getScheduleUpdatedAt());
			cv.put(SessionStatus.COLUMN_BOOKMARK_LAST_SAVE, obj.getBookmarkLastSave());
			cv.put(SessionStatus.COLUMN_SCHEDULE_LAST_SAVE, obj.getScheduleLastSave());
			if (_type == DbType.ConfitDb) {
				// 情報DBのテーブルには type 列が無い
				cv.remove(SessionStatus.COLUMN_TYPE);
			}

			if (obj.getId() == null) {
				obj.setId(db.insertOrThrow(SessionStatus.TABLE_NAME, null, cv));
			} else {
				db.update(SessionStatus.TABLE_NAME, cv, SessionStatus.COLUMN_ID + "=?",
						new String[] { String.valueOf(obj.getId()) });
			}
			return obj;
		} catch (Exception e) {
			CrashReport.notify(e);
			Logger.error("SessionStatusDao#save, error=" + e.getMessage());
		} finally {
			if (db != null) db.close();
		}
		return null;
	}

	/**
	 * セッションコード検索(無ければ作成)
	 * <p>両方のDBを読みマージする。このDAOのDBに行が無い場合は id を持たないので、保存すると登録になる。</p>
	 *
	 * @param code セッションコード
	 * @return セッションステータス
	 */
	public SessionStatus find_by_code_or_create(String code) {
		SessionStatus own = findByCode(code, _type);
		SessionStatus other = findByCode(code, otherType());
		if (own != null && other != null) {
			return own.merge(other);
		} else if (own != null) {
			return own;
		} else if (other != null) {
			other.reset();
			return other;
		}
		SessionStatus obj = new SessionStatus();
		obj.setSeminarCode(code);
		obj.setBookmarkFlg(SessionStatus.FALSE);
		obj.setScheduleFlg(SessionStatus.FALSE);
		return obj;
	}

	/**
	 * ブックマーク中のセッションコード一覧(両DBのマージ)
	 *
	 * @param all 一覧画面からは true、タイムテーブル等からは false(送信済みかにかかわらず全件を返す)
	 * @return セッションコード一覧
	 */
	public ArrayList<String> findBookmarkCodeList(boolean all) {
		ArrayList<String> codes = new ArrayList<String>();
		for (SessionStatus status : mergedList()) {
			if (SessionStatus.TRUE.equals(status.getBookmarkFlg())) {
				codes.add(status.getSeminarCode());
			}
		}
		return codes;
	}

	/**
	 * 予定に追加したセッションコード一覧(両DBのマージ)
	 *
	 * @param all 一覧画面からは true、タイムテーブル等からは false(送信済みかにかかわらず全件を返す)
	 * @return セッションコード一覧
	 */
	public ArrayList<String> findScheduleCodeList(boolean all) {
		ArrayList<String> codes = new ArrayList<String>();
		for (SessionStatus status : mergedList()) {
			if (SessionStatus.TRUE.equals(status.getScheduleFlg())) {
				codes.add(status.getSeminarCode());
			}
		}
		return codes;
	}

	/**
	 * 同期されていないブックマーク情報(このDAOのDB)
	 *
	 * @return セッションステータス一覧
	 */
	public ArrayList<SessionStatus> bookmark_no_sync_list() {
		return list(_type, SessionStatus.COLUMN_BOOKMARK_SEND_FLG + " = ?",
				new String[] { String.valueOf(SessionStatus.FALSE) }, SessionStatus.COLUMN_BOOKMARK_LAST_SAVE + " asc");
	}

	/**
	 * 同期されていない予定情報(このDAOのDB)
	 *
	 * @return セッションステータス一覧
	 */
	public ArrayList<SessionStatus> schedule_no_sync_list() {
		return list(_type, SessionStatus.COLUMN_SCHEDULE_SEND_FLG + " = ?",
				new String[] { String.valueOf(SessionStatus.FALSE) }, SessionStatus.COLUMN_SCHEDULE_LAST_SAVE + " asc");
	}

	/**
	 * セッションコード検索
	 *
	 * @param code セッションコード
	 * @param type DB種別
	 * @return セッションステータス(無ければnull)
	 */
	public SessionStatus findByCode(String code, DbType type) {
		ArrayList<SessionStatus> list = list(type, SessionStatus.COLUMN_SEMINAR_CODE + " = ?", new String[] { code }, null);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 両DBの全件をセッションコードごとにマージした一覧(コード順)
	 */
	private ArrayList<SessionStatus> mergedList() {
		HashMap<String, SessionStatus> map = new HashMap<String, SessionStatus>();
		for (SessionStatus status : list(_type, null, null, null)) {
			map.put(status.getSeminarCode(), status);
		}
		for (SessionStatus other : list(otherType(), null, null, null)) {
			SessionStatus own = map.get(other.getSeminarCode());
			map.put(other.getSeminarCode(), own == null ? other : own.merge(other));
		}
		ArrayList<String> codes = new ArrayList<String>(map.keySet());
		Collections.sort(codes);
		ArrayList<SessionStatus> result = new ArrayList<SessionStatus>();
		for (String code : codes) {
			result.add(map.get(code));
		}
		return result;
	}

	/**
	 * 指定DBのセッションステータス検索
	 */
	private ArrayList<SessionStatus> list(DbType type, String where, String[] args, String order) {
		ArrayList<SessionStatus> list = new ArrayList<SessionStatus>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getDbHelper(type).getReadableDatabase();
			cursor = db.query(SessionStatus.TABLE_NAME, null, where, args, null, null, order);
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				list.add(getSessionStatus(cursor));
			}
		} catch (Exception e) {
			CrashReport.notify(e);
			Logger.error("SessionStatusDao#list, error=" + e.getMessage());
		} finally {
			if (cursor != null) cursor.close();
			if (db != null) db.close();
		}
		return list;
	}

	/** もう一方のDB種別 */
	private DbType otherType() {
		return _type == DbType.UserDb ? DbType.ConfitDb : DbType.UserDb;
	}

	/**
	 * DB Helper 取得
	 */
	private SQLiteOpenHelper getDbHelper(DbType type) {
		if (type == DbType.UserDb) {
			return new UserDatabaseOpenHelper(_context);
		}
		return new ConfitDatabaseOpenHelper(_context);
	}

	/**
	 * カーソルからセッションステータス取得
	 */
	private SessionStatus getSessionStatus(Cursor c) {
		SessionStatus obj = new SessionStatus();
		obj.setId(c.getLong(c.getColumnIndex(SessionStatus.COLUMN_ID)));
		obj.setSeminarCode(c.getString(c.getColumnIndex(SessionStatus.COLUMN_SEMINAR_CODE)));
		int typeIndex = c.getColumnIndex(SessionStatus.COLUMN_TYPE);
		if (typeIndex >= 0 && !c.isNull(typeIndex)) {
			obj.setType(c.getInt(typeIndex));
		}
		obj.setBookmarkFlg(getInteger(c, SessionStatus.COLUMN_BOOKMARK_FLG));
		obj.setScheduleFlg(getInteger(c, SessionStatus.COLUMN_SCHEDULE_FLG));
		obj.setBookmarkSendFlg(getInteger(c, SessionStatus.COLUMN_BOOKMARK_SEND_FLG));
		obj.setScheduleSendFlg(getInteger(c, SessionStatus.COLUMN_SCHEDULE_SEND_FLG));
		obj.setBookmarkUpdatedAt(c.getString(c.getColumnIndex(SessionStatus.COLUMN_BOOKMARK_UPDATED_AT)));
		obj.setScheduleUpdatedAt(c.getString(c.getColumnIndex(SessionStatus.COLUMN_SCHEDULE_UPDATED_AT)));
		obj.setBookmarkLastSave(c.getString(c.getColumnIndex(SessionStatus.COLUMN_BOOKMARK_LAST_SAVE)));
		obj.setScheduleLastSave(c.getString(c.getColumnIndex(SessionStatus.COLUMN_SCHEDULE_LAST_SAVE)));
		return obj;
	}

	/** NULL は null のままの整数列取得 */
	private static Integer getInteger(Cursor c, String column) {
		int index = c.getColumnIndex(column);
		return c.isNull(index) ? null : c.getInt(index);
	}
}
