/*
 * Reads rows of the ZSESSIONS table, sometimes joined with ZPLACES, ZSUBJECTS or ZPOSTERLOCATIONS,
 * and turns them into Session objects, SessionDetailItem pairs, category lists or plain strings.
 * Every public query follows one pattern: open a readable database from the shared
 * DatabaseOpenHelper, run one query, walk the cursor from first to after-last through getSession
 * or getSessionBySubAttach, then close cursor and database in finally, so no cursor or connection
 * outlives a call. Bookmark and schedule queries first fetch a list of codes from SessionStatusDao
 * or SubjectStatusDao over the user database, then bind those codes as parameters laid out by
 * placeholders. Failures are logged and swallowed, so callers receive an empty or partly filled
 * list, null, zero or false instead of an exception.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.model.SessionCategory;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.util.LocaleFilter;
import jp.qualevel.procguide.util.Logger;

/**
 * Holds no cached rows; every call re-reads the database, so each result reflects the tables at
 * the moment of the call.
 */
public class SessionDao {

	/**
	 * One helper per DAO instance; methods obtain a database from it per call and close that
	 * database before returning.
	 */
	private DatabaseOpenHelper _helper = null;
	/**
	 * Kept to construct SessionStatusDao and SubjectStatusDao against the user database inside the
	 * bookmark and schedule queries.
	 */
	private Context _context;


	/**
	 * Pairs a Japanese and an English text read from one row; uniqueStringSmallDeps fills both
	 * from ZSECTION2_JA and ZSECTION2_EN, and either may be null when its column is null.
	 */
	public static class LocalizableString {
		private String _ja;
		private String _en;

		public final void setJa(String ja) {
			this._ja = ja;		
		}
		public void setEn(String en) {
			this._en = en;
		}
		/**
		 * Resolves the text through LocaleFilter.langFilter with Locale.getDefault() at every
		 * call, so the same object can return a different language after the default locale
		 * changes.
		 */
		public String get() {
			return LocaleFilter.langFilter(Locale.getDefault(), getJa(), getEn(), null);
		}
		public String getJa() {
			return _ja;
		}
		public String getEn() {
			return _en;
		}
	}

	/**
	 * Only constructs the helper; no database is opened until a query method calls
	 * getReadableDatabase.
	 */
	public SessionDao(Context context){
		_helper = new DatabaseOpenHelper(context);

		_context = context;
	}
	
	/**
	 * Returns the session whose ZCODE equals code, or null when no row matches or the query
	 * throws. If several rows share the code, only the first row SQLite returns is mapped.
	 */
	public Session findByCode(String code) {

		Session session = null;
		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			db = _helper.getReadableDatabase();
			c = db.rawQuery("select * from ZSESSIONS where ZCODE = ?", new String[]{code});

			// The early return still runs the finally block, so cursor and database are closed on
			// the no-match path too.
			if (c.getCount() == 0) {
				return null;
			}

			c.moveToFirst();
			session = getSession(c);

		} catch (Exception e) {
			Logger.error("SessionDao#findByCode, error=" + e.getMessage());
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}

		return session;
	}

	/**
	 * The result is ordered by ZCODE, not by the order of codes, and duplicate input codes do not
	 * duplicate rows because IN matches each row once. For codes [B, A] the SQL becomes in (?,?)
	 * with arguments B then A, and the list comes back as A then B.
	 */
	public ArrayList<Session> listByCodes(ArrayList<String> codes) {

		ArrayList<Session> sessions = new ArrayList<Session>();
		SQLiteDatabase db = null;
		Cursor c = null;

		// One question mark per code keeps code values out of the SQL text; an empty list yields
		// in (), which SQLite accepts and matches nothing, so the result is empty.
		String sql = placeholders(codes.size());

		try {
			db = _helper.getReadableDatabase();
			c = db.rawQuery("select * from ZSESSIONS where ZCODE in (" + sql + ") order by ZCODE asc", codes.toArray(new String[codes.size()]));

			// On an empty cursor moveToFirst leaves it after the last row, so the loop body never
			// runs and the empty list is returned; every list query below relies on this.
			c.moveToFirst();

			while(!c.isAfterLast()) {
				Session session = getSession(c);
				sessions.add(session);
				c.moveToNext();
			}

		} catch (Exception e) {
			Logger.error("SessionDao#listByCodes, error=" + e.getMessage());
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}

		return sessions;
	}

	/**
	 * Combines two databases: bookmarked codes come from SessionStatusDao over the user database
	 * and are then looked up in ZSESSIONS, ordered by ZSORT. Codes that have no matching session
	 * row are dropped without notice.
	 */
	public ArrayList<Session> bookmarkList(){

		ArrayList<Session> result = new ArrayList<Session>();

		SQLiteDatabase db = null;
		Cursor c = null;

		try{

			db = _helper.getReadableDatabase();

			SessionStatusDao dao = new SessionStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);

			// This call passes true; the date-filtered bookmark queries pass false, so they can
			// draw on a different code list than this one.
			ArrayList<String> codes = dao.findBookmarkCodeList(true);

			String query = "select * from ZSESSIONS where ZCODE in (";
			query += placeholders(codes.size());
			query += ") order by ZSORT asc";

			c = db.rawQuery(query, codes.toArray(new String[codes.size()]));

			c.moveToFirst();

			while(!c.isAfterLast()){
				Session session = getSession(c);
				result.add(session);
				c.moveToNext();
			}
			// Closing and nulling the cursor here makes the finally block skip a second close on
			// the success path.
			c.close();

			c = null;

		} catch(Exception e){
			Logger.error("SessionDao#bookmarkList, error=" + e.getMessage());
		} finally{
			if(c != null){
				c.close();
			}
			if(db != null){
				db.close();
			}

		}

		return result;
	}

	/**
	 * Unlike bookmarkList, the bookmarked codes here are subject codes from SubjectStatusDao; they
	 * are matched against ZSUBJECTS.ZCODE, and each result is the session owning a bookmarked
	 * subject together with its place, built by getSessionBySubAttach.
	 */
	public ArrayList<SessionDetailItem> bookmarkSubAttachList(){

		ArrayList<SessionDetailItem> result = new ArrayList<SessionDetailItem>();

		SQLiteDatabase db = null;
		Cursor c = null;

		try{
			db = _helper.getReadableDatabase();

			SubjectStatusDao dao = new SubjectStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
			ArrayList<String> subjectCodes = dao.findBookmarkCodeList(true);

			// The placeholder string is spliced into createSubAttachSql and the subject codes are
			// bound in the same order; a session owning several bookmarked subjects appears once
			// because the query selects DISTINCT.
			c = db.rawQuery(createSubAttachSql(placeholders(subjectCodes.size())), subjectCodes.toArray(new String[subjectCodes.size()]));
			c.moveToFirst();

			while(!c.isAfterLast()){
				SessionDetailItem session = getSessionBySubAttach(c);
				result.add(session);
				c.moveToNext();
			}
			c.close();
			c = null;

		} catch(Exception e){
			Logger.error("SessionDao#bookmarkSubAttachList, error=" + e.getMessage());
		} finally{
			if(c != null) c.close();
			if(db != null) db.close();
		}
		return result;
	}


	/**
	 * Same flow as bookmarkList but with codes from findScheduleCodeList(true); the result is in
	 * ZSORT order with no date, withdraw or timetable-flag filter.
	 */
	public ArrayList<Session> scheduleList(){

		ArrayList<Session> result = new ArrayList<Session>();
		SQLiteDatabase db = null;
		Cursor c = null;

		try{
			db = _helper.getReadableDatabase();
			SessionStatusDao dao = new SessionStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
			ArrayList<String> codes = dao.findScheduleCodeList(true);
			String query = "select * from ZSESSIONS where ZCODE in (";

			query += placeholders(codes.size());
			query += ") order by ZSORT asc";

			c = db.rawQuery(query, codes.toArray(new String[codes.size()]));
			c.moveToFirst();

			while(!c.isAfterLast()){
				Session session = getSession(c);
				result.add(session);
				c.moveToNext();
			}
			c.close();
			c = null;
		} catch(Exception e){
			Logger.error("SessionDao#bookmarkList, error=" + e.getMessage());
		} finally{
			if(c != null) c.close();
			if(db != null) db.close();
		}
		return result;
	}


	/**
	 * Takes the same schedule codes as scheduleList and keeps only rows whose ZTIMETABLE_FLG
	 * equals 9, the value existHideDatetimeAndPlace counts; rows with any other flag value, or a
	 * null flag, are left out.
	 */
	public ArrayList<Session> scheduleListAtHideDatetimeAndPlaceAll(){

		ArrayList<Session> result = new ArrayList<Session>();
		SQLiteDatabase db = null;
		Cursor c = null;

		try{
			db = _helper.getReadableDatabase();
			SessionStatusDao dao = new SessionStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
			ArrayList<String> codes = dao.findScheduleCodeList(true);
			String query = "select * from ZSESSIONS where ZCODE in (";

			query += placeholders(codes.size());
			query += " ) ";
			// The surrounding spaces keep the SQL well formed, giving in (?,?) and ZTIMETABLE_FLG
			// == 9 order by ZSORT asc; SQLite treats == the same as =.
			query += "and ZTIMETABLE_FLG == 9 ";
			query += " order by ZSORT asc";

			c = db.rawQuery(query, codes.toArray(new String[codes.size()]));
			c.moveToFirst();

			while(!c.isAfterLast()){
				Session session = getSession(c);
				result.add(session);
				c.moveToNext();
			}
			c.close();
			c = null;
		} catch(Exception e){
			Logger.error("SessionDao#scheduleListAtHideDatetimeAndPlaceAll, error=" + e.getMessage());
		} finally{
			if(c != null){
				c.close();
			}
			if(db != null){
				db.close();
			}

		}
		return result;
	}



	/**
	 * Schedule counterpart of bookmarkSubAttachList: scheduled subject codes from SubjectStatusDao
	 * select the sessions that own them, each paired with its place, in ZSORT order.
	 */
	public ArrayList<SessionDetailItem> scheduleSubAttachList(){

		ArrayList<SessionDetailItem> result = new ArrayList<SessionDetailItem>();

		SQLiteDatabase db = null;
		Cursor c = null;

		try{
			db = _helper.getReadableDatabase();

			SubjectStatusDao dao = new SubjectStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
			ArrayList<String> subjectCodes = dao.findScheduleCodeList(true);

			c = db.rawQuery(createSubAttachSql(placeholders(subjectCodes.size())), subjectCodes.toArray(new String[subjectCodes.size()]));
			c.moveToFirst();
			while(!c.isAfterLast()){
				SessionDetailItem session = getSessionBySubAttach(c);
				result.add(session);
				c.moveToNext();
			}
			c.close();
			c = null;

		} catch(Exception e){
			Logger.error("SessionDao#scheduleSubAttachList, error=" + e.getMessage());
		} finally{
			if(c != null) c.close();
			if(db != null) db.close();
		}
		return result;
	}



	/**
	 * Returns bookmarked sessions on one date whose ZTIMETABLE_FLG is 1 and ZWITHDRAW_FLG is 0,
	 * ordered by the ZPLACE key value itself rather than by any ZPLACES column.
	 */
	public ArrayList<Session> bookmarkListByDateSortPlace(String date){
		ArrayList<Session> result = new ArrayList<Session>();
		SQLiteDatabase db = null;
		Cursor c = null;

		try{
			db = _helper.getReadableDatabase();

			SessionStatusDao dao = new SessionStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
			ArrayList<String> codes = dao.findBookmarkCodeList(false);
			StringBuilder query = new StringBuilder(500);

			query.append("select * from ").append("ZSESSIONS").append(" where ");
			query.append("ZTIMETABLE_FLG").append(" = 1 and ").append("ZWITHDRAW_FLG");
			query.append(" = 0 and " ).append("ZCODE").append(" in (");
			query.append(placeholders(codes.size()));

			query.append(") and ").append("ZDATE");
			query.append(" = ?");
			query.append(" order by ").append("ZPLACE").append(" asc");

			// Arguments must follow placeholder order: all codes first, then the date for the
			// trailing ZDATE = ?. With codes [A, B] and date D the array is [A, B, D]; putting the
			// date first would bind it to a code slot instead.
			ArrayList<String> args = new ArrayList<String>(codes);
			args.add(date);
			c = db.rawQuery(query.toString(), args.toArray(new String[args.size()]));
			c.moveToFirst();

			while(!c.isAfterLast()){
				Session session = getSession(c);
				result.add(session);
				c.moveToNext();
			}
			c.close();
			
		} catch(Exception e){
			Logger.error("SessionDao#bookmarkListByDateSortPlace, error=" + e.getMessage());
		} finally{
			if(c != null){
				c.close();
			}
			if(db != null){
				db.close();
			}
		}

		return result;
	}

	/**
	 * Scheduled sessions for one date with ZTIMETABLE_FLG 1 and not withdrawn, ordered by
	 * ZPLACES.ZHALL_SORT. The inner join drops any session whose ZPLACE has no matching ZPLACES
	 * row.
	 */
	public ArrayList<Session> scheduleListByDateSortPlace(String date) {
		ArrayList<Session> result = new ArrayList<Session>();
		SQLiteDatabase db = null;
		Cursor c = null;

		try{
			db = _helper.getReadableDatabase();

			SessionStatusDao dao = new SessionStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
			ArrayList<String> codes = dao.findScheduleCodeList(false);
			StringBuilder query = new StringBuilder(500);
			// Selecting ZSESSIONS.* rather than * keeps ZPLACES columns such as its own Z_PK out
			// of the cursor, so the name lookups in getSession read the session's columns.
			query.append("select ZSESSIONS.* from ").append("ZSESSIONS").append(" join ");
			query.append("ZPLACES").append(" on ").append("ZSESSIONS").append(".");
			query.append("ZPLACE").append(" = ").append("ZPLACES").append(".");
			query.append("Z_PK").append(" where ").append("ZSESSIONS").append(".");
			query.append("ZTIMETABLE_FLG").append(" = 1 and ").append("ZWITHDRAW_FLG");
			query.append(" = 0 and " ).append("ZSESSIONS").append(".").append("ZCODE").append(" in (");
			query.append(placeholders(codes.size()));

			query.append(") and ").append("ZSESSIONS").append(".").append("ZDATE");
			query.append(" = ? ").append("order by ").append("ZPLACES");
			query.append(".").append("ZHALL_SORT").append(" asc");

			// Codes then date, matching the question marks of the IN list followed by the one in
			// ZDATE = ?.
			ArrayList<String> args = new ArrayList<String>(codes);
			args.add(date);
			c = db.rawQuery(query.toString(), args.toArray(new String[args.size()]));
			c.moveToFirst();

			while(!c.isAfterLast()){
				Session session = getSession(c);
				result.add(session);
				c.moveToNext();
			}
			c.close();	
		} catch(Exception e){
			Logger.error("SessionDao#scheduleListByDateSortPlace, error=" + e.getMessage());
		} finally{
			if(c != null){
				c.close();
			}
			if(db != null){
				db.close();
			}
		}

		return result;
	}
	
	/**
	 * Bookmarked sessions on one date at one exact ZSTARTTIME; startTerm is compared by equality,
	 * so it must match the stored text exactly rather than fall inside a range.
	 */
	public ArrayList<Session> bookmarkListByDateAndStartTerm(String date, String startTerm){
		ArrayList<Session> result = new ArrayList<Session>();

		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			db = _helper.getReadableDatabase();
			SessionStatusDao dao = new SessionStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
			ArrayList<String> codes = dao.findBookmarkCodeList(false);
			String query = "select * from ZSESSIONS where ZCODE in(";
			query += placeholders(codes.size());

			query += ") and ZDATE = ? and ZSTARTTIME = ?"
					+ " order by ZDATE, ZSTARTTIME asc";

			// Three groups are bound in order: the codes, then date, then startTerm, mirroring
			// ZCODE in(...), ZDATE = ? and ZSTARTTIME = ? in the SQL.
			ArrayList<String> args = new ArrayList<String>(codes);
			args.add(date);
			args.add(startTerm);
						c = db.rawQuery(query, args.toArray(new String[args.size()]));

						c.moveToFirst();

						while(!c.isAfterLast()) {
							Session session = getSession(c);
							result.add(session);
							c.moveToNext();
						}
						c.close();

		} catch(Exception e){
			Logger.error("SessionDao#bookmarkList, error=" + e.getMessage());
		} finally{
			if(c != null){
				c.close();
			}
			if(db != null){
				db.close();
			}

		}
		return result;
	}



	/**
	 * Builds one SessionCategory per distinct ZCATEGORY_CODE, ordered by ZCATEGORY_SORT. Because
	 * select * is grouped, SQLite supplies the other columns from one row of each group, so when
	 * rows sharing a code carry different names or colors only one of them appears.
	 */
	public ArrayList<SessionCategory> uniqueCategories() {

		ArrayList<SessionCategory> results = new ArrayList<SessionCategory>();
		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			db = _helper.getReadableDatabase();
			c = db.rawQuery("select * from ZSESSIONS group by ZCATEGORY_CODE order by ZCATEGORY_SORT asc", null);

			c.moveToFirst();

			while(!c.isAfterLast()) {
				SessionCategory sessionCategory = new SessionCategory();
				// getSession maps the whole row three times here, once for each field, all from
				// the same cursor position.
				sessionCategory.setCode(getSession(c).getCategoryCode());
				sessionCategory.setName(getSession(c).getCategory());
				sessionCategory.setCategoryColorCode(getSession(c).getCategoryColorCode());
				results.add(sessionCategory);
				c.moveToNext();
			}

		} catch (Exception e) {
			Logger.error("SessionDao#uniqueCategories, error=" + e.getMessage());
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}

		return results;
	}

	/**
	 * Distinct ZDATE values of rows whose ZTIMETABLE_FLG is not 9, ascending by the stored text;
	 * rows with a null flag fail the != test and contribute no date.
	 */
	public ArrayList<String> uniqueDates() {

		ArrayList<String> results = new ArrayList<String>();
		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			db = _helper.getReadableDatabase();
			c = db.rawQuery("select * from ZSESSIONS where ZTIMETABLE_FLG != 9 "
					+ " group by ZDATE order by ZDATE asc",
					null);
			c.moveToFirst();

			while(!c.isAfterLast()) {
				results.add(getSession(c).getDate());
				c.moveToNext();
			}

			c.close();
		} catch (Exception e) {
			Logger.error("SessionDao#uniqueDates, error=" + e.getMessage());
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}

		return results;
	}

	/**
	 * Distinct ZSTARTTIME values on the given date, sorted by the stored text; unlike uniqueDates
	 * it applies no timetable or withdraw filter.
	 */
	public ArrayList<String> uniqueStartTimes(String date) {

		ArrayList<String> results = new ArrayList<String>();

		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			db = _helper.getReadableDatabase();
			c = db.rawQuery("select * from ZSESSIONS where ZDATE=?"
					+ " group by ZSTARTTIME order by ZSTARTTIME asc", new String[]{date});

			c.moveToFirst();

			while(!c.isAfterLast()) {
				Session session = getSession(c);
				results.add(session.getStartTime());
				c.moveToNext();
			}
			c.close();

		} catch (Exception e) {
			Logger.error("SessionDao#uniqueStartTimes, error=" + e.getMessage());
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}

		return results;
	}


	/**
	 * Rows count only if ZSECTION1_JA or ZSECTION1_EN is non-null and non-empty. Grouping by both
	 * language columns means pairs (X, Y) and (X, Z) give two entries; each entry is what
	 * Session.getSection1 returns for one row of its group, ordered by ZSECTION1_SORT.
	 */
	public ArrayList<String> uniqueLargeDeps() {

		ArrayList<String> results = new ArrayList<String>();
		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			db = _helper.getReadableDatabase();
			c = db.rawQuery("select * from ZSESSIONS where (ZSECTION1_JA is not null and ZSECTION1_JA <> '')"
					+ " or ( ZSECTION1_EN is not null and ZSECTION1_EN <> '')"
					+ " group by ZSECTION1_JA,ZSECTION1_EN order by ZSECTION1_SORT asc", null);

			c.moveToFirst();

			while(!c.isAfterLast()) {
				results.add(getSession(c).getSection1());
				c.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("SessionDao#uniqueLargeDeps, error=" + e.getMessage());
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}

		return results;
	}
	
	/**
	 * Runs the same grouped query as uniqueLargeDeps but keeps the whole representative Session of
	 * each group, so callers get codes, sort and color values alongside the section names.
	 */
	public ArrayList<Session> listByUniqueLargeDeps() {

		ArrayList<Session> results = new ArrayList<Session>();
		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			db = _helper.getReadableDatabase();
			c = db.rawQuery("select * from ZSESSIONS where (ZSECTION1_JA is not null and ZSECTION1_JA <> '')"
					+ " or ( ZSECTION1_EN is not null and ZSECTION1_EN <> '')"
					+ " group by ZSECTION1_JA,ZSECTION1_EN order by ZSECTION1_SORT asc", null);

			c.moveToFirst();

			while(!c.isAfterLast()) {
				Session session = getSession(c);
				results.add(session);
				c.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("SessionDao#listByUniqueLargeDeps, error=" + e.getMessage());
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}

		return results;
	}

	/**
	 * One representative session per ZSECTION2_CODE among rows with a non-empty section-1 name,
	 * ordered by section-1 sort and then section-2 sort. Rows whose ZSECTION2_CODE is null fall
	 * together into a single group.
	 */
	public ArrayList<Session> uniqueSmallDeps() {

		ArrayList<Session> results = new ArrayList<Session>();
		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			db = _helper.getReadableDatabase();
			c = db.rawQuery("select * from ZSESSIONS where (ZSECTION1_JA is not null and ZSECTION1_JA <> '')"
					+ " or (ZSECTION1_EN is not null and ZSECTION1_EN <> '')"
					+ " group by ZSECTION2_CODE order by ZSECTION1_SORT, ZSECTION2_SORT asc", null);

			c.moveToFirst();

			while(!c.isAfterLast()) {
				Session session = getSession(c);
				results.add(session);
				c.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("SessionDao#uniqueSmallDeps, error=" + e.getMessage());
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}

		return results;
	}


	/**
	 * Delegates with null, which the overload treats like an empty string, so no section-1
	 * restriction applies.
	 */
	public ArrayList<LocalizableString> uniqueStringSmallDeps() {
		return uniqueStringSmallDeps(null);
	}

	/**
	 * Returns distinct (ZSECTION2_JA, ZSECTION2_EN) pairs with at least one non-empty side,
	 * optionally limited to rows whose section-1 name in either language equals section1.
	 */
	public ArrayList<LocalizableString> uniqueStringSmallDeps(String section1) {

		ArrayList<LocalizableString> results = new ArrayList<LocalizableString>();
		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			db = _helper.getReadableDatabase();
			String select = null;

			if (!TextUtils.isEmpty(section1)) {
				// Doubling single quotes keeps the value inside the SQL literal, so O'Neil is
				// written as 'O''Neil'. Both branches end with a dangling where or and, ready for
				// the shared condition appended below.
				String escapedSection1 = section1.replaceAll("'", "''");
				select = "select ZSECTION2_JA,ZSECTION2_EN from ZSESSIONS"
						+ " where (ZSECTION1_JA= '" + escapedSection1
						+ "' or ZSECTION1_EN= '" + escapedSection1 + "') and ";
			} else {
				select = "select ZSECTION2_JA,ZSECTION2_EN from ZSESSIONS"
						+ " where ";
			}

			// The sort columns are outside the group key, so min() ranks each pair by the smallest
			// section-1 sort and then the smallest section-2 sort among all rows sharing it.
			c = db.rawQuery(select
					+ "(ZSECTION2_JA is not null and ZSECTION2_JA<> '' or ZSECTION2_EN is not null and ZSECTION2_EN<> '')"
					+ " group by ZSECTION2_JA,ZSECTION2_EN"
					+ " order by min(ZSECTION1_SORT) asc , min(ZSECTION2_SORT) asc", null);

			c.moveToFirst();

			while(!c.isAfterLast()) {
				LocalizableString localizableString = new LocalizableString();
				// Only the two selected columns exist in this cursor, so getSession cannot be used
				// here and the values are read by name directly.
				localizableString.setJa(c.getString(c.getColumnIndex("ZSECTION2_JA")));
				localizableString.setEn(c.getString(c.getColumnIndex("ZSECTION2_EN")));
				results.add(localizableString);
				c.moveToNext();
			}

		} catch (Exception e) {
			Logger.error("SessionDao#uniqueSmallDeps, error=" + e.getMessage());
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}

		return results;
	}


	/**
	 * Looks up by primary key Z_PK; a null id becomes the text "null" through String.valueOf,
	 * matches no row, and the method returns null.
	 */
	public Session findById(Long id) {
		Session session = null;
		SQLiteDatabase db = null;
		Cursor c = null;

		try{
			db = _helper.getReadableDatabase();
			c = db.query("ZSESSIONS", null, "Z_PK = ?", new String[]{String.valueOf(id)}, null, null, null);

			if(c.getCount() == 0){
				return null;
			}

			c.moveToFirst();
			session = getSession(c);
		}catch(Exception e){
			Logger.error("SessionDao#findById, error=" + e.getMessage());
		}finally{
			if(c != null) c.close();
			if(db != null) db.close();
		}
		return session;
	}

	/**
	 * Every session in ZSORT order with no filtering, including withdrawn rows and rows of every
	 * timetable flag value.
	 */
	public ArrayList<Session> list() {
		ArrayList<Session> results = new ArrayList<Session>();
		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			db = _helper.getReadableDatabase();
			c = db.rawQuery("select * from ZSESSIONS order by ZSORT asc ", null);
			c.moveToFirst();

			while(!c.isAfterLast()) {
				Session session = getSession(c);
				results.add(session);
				c.moveToNext();
			}

		} catch (Exception e) {
			Logger.error("SessionDao#list, error=" + e.getMessage());
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}	
		return results;
	}

	/**
	 * Sessions on date that are not withdrawn and whose ZTIMETABLE_FLG is not 9, in ZSORT order.
	 * Unlike listByDateForTimeTable it does not join ZPLACES, so sessions without a place row are
	 * kept.
	 */
	public ArrayList<Session> listByDate(String date) {

		ArrayList<Session> sessions = new ArrayList<Session>();
		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			db = _helper.getReadableDatabase();

			StringBuilder query = new StringBuilder(120);
			query.append("select * from ").append("ZSESSIONS");
			query.append(" where ").append("ZDATE");
			query.append(" = ?");
			query.append(" and ").append("ZWITHDRAW_FLG").append(" = 0");
			query.append(" and ").append("ZTIMETABLE_FLG").append(" != 9");
			query.append(" order by ").append("ZSORT").append(" asc ");

			c = db.rawQuery(query.toString(), new String[]{date});
			c.moveToFirst();

			while(!c.isAfterLast()) {
				Session session = getSession(c);
				sessions.add(session);
				c.moveToNext();
			}
			query.setLength(0);

		} catch (Exception e) {
			Logger.error("SessionDao#listByDate, error=" + e.getMessage());
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}

		return sessions;
	}

	/**
	 * Sessions on date whose ZTIMETABLE_FLG is exactly 1 and that are not withdrawn, ordered by
	 * their place's ZHALL_SORT; the inner join with ZPLACES leaves out sessions whose place row is
	 * missing.
	 */
	public ArrayList<Session> listByDateForTimeTable(String date) {

		ArrayList<Session> sessions = new ArrayList<Session>();
		SQLiteDatabase db = null;
		Cursor c = null;

		try{
			db = _helper.getReadableDatabase();
			StringBuilder query = new StringBuilder(500);

			query.append("select ").append("ZSESSIONS").append(".* from ").append("ZSESSIONS");
			query.append(" join ").append("ZPLACES").append(" on ").append("ZSESSIONS").append(".");
			query.append("ZPLACE").append(" = ").append("ZPLACES").append(".");
			query.append("Z_PK").append(" where ").append("ZSESSIONS").append(".");
			query.append("ZTIMETABLE_FLG").append(" = 1 and ").append("ZSESSIONS").append(".");
			query.append("ZDATE").append(" = ? and ");
			query.append("ZWITHDRAW_FLG").append(" = 0 ");
			query.append("order by ").append("ZPLACES").append(".").append("ZHALL_SORT").append(" asc");

			c = db.rawQuery(query.toString(), new String[]{date});
			c.moveToFirst();

			while ( !c.isAfterLast() )	{
				Session session = getSession(c);
				sessions.add(session);
				c.moveToNext();
			}
			c.close();

		} catch(Exception e){
			Logger.error("SessionDao#listForTimetable, error=" + e.getMessage());
		} finally{
			if(c != null){
				c.close();
			}
			if(db != null){
				db.close();
			}
		}

		return sessions;
	}

	/**
	 * Non-withdrawn sessions on date at place id, in ZSORT order, with no timetable-flag filter.
	 * The date is bound while the id is written into the SQL as text, so id 12 gives ZPLACE = 12;
	 * a null id gives ZPLACE = null, which is never true, so the list is empty.
	 */
	public ArrayList<Session> listByDateAndPlace(String date, Long id) {

		ArrayList<Session> sessions = new ArrayList<Session>();
		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			db = _helper.getReadableDatabase();
			c = db.rawQuery("select * from ZSESSIONS where " 
					+ "ZWITHDRAW_FLG = 0" 
					+ " and ZDATE = ?" 
					+ " and ZPLACE = " 
					+ id + " order by ZSORT asc ", new String[]{date});
			c.moveToFirst();

			while(!c.isAfterLast()) {
				Session session = getSession(c);
				sessions.add(session);
				c.moveToNext();
			}

		} catch (Exception e) {
			Logger.error("SessionDao#listByDateAndPlace, error=" + e.getMessage());
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}

		return sessions;
	}

	/**
	 * Non-withdrawn sessions at one place on every date, excluding ZTIMETABLE_FLG 9, in ZSORT
	 * order; the id is written into the SQL text as in listByDateAndPlace, and no arguments are
	 * bound.
	 */
	public ArrayList<Session> listByPlaceId(Long id) {

		ArrayList<Session> sessions = new ArrayList<Session>();
		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			db = _helper.getReadableDatabase();
			c = db.rawQuery("select * from ZSESSIONS" + 
					" where ZWITHDRAW_FLG = 0 and ZTIMETABLE_FLG != 9" + 
					" and ZPLACE = " + 
					id + " order by ZSORT asc ", null);
			c.moveToFirst();

			while(!c.isAfterLast()) {
				Session session = getSession(c);
				sessions.add(session);
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
			Logger.error("SessionDao#listPlaceId, error=" + e.getMessage());
		} finally {
			if (c != null) c.close();
			if (db!= null) db.close();
		}
		return sessions;
	}

	/**
	 * Matches secondDep against both language columns of section 2, so the English or the Japanese
	 * name finds the same sessions; withdrawn rows are excluded. A null secondDep throws at
	 * replaceAll, which the catch logs, and an empty list is returned.
	 */
	public ArrayList<Session> listBySmallDep(String secondDep) {

		ArrayList<Session> sessions = new ArrayList<Session>();
		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			db = _helper.getReadableDatabase();
			String escapeSecondDep = secondDep.replaceAll("'", "''");
			c = db.rawQuery("select * from ZSESSIONS where ZWITHDRAW_FLG"
					+ " = 0 and (ZSECTION2_JA = '" + escapeSecondDep
					+ "' or ZSECTION2_EN = '" + escapeSecondDep
					+ "') order by ZSORT asc", null);
			c.moveToFirst();

			while(!c.isAfterLast()) {
				Session session = getSession(c);
				sessions.add(session);
				c.moveToNext();
			}

		} catch (Exception e) {
			Logger.error("SessionDao#listBySmallDep, error=" + e.getMessage());
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}

		return sessions;
	}

	/**
	 * Like listBySmallDep but keyed on ZSECTION2_CODE, the same column uniqueSmallDeps groups by;
	 * quotes in code are doubled before it is placed in the literal.
	 */
	public ArrayList<Session> listBySmallDepCode(String code) {

		ArrayList<Session> sessions = new ArrayList<Session>();
		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			db = _helper.getReadableDatabase();
			String escapedCode = code.replaceAll("'", "''");
			c = db.rawQuery("select * from ZSESSIONS" + 
					" where ZWITHDRAW_FLG = 0 and ZSECTION2_CODE" 
					+ " = '" + escapedCode  + "' "+ "order by ZSORT asc", null);
			c.moveToFirst();

			while(!c.isAfterLast()) {
				Session session = getSession(c);
				sessions.add(session);
				c.moveToNext();
			}

		} catch (Exception e) {
			Logger.error("SessionDao#listBySmallDepCode, error=" + e.getMessage());
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}

		return sessions;
	}

	/**
	 * Finds sessions held at any place whose ZLX and ZLY equal x and y; the coordinates are bound
	 * as strings, and the subquery lets several places share one point. No withdraw or timetable
	 * filter applies.
	 */
	public ArrayList<Session> listByPoint(int x, int y){

		ArrayList<Session> sessions = new ArrayList<Session>();
		SQLiteDatabase db = null;
		Cursor c = null;

		try{
			db = _helper.getReadableDatabase();
			c = db.rawQuery("select * from ZSESSIONS where ZPLACE in (select Z_PK from ZPLACES where ZLX = ? and ZLY = ?)"
					+ " order by ZSORT asc ", new String[] { String.valueOf(x), String.valueOf(y) });
			c.moveToFirst();

			while(!c.isAfterLast()) {
				Session session = getSession(c);
				sessions.add(session);
				c.moveToNext();
			}

		}catch(Exception e){
			Logger.error("SessionDao#ListByPoint, error=" + e.getMessage());
		}finally {
			if(c != null) c.close();
			if(db != null) db.close();
		}
		return sessions;
	}

	/**
	 * Non-withdrawn sessions in one category in ZSORT order; the code is bound as a parameter, so
	 * it needs no escaping.
	 */
	public ArrayList<Session> listByCategoryCode(String code){
		ArrayList<Session> result = new ArrayList<Session>();
		SQLiteDatabase db = null;
		Cursor c = null;

		try{
			db = _helper.getReadableDatabase();

			StringBuilder query = new StringBuilder(150);

			query.append("select * from ").append("ZSESSIONS");
			query.append(" where ").append("ZCATEGORY_CODE").append(" = ?");
			query.append(" and ").append("ZWITHDRAW_FLG").append(" = 0 ");
			query.append(" order by ").append("ZSORT").append(" asc ");

			c = db.rawQuery(query.toString(), new String[]{code});
			c.moveToFirst();

			while(!c.isAfterLast()){
				Session session = getSession(c);
				result.add(session);
				c.moveToNext();
			}
			query.setLength(0);
		}catch (Exception e) {
			Logger.error("SessionDao#listByCategoryCode, error=" + e.getMessage());
		} finally{
			if(c != null) c.close();
			if(db != null) db.close();
		}
		return result;
	}

	/**
	 * Builds count comma-separated question marks: 3 gives "?,?,?", 1 gives "?", and 0 or less
	 * gives an empty string. Callers bind exactly count values in the same order, so the size
	 * passed here must equal the length of the argument array given to rawQuery.
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) sb.append(",");
			sb.append("?");
		}
		return sb.toString();
	}

	/**
	 * Maps the ZSESSIONS row at the cursor's current position into a new Session and leaves the
	 * cursor where it is. Every column is looked up by name, so feeding queries must return all of
	 * them, which is why callers select * or ZSESSIONS.* rather than a subset.
	 */
	private Session getSession(Cursor c) {

		Session session = new Session();
		session.setId(c.getLong(c.getColumnIndex("Z_PK")));
		session.setCode(c.getString(c.getColumnIndex("ZCODE")));
		session.setDisplayCode(c.getString(c.getColumnIndex("ZDISPLAY_CODE")));
		session.setCategoryCode(c.getString(c.getColumnIndex("ZCATEGORY_CODE")));
		session.setCategoryJa(c.getString(c.getColumnIndex("ZCATEGORY_JA")));
		session.setCategoryEn(c.getString(c.getColumnIndex("ZCATEGORY_EN")));
		session.setCategorySort(c.getInt(c.getColumnIndex("ZCATEGORY_SORT")));
		session.setCategoryColorCode(c.getString(c.getColumnIndex("ZCATEGORY_COLOR_CODE")));
		session.setSection1ColorCode(c.getString(c.getColumnIndex("ZSECTION1_COLOR_CODE")));
		session.setDate(c.getString(c.getColumnIndex("ZDATE")));
		session.setStartTime(c.getString(c.getColumnIndex("ZSTARTTIME")));
		session.setEndTime(c.getString(c.getColumnIndex("ZENDTIME")));
		session.setPlaceId(c.getLong(c.getColumnIndex("ZPLACE")));
		session.setSection1Ja(c.getString(c.getColumnIndex("ZSECTION1_JA")));
		session.setSection1En(c.getString(c.getColumnIndex("ZSECTION1_EN")));
		session.setSubSection1Ja(c.getString(c.getColumnIndex("ZSUBSECTION1_JA")));
		session.setSubSection1En(c.getString(c.getColumnIndex("ZSUBSECTION1_EN")));
		session.setSection1Sort(c.getInt(c.getColumnIndex("ZSECTION1_SORT")));
		session.setSection2Ja(c.getString(c.getColumnIndex("ZSECTION2_JA")));
		session.setSection2En(c.getString(c.getColumnIndex("ZSECTION2_EN")));
		session.setSection2Sort(c.getInt(c.getColumnIndex("ZSECTION2_SORT")));
		session.setSection2Code(c.getString(c.getColumnIndex("ZSECTION2_CODE")));
		session.setTitleJa(c.getString(c.getColumnIndex("ZTITLE_JA")));
		session.setTitleEn(c.getString(c.getColumnIndex("ZTITLE_EN")));
		session.setPresenterJa(c.getString(c.getColumnIndex("ZPRESENTER_JA")));
		session.setPresenterEn(c.getString(c.getColumnIndex("ZPRESENTER_EN")));
		session.setOtherJa(c.getString(c.getColumnIndex("ZOTHER_JA")));
		session.setOtherEn(c.getString(c.getColumnIndex("ZOTHER_EN")));
		session.setSort(c.getInt(c.getColumnIndex("ZSORT")));
		session.setLocale(c.getString(c.getColumnIndex("ZLOCALE")));
		session.setSubtitleJa(c.getString(c.getColumnIndex("ZSUBTITLE_JA")));
		session.setSubtitleEn(c.getString(c.getColumnIndex("ZSUBTITLE_EN")));
		session.setListOtherJa(c.getString(c.getColumnIndex("ZLIST_OTHER_JA")));
		session.setListOtherEn(c.getString(c.getColumnIndex("ZLIST_OTHER_EN")));
		session.setTimetableFlg(c.getInt(c.getColumnIndex("ZTIMETABLE_FLG")));
		session.setWithdrawFlg(c.getInt(c.getColumnIndex("ZWITHDRAW_FLG")));
		session.setDescriptionJa(c.getString(c.getColumnIndex("ZTIMETABLE_DESCRIPTION_JA")));
		session.setDescriptionEn(c.getString(c.getColumnIndex("ZTIMETABLE_DESCRIPTION_EN")));
		session.setSpecial(c.getString(c.getColumnIndex("ZSPECIAL")));

		return session;
	}


	/**
	 * Reads only the columns that createSubAttachSql and createSubAttachByDateSql select,
	 * splitting them into a partial Session and a Place; category code, sort values, section
	 * fields and presenters stay unset. A column added to this reader must also be added to both
	 * SELECT lists.
	 */
	private SessionDetailItem getSessionBySubAttach(Cursor c){

		SessionDetailItem sd = new SessionDetailItem();

		Session session = new Session();
		Place place = new Place();

		session.setId(c.getLong(c.getColumnIndex("Z_PK")));
		session.setCode(c.getString(c.getColumnIndex("ZCODE")));
		session.setDisplayCode(c.getString(c.getColumnIndex("ZDISPLAY_CODE")));
		session.setCategoryJa(c.getString(c.getColumnIndex("ZCATEGORY_JA")));
		session.setCategoryEn(c.getString(c.getColumnIndex("ZCATEGORY_EN")));
		session.setDate(c.getString(c.getColumnIndex("ZDATE")));
		session.setStartTime(c.getString(c.getColumnIndex("ZSTARTTIME")));
		session.setEndTime(c.getString(c.getColumnIndex("ZENDTIME")));
		session.setTitleJa(c.getString(c.getColumnIndex("ZTITLE_JA")));
		session.setTitleEn(c.getString(c.getColumnIndex("ZTITLE_EN")));
		session.setSubtitleJa(c.getString(c.getColumnIndex("ZSUBTITLE_JA")));
		session.setSubtitleEn(c.getString(c.getColumnIndex("ZSUBTITLE_EN")));
		session.setWithdrawFlg(c.getInt(c.getColumnIndex("ZWITHDRAW_FLG")));
		session.setDescriptionJa(c.getString(c.getColumnIndex("ZTIMETABLE_DESCRIPTION_JA")));
		session.setDescriptionEn(c.getString(c.getColumnIndex("ZTIMETABLE_DESCRIPTION_EN")));
		session.setTimetableFlg(c.getInt(c.getColumnIndex("ZTIMETABLE_FLG")));

		place.setHallJa(c.getString(c.getColumnIndex("ZHALL_JA")));
		place.setHallEn(c.getString(c.getColumnIndex("ZHALL_EN")));
		place.setPlaceJa(c.getString(c.getColumnIndex("ZPLACE_JA")));
		place.setPlaceEn(c.getString(c.getColumnIndex("ZPLACE_EN")));
		place.setMapNumber(c.getInt(c.getColumnIndex("ZMAP_NUMBER")));

		sd.setSession(session);
		sd.setPlace(place);

		return sd;
	}

	/**
	 * Builds the subject-to-session query: the inner join keeps only sessions owning a subject
	 * whose ZCODE is in the bound list, DISTINCT collapses a session reached through several such
	 * subjects, and the LEFT JOIN keeps sessions with no matching place, whose place columns are
	 * then null. The argument is the placeholder string, not the code values.
	 */
	private String createSubAttachSql(String codes) {
		StringBuilder query = new StringBuilder(700);

		query.append("SELECT DISTINCT ");

		query.append("ZSESSIONS.Z_PK, ");
		query.append("ZSESSIONS.ZCATEGORY_JA, ");
		query.append("ZSESSIONS.ZCATEGORY_EN, ");
		query.append("ZSESSIONS.ZDATE, ");
		query.append("ZSESSIONS.ZSTARTTIME, ");
		query.append("ZSESSIONS.ZENDTIME, ");
		query.append("ZSESSIONS.ZTITLE_JA, ");
		query.append("ZSESSIONS.ZCODE, ");
		query.append("ZSESSIONS.ZDISPLAY_CODE,");

		query.append("ZSESSIONS.ZTITLE_EN, ");
		query.append("ZPLACES.ZHALL_JA, ");
		query.append("ZPLACES.ZHALL_EN, ");
		query.append("ZPLACES.ZPLACE_JA, ");
		query.append("ZPLACES.ZPLACE_EN, ");
		query.append("ZPLACES.ZMAP_NUMBER, ");
		query.append("ZSESSIONS.ZSUBTITLE_JA, ");
		query.append("ZSESSIONS.ZSUBTITLE_EN, ");
		query.append("ZSESSIONS.ZWITHDRAW_FLG, ");
		query.append("ZSESSIONS.ZTIMETABLE_DESCRIPTION_JA, ");
		query.append("ZSESSIONS.ZTIMETABLE_DESCRIPTION_EN, ");
		query.append("ZSESSIONS.ZTIMETABLE_FLG ");

		query.append("FROM ZSESSIONS ");
		query.append("JOIN ZSUBJECTS ON ZSUBJECTS.ZSESSION = ZSESSIONS.Z_PK");
		query.append(" AND ZSUBJECTS.ZCODE IN (");
		query.append(codes).append(") ");
		query.append("LEFT JOIN ZPLACES ON ZSESSIONS.ZPLACE = ZPLACES.Z_PK ");
		query.append("ORDER BY ZSESSIONS.ZSORT ASC");


		return query.toString();
	}

	/**
	 * isDelete true selects rows with ZWITHDRAW_FLG 1 and false selects rows with 0; rows holding
	 * any other value, or null, are returned by neither call. Results come in ZSORT order.
	 */
	public ArrayList<Session> getWithdrawList(boolean isDelete){

		StringBuilder query = new StringBuilder(500);
		query.append("SELECT * ");
		query.append("FROM ").append("ZSESSIONS");
		query.append(" WHERE ");

		if(isDelete == true){
			query.append("ZWITHDRAW_FLG").append(" = 1");
		} else {
			query.append("ZWITHDRAW_FLG").append(" = 0");
		}

		query.append(" ORDER BY ");
		query.append("ZSORT");
		query.append(" ASC ");

		ArrayList<Session> result = new ArrayList<Session>();

		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			// The complete SQL is logged at debug level before it runs; it contains the whole
			// query because no values are bound.
			Logger.debug("SQL: " + query.toString());

			db = _helper.getReadableDatabase();
			c = db.rawQuery(query.toString(), null);

			c.moveToFirst();

			while(!c.isAfterLast()) {
				Session session = getSession(c);
				result.add(session);
				c.moveToNext();
			}

		} catch (Exception e) {
			Logger.error("SeminarDetailDao#list, error=" + e.getMessage());
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}

		return result;
	}

	/**
	 * Counts the rows getWithdrawList returns for the same flag. A count(*) query always yields
	 * exactly one row, so column 0 can be read after moveToFirst; if the query fails the method
	 * returns 0.
	 */
	public int getWithdrawListCount(boolean isDelete){

		StringBuilder query = new StringBuilder(500);
		query.append("SELECT count(*) ");
		query.append("FROM ").append("ZSESSIONS");
		query.append(" WHERE ");

		if(isDelete == true){
			query.append("ZWITHDRAW_FLG").append(" = 1");
		} else {
			query.append("ZWITHDRAW_FLG").append(" = 0");
		}

		int count = 0;

		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			Logger.debug("SQL: " + query.toString());

			db = _helper.getReadableDatabase();
			c = db.rawQuery(query.toString(), null);

			c.moveToFirst();
			count = c.getInt(0);

		} catch (Exception e) {
			Logger.error("SeminarDetailDao#list, error=" + e.getMessage());
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}
		return count;
	}

	/**
	 * Returns only the ZCODE strings of every session on date in ZSORT order, with no flag filter,
	 * so withdrawn sessions and every timetable flag value are included.
	 */
	public ArrayList<String> codesForPoster(String date) {

		ArrayList<String> sessionCodes = new ArrayList<String>();
		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			db = _helper.getReadableDatabase();

			StringBuilder query = new StringBuilder(120);
			query.append("select ZCODE from ").append("ZSESSIONS");
			query.append(" where ").append("ZDATE").append(" = ?");
			query.append(" order by ").append("ZSORT").append(" asc");

			c = db.rawQuery(query.toString(), new String[]{date});
			c.moveToFirst();

			while(!c.isAfterLast()) {
				sessionCodes.add(c.getString(c.getColumnIndex("ZCODE")));
				c.moveToNext();
			}
			query.setLength(0);

		} catch (Exception e) {
			Logger.error("SessionDao#listByDate, error=" + e.getMessage());
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}

		return sessionCodes;
	}


	/* Start Poster
	 * ------------------------------------------------------------------------------- */
	public final ArrayList<Session> schedulePosterListByDate(String date){

		// Scheduled sessions on date that have at least one ZPOSTERLOCATIONS row whose
		// ZSESSION_CODE equals the session's ZCODE. The exists test checks presence only, so
		// several poster locations do not duplicate a session; there is no order by, so row order
		// is whatever SQLite returns.
		ArrayList<Session> result = new ArrayList<Session>();
		SQLiteDatabase db = null;
		Cursor c = null;

		try{
			db = _helper.getReadableDatabase();
			ArrayList<String> codes = new SessionStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb).findScheduleCodeList(false);
			StringBuilder query = new StringBuilder();
			query.append("select * from ").append("ZSESSIONS");
			query.append(" where ");
			query.append("ZSESSIONS").append(".").append("ZCODE").append(" in (");
			query.append(placeholders(codes.size()));
			query.append(") and ");

			query.append("ZSESSIONS").append(".").append("ZDATE").append(" = ? ");

			query.append(" and exists(select * from ").append("ZPOSTERLOCATIONS").append(" WHERE ");
			query.append("ZSESSIONS").append(".").append("ZCODE").append("=");
			query.append("ZPOSTERLOCATIONS").append(".").append("ZSESSION_CODE");
			query.append(")");

			ArrayList<String> args = new ArrayList<String>(codes);
			args.add(date);
			c = db.rawQuery(query.toString(), args.toArray(new String[args.size()]));
			c.moveToFirst();

			while(!c.isAfterLast()){
				Session session = getSession(c);
				result.add(session);
				c.moveToNext();
			}

			c.close();

		} catch(Exception e){
			Logger.error("SessionDao#schedulePosterListByDate, error=" + e.getMessage());
		} finally{
			if(c != null){
				c.close();
			}
			if(db != null){
				db.close();
			}

		}
		return result;
	}

	/**
	 * Distinct dates among rows whose ZTIMETABLE_FLG is 2, ascending by stored text, with no
	 * withdraw filter.
	 */
	public final ArrayList<String> uniquePosterDates() {

		ArrayList<String> results = new ArrayList<String>();
		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			db = _helper.getReadableDatabase();
			c = db.rawQuery("select * from ZSESSIONS where "
					+ "ZTIMETABLE_FLG=2 group by ZDATE order by "
					+ "ZDATE asc",
					null);
			c.moveToFirst();

			while(!c.isAfterLast()) {
				results.add(getSession(c).getDate());
				c.moveToNext();
			}

			c.close();
		} catch (Exception e) {
			Logger.error("SessionDao#uniqueDates, error=" + e.getMessage());
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}

		return results;
	}

	/**
	 * Matches scheduleListByDateSortPlace step for step except that the timetable flag compared is
	 * 2 rather than 1.
	 */
	public ArrayList<Session> schedulePosterListByDateSortPlace(String date) {
		ArrayList<Session> result = new ArrayList<Session>();
		SQLiteDatabase db = null;
		Cursor c = null;

		try{
			db = _helper.getReadableDatabase();

			SessionStatusDao dao = new SessionStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
			ArrayList<String> codes = dao.findScheduleCodeList(false);
			StringBuilder query = new StringBuilder(500);
			query.append("select ZSESSIONS.* from ").append("ZSESSIONS").append(" join ");
			query.append("ZPLACES").append(" on ").append("ZSESSIONS").append(".");
			query.append("ZPLACE").append(" = ").append("ZPLACES").append(".");
			query.append("Z_PK").append(" where ").append("ZSESSIONS").append(".");
			query.append("ZTIMETABLE_FLG").append(" = 2 and ").append("ZWITHDRAW_FLG");
			query.append(" = 0 and " ).append("ZSESSIONS").append(".").append("ZCODE").append(" in (");
			query.append(placeholders(codes.size()));

			query.append(") and ").append("ZSESSIONS").append(".").append("ZDATE");
			query.append(" = ? ").append("order by ").append("ZPLACES");
			query.append(".").append("ZHALL_SORT").append(" asc");

			ArrayList<String> args = new ArrayList<String>(codes);
			args.add(date);
			c = db.rawQuery(query.toString(), args.toArray(new String[args.size()]));
			c.moveToFirst();

			while(!c.isAfterLast()){
				Session session = getSession(c);
				result.add(session);
				c.moveToNext();
			}
			c.close();

		} catch(Exception e){
			Logger.error("SessionDao#schedulePosterListByDateSortPlace, error=" + e.getMessage());
		} finally{
			if(c != null){
				c.close();
			}
			if(db != null){
				db.close();
			}
		}

		return result;
	}

	/**
	 * Poster counterpart of listByDateForTimeTable: flag 2 instead of 1, with the same inner place
	 * join and ZHALL_SORT order.
	 */
	public ArrayList<Session> listPosterByDateForTimeTable(String date) {

		ArrayList<Session> sessions = new ArrayList<Session>();
		SQLiteDatabase db = null;
		Cursor c = null;

		try{
			db = _helper.getReadableDatabase();
			StringBuilder query = new StringBuilder(500);

			query.append("select ").append("ZSESSIONS").append(".* from ").append("ZSESSIONS");
			query.append(" join ").append("ZPLACES").append(" on ").append("ZSESSIONS").append(".");
			query.append("ZPLACE").append(" = ").append("ZPLACES").append(".");
			query.append("Z_PK").append(" where ").append("ZSESSIONS").append(".");
			query.append("ZTIMETABLE_FLG").append(" = 2 and ").append("ZSESSIONS").append(".");
			query.append("ZDATE").append(" = ? and ");
			query.append("ZWITHDRAW_FLG").append(" = 0 ");
			query.append("order by ").append("ZPLACES").append(".").append("ZHALL_SORT").append(" asc");

			c = db.rawQuery(query.toString(), new String[]{date});
			c.moveToFirst();

			while ( !c.isAfterLast() )	{
				Session session = getSession(c);
				sessions.add(session);
				c.moveToNext();
			}
			c.close();

		} catch(Exception e){
			Logger.error("SessionDao#listPosterByDateForTimetable, error=" + e.getMessage());
		} finally{
			if(c != null){
				c.close();
			}
			if(db != null){
				db.close();
			}
		}

		return sessions;
	}
	/* End Poster
	 * ------------------------------------------------------------------------------- */

	private String createSubAttachSqlFromSubjectIDs(String ids) {
		// Variant of the subject join keyed on ZSUBJECTS.Z_PK instead of ZSUBJECTS.ZCODE, with the
		// ids string pasted directly into the IN list and rows ordered by date, start time and end
		// time.
		StringBuilder query = new StringBuilder(700);

		query.append("SELECT DISTINCT ZSESSIONS.Z_PK, ZSESSIONS.ZCATEGORY_JA, ZSESSIONS.ZCATEGORY_EN, ");
		query.append("ZSESSIONS.ZDATE, ZSESSIONS.ZSTARTTIME, ZSESSIONS.ZENDTIME, ZSESSIONS.ZTITLE_JA, ");
		query.append("ZSESSIONS.ZTITLE_EN, ZPLACES.ZHALL_JA, ZPLACES.ZHALL_EN, ZPLACES.ZPLACE_JA, ");
		query.append("ZPLACES.ZPLACE_EN, ZPLACES.ZMAP_NUMBER ");
		query.append("FROM ZSESSIONS ");
		query.append("JOIN ZSUBJECTS ON ZSUBJECTS.ZSESSION = ZSESSIONS.Z_PK AND ZSUBJECTS.Z_PK IN (");
		query.append(ids).append(") ");
		query.append("LEFT JOIN ZPLACES ON ZSESSIONS.ZPLACE = ZPLACES.Z_PK ");
		query.append("ORDER BY ZSESSIONS.ZDATE, ZSESSIONS.ZSTARTTIME, ZSESSIONS.ZENDTIME");

		return query.toString();
	}

	/**
	 * Builds a literal IN list instead of placeholders, so ids [3, 7] become "3","7" in the SQL
	 * and nothing is bound. An empty list leaves the parentheses empty and matches nothing; the
	 * result follows ZSORT, not the order of ids.
	 */
	public ArrayList<Session> listByIds(List<Long> ids) {

		ArrayList<Session> sessions = new ArrayList<Session>();
		SQLiteDatabase db = null;
		Cursor c = null;

		String sql = "";
		for (Long id: ids) {
			// The first id is written without a leading comma; every later id is prefixed with
			// one.
			if(sql == ""){
				sql = "\"" + id + "\"";
			}else{
				sql += "," + "\"" + id + "\"";
			}
		}

		try {
			db = _helper.getReadableDatabase();
			c = db.rawQuery("select * from ZSESSIONS where Z_PK in (" + sql + ") order by ZSORT asc", null);

			c.moveToFirst();

			while(!c.isAfterLast()) {
				Session session = getSession(c);
				sessions.add(session);
				c.moveToNext();
			}

		} catch (Exception e) {
			Logger.error("SessionDao#listByIds, error=" + e.getMessage());
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}

		return sessions;
	}

	/**
	 * Section-1 counterpart of listBySmallDep: quotes are doubled, either language name matches,
	 * withdrawn rows are excluded, and the order is ZSORT; a null largeDep throws at replaceAll
	 * and yields an empty list.
	 */
	public ArrayList<Session> listByLargeDep(String largeDep) {

		ArrayList<Session> sessions = new ArrayList<Session>();
		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			db = _helper.getReadableDatabase();

			String escapeLargeDep = largeDep.replaceAll("'", "''");

			c = db.rawQuery("select * from ZSESSIONS where ZWITHDRAW_FLG"
					+ " = 0 and (ZSECTION1_JA = '" + escapeLargeDep
					+ "' or ZSECTION1_EN = '" + escapeLargeDep
					+ "') order by ZSORT asc ", null);
			c.moveToFirst();

		while(!c.isAfterLast()) {
				Session session = getSession(c);
				sessions.add(session);
				c.moveToNext();
			}

		} catch (Exception e) {
			Logger.error("SessionDao#listByLargeDep, error=" + e.getMessage());
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}
		return sessions;
	}

	/**
	 * Scheduled sessions from findScheduleCodeList(true) on one date, excluding ZTIMETABLE_FLG 9,
	 * in ZSORT order; withdrawn sessions are not filtered out here.
	 */
	public ArrayList<Session> scheduleListByDate(String date) {

		ArrayList<Session> sessions = new ArrayList<Session>();
		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			db = _helper.getReadableDatabase();
			ArrayList<String> codes = new SessionStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb).findScheduleCodeList(true);
			StringBuilder query = new StringBuilder(500);
			query.append("select * from ").append("ZSESSIONS");
			query.append(" where ");
			query.append("ZSESSIONS").append(".").append("ZCODE").append(" in (");
			query.append(placeholders(codes.size()));
			query.append(") and ").append("ZSESSIONS").append(".").append("ZDATE");
			query.append(" = ? ");
			query.append(" and ").append("ZSESSIONS").append(".").append("ZTIMETABLE_FLG").append(" != 9 ");
			query.append("order by ").append("ZSESSIONS").append(".").append("ZSORT").append(" asc");

			// Codes first, then the date, matching the IN list followed by ZDATE = ?.
			ArrayList<String> args = new ArrayList<String>(codes);
			args.add(date);
			c = db.rawQuery(query.toString(), args.toArray(new String[args.size()]));
			c.moveToFirst();

			while(!c.isAfterLast()){
				Session session = getSession(c);
				sessions.add(session);
				c.moveToNext();
			}
			c.close();

		} catch (Exception e) {
			Logger.error("SessionDao#scheduleListByDate, error=" + e.getMessage());
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}
		return sessions;
	}


	/**
	 * Date-limited form of scheduleSubAttachList; rows come ordered by date, start time and end
	 * time instead of ZSORT.
	 */
	public ArrayList<SessionDetailItem> scheduleSubAttachListByDate(String date) {

		ArrayList<SessionDetailItem> result = new ArrayList<SessionDetailItem>();
		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			db = _helper.getReadableDatabase();
			SubjectStatusDao dao = new SubjectStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);

			ArrayList<String> codes = dao.findScheduleCodeList(true);
			// Arguments are the subject codes followed by the date, matching the IN list and then
			// ZSESSIONS.ZDATE=? in the join condition.
			ArrayList<String> args = new ArrayList<String>(codes);
			args.add(date);

			c = db.rawQuery(createSubAttachByDateSql(placeholders(codes.size()), date), args.toArray(new String[args.size()]));

			c.moveToFirst();

			while(!c.isAfterLast()){
				SessionDetailItem session = getSessionBySubAttach(c);
				result.add(session);
				c.moveToNext();
			}
			c.close();

		} catch(Exception e){
			Logger.error("SessionDao#scheduleSubAttachListByDate, error=" + e.getMessage());
		} finally{
			if(c != null){
				c.close();
			}
			if(db != null){
				db.close();
			}
		}
		return result;
	}

	/**
	 * Same column list and joins as createSubAttachSql, with the date test placed in the ZSUBJECTS
	 * join condition; for an inner join that filters the same rows a WHERE clause would.
	 */
	private String createSubAttachByDateSql(String codes, String date) {
		StringBuilder query = new StringBuilder(700);

		query.append("SELECT DISTINCT ");

		query.append("ZSESSIONS.Z_PK, ");
		query.append("ZSESSIONS.ZCATEGORY_JA, ");
		query.append("ZSESSIONS.ZCATEGORY_EN, ");
		query.append("ZSESSIONS.ZDATE, ");
		query.append("ZSESSIONS.ZSTARTTIME, ");
		query.append("ZSESSIONS.ZENDTIME, ");
		query.append("ZSESSIONS.ZTITLE_JA, ");
		query.append("ZSESSIONS.ZCODE, ");
		query.append("ZSESSIONS.ZDISPLAY_CODE, ");

		query.append("ZSESSIONS.ZTITLE_EN, ");
		query.append("ZPLACES.ZHALL_JA, ");
		query.append("ZPLACES.ZHALL_EN, ");
		query.append("ZPLACES.ZPLACE_JA, ");
		query.append("ZPLACES.ZPLACE_EN, ");
		query.append("ZPLACES.ZMAP_NUMBER, ");
		query.append("ZSESSIONS.ZSUBTITLE_JA, ");
		query.append("ZSESSIONS.ZSUBTITLE_EN, ");
		query.append("ZSESSIONS.ZWITHDRAW_FLG, ");
		query.append("ZSESSIONS.ZTIMETABLE_DESCRIPTION_JA, ");
		query.append("ZSESSIONS.ZTIMETABLE_DESCRIPTION_EN, ");
		// getSessionBySubAttach reads this column
		query.append("ZSESSIONS.ZTIMETABLE_FLG ");

		query.append("FROM ZSESSIONS ");
		query.append("JOIN ZSUBJECTS ON ZSUBJECTS.ZSESSION = ZSESSIONS.Z_PK");
		query.append(" AND ZSUBJECTS.ZCODE IN (");
		query.append(codes).append(")").append(" AND ZSESSIONS.ZDATE=? ");
		query.append("LEFT JOIN ZPLACES ON ZSESSIONS.ZPLACE = ZPLACES.Z_PK ");
		query.append("ORDER BY ZSESSIONS.ZDATE, ZSESSIONS.ZSTARTTIME, ");
		query.append("ZSESSIONS.ZENDTIME");

		return query.toString();
	}

	/**
	 * Sessions matching an exact date, start time and place, in ZSORT order, with no withdraw or
	 * timetable filter. placeId is written into the SQL text while date and time are bound, so
	 * rawQuery receives two arguments.
	 */
	public ArrayList<Session> listByDateAndTimeAndPlace(String date, String time, long placeId) {
		ArrayList<Session> results = new ArrayList<Session>();
		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			db = _helper.getReadableDatabase();

			StringBuilder query = new StringBuilder(120);
			query.append("select * from ").append("ZSESSIONS");
			query.append(" where ").append("ZDATE").append(" = ?");
			query.append(" and ").append("ZSTARTTIME").append(" = ?");
			query.append(" and ").append("ZPLACE").append(" = \"").append(placeId).append("\"");
			query.append(" order by ").append("ZSORT").append(" asc ");

			c = db.rawQuery(query.toString(), new String[]{date, time});
			c.moveToFirst();

			while(!c.isAfterLast()) {
				Session session = getSession(c);
				results.add(session);
				c.moveToNext();
			}
			query.setLength(0);

		} catch (Exception e) {
			Logger.error("SessionDao#listByDateAndTimeAndPlace, error=" + e.getMessage());
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}
		return results;
	}

	/**
	 * 非表示制限日付、非表示制限場所が存在するか
	 */
	public Boolean existHideDatetimeAndPlace() {

		// Counts rows with ZTIMETABLE_FLG 9 regardless of withdraw state and answers whether there
		// is at least one; a failed query leaves count at 0, so the answer is then false.
		boolean res = false;

		StringBuilder query = new StringBuilder(500);
		query.append("SELECT COUNT(*) ");
		query.append("FROM ").append("ZSESSIONS");
		query.append(" WHERE ");

		query.append("ZTIMETABLE_FLG").append(" = 9");

		int count = 0;

		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			Logger.debug("SQL: " + query.toString());

			db = _helper.getReadableDatabase();
			c = db.rawQuery(query.toString(), null);

			c.moveToFirst();
			count = c.getInt(0);

		} catch (Exception e) {
			Logger.error("SessionDao#getDatetimeAndPlaceHiddenCount, error=" + e.getMessage());
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}
		if(count > 0){
			res = true;
		}

		return res;
	}
	/**
	 * 全てのプログラムが非表示であるか
	 */
	public Boolean isHideDatetimeAndPlaceAll() {

		// True when no row has a ZTIMETABLE_FLG other than 9, which includes an empty table and
		// rows whose flag is null, since null fails the != test. A failed query also leaves count
		// at 0, so the method then answers true.
		boolean res = false;

		StringBuilder query = new StringBuilder(500);
		query.append("SELECT COUNT(*) ");
		query.append("FROM ").append("ZSESSIONS");
		query.append(" WHERE ");

		query.append("ZTIMETABLE_FLG").append(" != 9");

		int count = 0;

		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			Logger.debug("SQL: " + query.toString());

			db = _helper.getReadableDatabase();
			c = db.rawQuery(query.toString(), null);

			c.moveToFirst();

			count = c.getInt(0);

		} catch (Exception e) {
			Logger.error("SessionDao#isHideDatetimeAndPlaceAll, error=" + e.getMessage());
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}
		if(count == 0){
			res = true;
		}

		return res;
	}
	/**
	 * 非表示日時、非表示場所のプログラムを取得
	 */
	public ArrayList<Session> listByHideDatetimeAndPlace() {
		// Non-withdrawn rows with ZTIMETABLE_FLG 9 in ZSORT order; unlike
		// scheduleListAtHideDatetimeAndPlaceAll it is not limited to scheduled codes.
		ArrayList<Session> results = new ArrayList<Session>();
		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			db = _helper.getReadableDatabase();

			StringBuilder query = new StringBuilder(120);
			query.append("SELECT * FROM ").append("ZSESSIONS");
			query.append(" WHERE ").append("ZWITHDRAW_FLG").append(" = 0");
			query.append(" AND ").append("ZTIMETABLE_FLG").append(" = 9");
			query.append(" ORDER BY ").append("ZSORT").append(" ASC ");

			c = db.rawQuery(query.toString(), null);
			c.moveToFirst();

			while(!c.isAfterLast()) {
				Session session = getSession(c);
				results.add(session);
				c.moveToNext();
			}
			query.setLength(0);

		} catch (Exception e) {
			Logger.error("SessionDao#listByHideDatetimeAndPlace, error=" + e.getMessage());
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}
		return results;
	}
}
