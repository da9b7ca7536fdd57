/*
 * Stores per-session bookmark and schedule flags, their send state and their timestamps, in a
 * table kept by both the user database and the information database. Writes go only to the
 * database of the DbType chosen at construction. Lookups for display read both databases and
 * combine rows by seminar code through StatusDao's merge hooks. The no-sync lists read only this
 * DAO's own database and return the rows whose send flags still mark them unsent.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.Logger;

/**
 * セッションステータスDAOクラス
 * <p>保存先はこのDAOのDB種別のDB。検索はユーザーDBと情報DBの両方を読み、
 * 最終保存日時が新しい方のフラグを採る(SessionStatus#merge)。</p>
 */
public class SessionStatusDao extends StatusDao<SessionStatus> {

	/**
	 * コンストラクタ
	 *
	 * @param context ApplicationContext
	 * @param type DB種別
	 */
	public SessionStatusDao(Context context, DbType type) {
		super(context, type, SessionStatus.TABLE_NAME);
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

			// No id means this DAO's database has no row yet, so insertOrThrow adds one and its
			// row id becomes the object's id; the next save then updates that row.
			if (obj.getId() == null) {
				obj.setId(db.insertOrThrow(SessionStatus.TABLE_NAME, null, cv));
			} else {
				db.update(SessionStatus.TABLE_NAME, cv, SessionStatus.COLUMN_ID + "=?",
						new String[] { String.valueOf(obj.getId()) });
			}
			return obj;
		} catch (Exception e) {
			// Any failure, including a failed insert, is reported and returns null, leaving the
			// object's id unchanged.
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
		// There are four cases. Rows in both databases are merged; an own row alone is returned as
		// read; a row only in the other database is reset and returned; with no row, a new status
		// is built that holds only the code, with both flags set to FALSE. The result is never
		// null.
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
		// mergedList with no filter covers every row of both databases, so the codes come out in
		// ascending string order; a null or FALSE flag leaves a code out.
		for (SessionStatus status : mergedList(null, null)) {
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
		for (SessionStatus status : mergedList(null, null)) {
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
		// Only this DAO's database is read. Rows whose send flag is NULL do not match the SQL
		// equality and are left out; the rest come in order of last save, oldest first.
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
	 * カーソルからセッションステータス取得
	 */
	@Override
	SessionStatus fromCursor(Cursor c) {
		SessionStatus obj = new SessionStatus();
		obj.setId(c.getLong(c.getColumnIndex(SessionStatus.COLUMN_ID)));
		obj.setSeminarCode(c.getString(c.getColumnIndex(SessionStatus.COLUMN_SEMINAR_CODE)));
		// The information database table lacks the type column, so getColumnIndex gives -1 there
		// and type stays unset; a NULL type is also left unset.
		int typeIndex = c.getColumnIndex(SessionStatus.COLUMN_TYPE);
		if (typeIndex >= 0 && !c.isNull(typeIndex)) {
			obj.setType(c.getInt(typeIndex));
		}
		// getInteger keeps NULL flags as null instead of 0.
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

	/**
	 * The seminar code is the key StatusDao uses to pair rows from the two databases.
	 */
	@Override
	String codeOf(SessionStatus obj) {
		return obj.getSeminarCode();
	}

	@Override
	SessionStatus merge(SessionStatus own, SessionStatus other) {
		return own.merge(other);
	}
}
