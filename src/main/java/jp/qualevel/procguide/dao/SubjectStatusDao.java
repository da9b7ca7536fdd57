/*
 * Keeps per-subject bookmark and schedule flags, together with session code, send state and
 * timestamps. Writes go only to the database of this DAO's DbType, while display queries read both
 * databases and merge rows by subject code through StatusDao. Most list, code and count methods
 * funnel into bookmarkList or scheduleList, which filter the merged rows with SubjectStatus's own
 * tests, optionally limited to one session. Session-level states combine those subject lists with
 * the session's own flags from SessionStatusDao, and one date query checks the scheduled codes
 * against the main session tables.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.Logger;

/**
 * 演題ステータスDAOクラス
 * <p>保存先はこのDAOのDB種別のDB。検索はユーザーDBと情報DBの両方を読み、
 * 最終保存日時が新しい方のフラグを採る(SubjectStatus#merge)。</p>
 */
public class SubjectStatusDao extends StatusDao<SubjectStatus> {

	/**
	 * コンストラクタ
	 *
	 * @param context ApplicationContext
	 * @param type DB種別
	 */
	public SubjectStatusDao(Context context, DbType type) {
		super(context, type, SubjectStatus.TABLE_NAME);
	}

	/**
	 * 演題ステータス登録or更新
	 * <p>対象DBはこのDAOのDB種別に依存</p>
	 *
	 * @param obj 演題ステータス
	 * @return 登録or更新後の演題ステータス(失敗時はnull)
	 */
	public SubjectStatus save(SubjectStatus obj) {
		SQLiteDatabase db = null;
		try {
			db = getDbHelper(_type).getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(SubjectStatus.COLUMN_SESSION_CODE, obj.getSessionCode());
			cv.put(SubjectStatus.COLUMN_SUBJECT_CODE, obj.getSubjectCode());
			cv.put(SubjectStatus.COLUMN_BOOKMARK_FLG, obj.getBookmarkFlg());
			cv.put(SubjectStatus.COLUMN_SCHEDULE_FLG, obj.getScheduleFlg());
			cv.put(SubjectStatus.COLUMN_BOOKMARK_SEND_FLG, obj.getBookmarkSendFlg());
			cv.put(SubjectStatus.COLUMN_SCHEDULE_SEND_FLG, obj.getScheduleSendFlg());
			cv.put(SubjectStatus.COLUMN_BOOKMARK_UPDATED_AT, obj.getBookmarkUpdatedAt());
			cv.put(SubjectStatus.COLUMN_SCHEDULE_UPDATED_AT, obj.getScheduleUpdatedAt());
			cv.put(SubjectStatus.COLUMN_BOOKMARK_LAST_SAVE, obj.getBookmarkLastSave());
			cv.put(SubjectStatus.COLUMN_SCHEDULE_LAST_SAVE, obj.getScheduleLastSave());

			// No id means no row in this DAO's database yet, so the insert's row id is stored on
			// the object and a later save updates that row. On any failure null is returned and
			// the id is left unchanged.
			if (obj.getId() == null) {
				obj.setId(db.insertOrThrow(SubjectStatus.TABLE_NAME, null, cv));
			} else {
				db.update(SubjectStatus.TABLE_NAME, cv, SubjectStatus.COLUMN_ID + "=?",
						new String[] { String.valueOf(obj.getId()) });
			}
			return obj;
		} catch (Exception e) {
			CrashReport.notify(e);
			Logger.error("SubjectStatusDao#save, error=" + e.getMessage());
		} finally {
			if (db != null) db.close();
		}
		return null;
	}

	/**
	 * 演題コード検索(無ければ作成)
	 * <p>両方のDBを読みマージする。このDAOのDBに行が無い場合は id を持たないので、保存すると登録になる。</p>
	 *
	 * @param code 演題コード
	 * @return 演題ステータス
	 */
	public SubjectStatus findByCodeOrCreate(String code) {
		// The cases match SessionStatusDao: both rows merge, an own row returns as read, a row
		// only in the other database is reset first, and no row gives a new status with FALSE
		// flags and no session code. The result is never null.
		SubjectStatus own = findByCode(code, _type);
		SubjectStatus other = findByCode(code, otherType());
		if (own != null && other != null) {
			return own.merge(other);
		} else if (own != null) {
			return own;
		} else if (other != null) {
			other.reset();
			return other;
		}
		SubjectStatus obj = new SubjectStatus();
		obj.setSubjectCode(code);
		obj.setBookmarkFlg(SubjectStatus.FALSE);
		obj.setScheduleFlg(SubjectStatus.FALSE);
		return obj;
	}

	/**
	 * 演題コード検索
	 *
	 * @param code 演題コード
	 * @param type DB種別
	 * @return 演題ステータス(無ければnull)
	 */
	public SubjectStatus findByCode(String code, DbType type) {
		ArrayList<SubjectStatus> list = list(type, SubjectStatus.COLUMN_SUBJECT_CODE + " = ?", new String[] { code }, null);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * ブックマーク中の演題コード一覧(両DBのマージ)
	 *
	 * @param all 一覧画面からは true、タイムテーブル等からは false(送信済みかにかかわらず全件を返す)
	 * @return 演題コード一覧
	 */
	public ArrayList<String> findBookmarkCodeList(boolean all) {
		// Codes come in ascending string order from the merged list.
		return codes(bookmarkList(null, true));
	}

	/**
	 * 予定に追加した演題コード一覧(両DBのマージ)
	 *
	 * @param all 一覧画面からは true、タイムテーブル等からは false(送信済みかにかかわらず全件を返す)
	 * @return 演題コード一覧
	 */
	public ArrayList<String> findScheduleCodeList(boolean all) {
		return codes(scheduleList(null, true));
	}

	/**
	 * 指定日のセッションの演題のうち予定に追加したものの演題コード一覧
	 *
	 * @param date 日付(yyyy/MM/dd)
	 * @param all 一覧画面からは true、タイムテーブル等からは false(送信済みかにかかわらず全件を返す)
	 * @return 演題コード一覧
	 */
	public ArrayList<String> findScheduleCodeListByDate(String date, boolean all) {
		// Scheduled codes are collected from both databases first, then checked against the main
		// database for the session date.
		ArrayList<String> codes = findScheduleCodeList(all);
		ArrayList<String> result = new ArrayList<String>();
		// No scheduled codes means nothing to match, so the database is not opened.
		if (codes.isEmpty()) {
			return result;
		}
		// One placeholder per code; for example, three codes give "?,?,?", and the arguments
		// become code1, code2, code3, then the date for the last placeholder.
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < codes.size(); i++) {
			marks.append(i == 0 ? "?" : ",?");
		}
		ArrayList<String> args = new ArrayList<String>(codes);
		args.add(date);
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = new DatabaseOpenHelper(_context).getReadableDatabase();
			// Subjects are joined to their session by primary key, and only those whose session
			// falls on the date are kept; the result follows the query's order, not code order.
			c = db.rawQuery("select ZSUBJECTS.ZCODE from ZSUBJECTS join ZSESSIONS on ZSUBJECTS.ZSESSION = ZSESSIONS.Z_PK"
					+ " where ZSUBJECTS.ZCODE in (" + marks + ") and ZSESSIONS.ZDATE = ?",
					args.toArray(new String[args.size()]));
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				result.add(c.getString(0));
			}
		} catch (Exception e) {
			// A query failure is reported and returns the codes read so far.
			CrashReport.notify(e);
			Logger.error("SubjectStatusDao#findScheduleCodeListByDate, error=" + e.getMessage());
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}
		return result;
	}

	/**
	 * セッション内のブックマーク中の演題コード一覧
	 *
	 * @param sessionCode セッションコード
	 * @return 演題コード一覧
	 */
	public ArrayList<String> findBookmarkCodeListBySessionCode(String sessionCode) {
		return codes(bookmarkList(sessionCode, true));
	}

	/**
	 * セッション内の予定に追加した演題コード一覧
	 *
	 * @param sessionCode セッションコード
	 * @return 演題コード一覧
	 */
	public ArrayList<String> findScheduleCodeListBySeminarId(String sessionCode) {
		return codes(scheduleList(sessionCode, true));
	}

	/**
	 * セッション内のブックマーク中の演題ステータス一覧
	 *
	 * @param sessionCode セッションコード
	 * @return 演題ステータス一覧
	 */
	public ArrayList<SubjectStatus> bookmarkListBySessionCode(String sessionCode) {
		return bookmarkList(sessionCode, true);
	}

	/**
	 * セッション内の予定に追加した演題ステータス一覧
	 *
	 * @param sessionCode セッションコード
	 * @return 演題ステータス一覧
	 */
	public ArrayList<SubjectStatus> scheduleListBySessionCode(String sessionCode) {
		return scheduleList(sessionCode, true);
	}

	/**
	 * 予定に追加した演題ステータス一覧(両DBのマージ)
	 *
	 * @return 演題ステータス一覧
	 */
	public ArrayList<SubjectStatus> scheduleList() {
		// Unfiltered, so it covers every scheduled subject in every session.
		return scheduleList(null, true);
	}

	/**
	 * ブックマーク件数
	 *
	 * @return ブックマーク中の演題数
	 */
	public int getBookmarkCount() {
		// Counts distinct subject codes across both databases after merging, so a subject saved in
		// both databases counts once.
		return findBookmarkCodeList(true).size();
	}

	/**
	 * 予定件数
	 *
	 * @return 予定に追加した演題数
	 */
	public int getScheduleCount() {
		return findScheduleCodeList(true).size();
	}

	/**
	 * セッションのブックマーク状態
	 * <p>セッション内の演題かセッション自体がブックマーク中なら TRUE</p>
	 *
	 * @param sessionCode セッションコード
	 * @return SessionStatus.TRUE / SessionStatus.FALSE
	 */
	public Integer getSessionBookmark(String sessionCode) {
		// Any bookmarked subject in the session decides the answer before the session's own row is
		// read. For example, with no bookmarked subjects, a merged session bookmark flag of TRUE
		// gives TRUE, and a null flag gives FALSE.
		if (!bookmarkList(sessionCode, true).isEmpty()) {
			return SessionStatus.TRUE;
		}
		// find_by_code_or_create never returns null, so the flag can be read directly; the session
		// DAO is built with this DAO's database type.
		SessionStatus session = new SessionStatusDao(_context, _type).find_by_code_or_create(sessionCode);
		return SessionStatus.TRUE.equals(session.getBookmarkFlg()) ? SessionStatus.TRUE : SessionStatus.FALSE;
	}

	/**
	 * セッションの予定状態
	 * <p>セッション内の演題かセッション自体が予定に追加済みなら TRUE</p>
	 *
	 * @param sessionCode セッションコード
	 * @return SessionStatus.TRUE / SessionStatus.FALSE
	 */
	public Integer getSessionSchedule(String sessionCode) {
		if (!scheduleList(sessionCode, true).isEmpty()) {
			return SessionStatus.TRUE;
		}
		SessionStatus session = new SessionStatusDao(_context, _type).find_by_code_or_create(sessionCode);
		return SessionStatus.TRUE.equals(session.getScheduleFlg()) ? SessionStatus.TRUE : SessionStatus.FALSE;
	}

	/**
	 * 同期されていないブックマーク情報(このDAOのDB)
	 *
	 * @return 演題ステータス一覧
	 */
	public ArrayList<SubjectStatus> bookmarkNoSyncList() {
		// Reads only this DAO's database, with no ordering; rows with a NULL send flag fail the
		// equality and are skipped.
		return list(_type, SubjectStatus.COLUMN_BOOKMARK_SEND_FLG + " = ?", new String[] { String.valueOf(SubjectStatus.FALSE) }, null);
	}

	/**
	 * 同期されていない予定情報(このDAOのDB)
	 *
	 * @return 演題ステータス一覧
	 */
	public ArrayList<SubjectStatus> scheduleNoSyncList() {
		return list(_type, SubjectStatus.COLUMN_SCHEDULE_SEND_FLG + " = ?", new String[] { String.valueOf(SubjectStatus.FALSE) }, null);
	}

	/**
	 * ブックマーク中のマージ済みステータス(sessionCode が null なら全セッション)
	 */
	private ArrayList<SubjectStatus> bookmarkList(String sessionCode, boolean all) {
		ArrayList<SubjectStatus> result = new ArrayList<SubjectStatus>();
		// A null session code reads every row of both databases; otherwise both databases are
		// filtered by session code before merging.
		for (SubjectStatus status : mergedList(sessionCode)) {
			if (SubjectStatus.isBookmark(all, status)) {
				result.add(status);
			}
		}
		return result;
	}

	/**
	 * 予定に追加済みのマージ済みステータス(sessionCode が null なら全セッション)
	 */
	private ArrayList<SubjectStatus> scheduleList(String sessionCode, boolean all) {
		ArrayList<SubjectStatus> result = new ArrayList<SubjectStatus>();
		for (SubjectStatus status : mergedList(sessionCode)) {
			if (SubjectStatus.isSchedule(all, status)) {
				result.add(status);
			}
		}
		return result;
	}

	/** ステータス一覧の演題コード */
	private static ArrayList<String> codes(ArrayList<SubjectStatus> list) {
		ArrayList<String> codes = new ArrayList<String>();
		for (SubjectStatus status : list) {
			codes.add(status.getSubjectCode());
		}
		return codes;
	}

	/**
	 * 両DBの行を演題コードごとにマージした一覧(コード順)
	 */
	private ArrayList<SubjectStatus> mergedList(String sessionCode) {
		String where = sessionCode == null ? null : SubjectStatus.COLUMN_SESSION_CODE + " = ?";
		String[] args = sessionCode == null ? null : new String[] { sessionCode };
		return mergedList(where, args);
	}

	/**
	 * カーソルから演題ステータス取得
	 */
	@Override
	SubjectStatus fromCursor(Cursor c) {
		// Every column is read without a presence check, so the table in each database must have
		// all of them, session code included.
		SubjectStatus obj = new SubjectStatus();
		obj.setId(c.getLong(c.getColumnIndex(SubjectStatus.COLUMN_ID)));
		obj.setSessionCode(c.getString(c.getColumnIndex(SubjectStatus.COLUMN_SESSION_CODE)));
		obj.setSubjectCode(c.getString(c.getColumnIndex(SubjectStatus.COLUMN_SUBJECT_CODE)));
		obj.setBookmarkFlg(getInteger(c, SubjectStatus.COLUMN_BOOKMARK_FLG));
		obj.setScheduleFlg(getInteger(c, SubjectStatus.COLUMN_SCHEDULE_FLG));
		obj.setBookmarkSendFlg(getInteger(c, SubjectStatus.COLUMN_BOOKMARK_SEND_FLG));
		obj.setScheduleSendFlg(getInteger(c, SubjectStatus.COLUMN_SCHEDULE_SEND_FLG));
		obj.setBookmarkUpdatedAt(c.getString(c.getColumnIndex(SubjectStatus.COLUMN_BOOKMARK_UPDATED_AT)));
		obj.setScheduleUpdatedAt(c.getString(c.getColumnIndex(SubjectStatus.COLUMN_SCHEDULE_UPDATED_AT)));
		obj.setBookmarkLastSave(c.getString(c.getColumnIndex(SubjectStatus.COLUMN_BOOKMARK_LAST_SAVE)));
		obj.setScheduleLastSave(c.getString(c.getColumnIndex(SubjectStatus.COLUMN_SCHEDULE_LAST_SAVE)));
		return obj;
	}

	@Override
	String codeOf(SubjectStatus obj) {
		// The subject code is the key that pairs rows across the two databases.
		return obj.getSubjectCode();
	}

	@Override
	SubjectStatus merge(SubjectStatus own, SubjectStatus other) {
		return own.merge(other);
	}
}
