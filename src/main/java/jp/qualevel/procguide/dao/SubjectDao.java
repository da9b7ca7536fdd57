/*
 * Reads subject rows from the ZSUBJECTS table, alone or joined with ZSESSIONS and ZPLACES. It maps
 * each cursor row into a Subject, or into a SessionDetailItem bundle, for lookup, listing,
 * counting, bookmark, schedule, search and timetable use. Every public method follows the same
 * cycle: open a readable database through the shared helper, run one query, walk the cursor
 * through a private mapper, then close the cursor and the database in finally, so each call uses
 * its own connection. Failures inside the try blocks are caught and logged, and the caller gets a
 * default value: null, an empty or partly filled list, 0 or false. Bookmark and schedule lists
 * first fetch subject codes from a SubjectStatusDao opened with the UserDb type, then turn them
 * into a quoted IN list for a query built by one of the create*Sql helpers.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.model.SearchCondition;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.model.SubjectTimeTableCondition;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StringUtils;

/**
 * Holds no state beyond the two fields set in the constructor, so one instance can serve many
 * calls; each call still opens and closes its own database handle.
 */
public final class SubjectDao {

    /**
     * Source of every readable database used here; each query method closes the database it
     * obtained before returning.
     */
    private DatabaseOpenHelper _helper = null;
    /**
     * Used only to build SubjectStatusDao instances with the UserDb type when bookmark or schedule
     * codes are needed.
     */
    private Context _context;

    /**
     * Creating the helper does not open the database; SQLiteOpenHelper opens it on the first
     * getReadableDatabase call inside a query method.
     */
    public SubjectDao(Context context) {
        _helper = new DatabaseOpenHelper(context);
        _context = context;
    }

    /**
     * Looks up one subject by code, using a bound parameter so the code needs no quoting. Returns
     * the first matching row mapped by getSeminarDetail, or null when no row matches or the query
     * fails. Withdrawn rows are not filtered out here.
     */
    public Subject findByCode(final String code) {

        SQLiteDatabase db = null;
        Cursor cur = null;

        try {
            db = _helper.getReadableDatabase();
            cur = db.query("ZSUBJECTS", null, "ZCODE = ?", new String[]{code}, null, null, null);
            // getCount is checked first because the cursor starts before the first row, and an
            // empty cursor has no row for moveToFirst to land on.
            if (cur.getCount() != 0) {
                cur.moveToFirst();
                return getSeminarDetail(cur);
            } else {
                return null;
            }

        } catch(Exception err) {
            Logger.error("SeminarDetailDao#findByCode, error=" + err.getMessage());
            return null;

        } finally {
            // The cursor is closed before the database that produced it; every method below
            // repeats this close order.
            if(cur != null) {
                cur.close();
            }
            if(db != null) {
                db.close();
            }
        }
    }

    /**
     * Same lookup as findByCode but keyed on the primary key Z_PK; the id is bound as its decimal
     * text, so 42 is sent as "42".
     */
    public Subject findById(final Long seminarDetailId) {

        SQLiteDatabase db = null;
        Cursor cur = null;

        try {
            db = _helper.getReadableDatabase();
            cur = db.query("ZSUBJECTS", null,
                    "Z_PK=?", new String[] { String.valueOf(seminarDetailId) },
                    null, null, null);
            if (cur.getCount() != 0) {
                cur.moveToFirst();
                return getSeminarDetail(cur);
            } else {
                return null;
            }

        } catch (Exception err) {
            Logger.error("SeminarDetailDao#findById, error=" + err.getMessage());
            return null;

        } finally {
            if (cur != null) {
                cur.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Lists the active subjects of one session in ZSORT order. A null sessionId is appended as the
     * word null, and "ZSESSION = null" matches no row in SQL, so the result is then an empty list.
     */
    public ArrayList<Subject> listBySeminarId(Long sessionId) {

        ArrayList<Subject> list = new ArrayList<Subject>();

        SQLiteDatabase db = null;
        Cursor cur = null;

        try {

            db = _helper.getReadableDatabase();
            StringBuilder query = new StringBuilder(200);

            query.append("select * from ").append("ZSUBJECTS");
            // The id is appended as text rather than bound, so the Long's toString value goes
            // straight into the SQL.
            query.append(" where ").append("ZSESSION").append(" = ").append(sessionId);
            query.append(" and ").append("ZWITHDRAW_FLG").append(" = 0");
            query.append(" order by ").append("ZSORT").append(" asc");

            Logger.debug("SQL: " + query.toString());

            cur = db.rawQuery(query.toString(), null);

            // On an empty cursor isAfterLast is true right after moveToFirst, so the loop body
            // never runs and the list stays empty.
            cur.moveToFirst();
            while(!cur.isAfterLast()) {
                list.add(getSeminarDetail(cur));
                cur.moveToNext();
            }

        } catch(Exception err) {
            // After an error the list keeps the rows mapped before the failure, so callers can
            // receive a partial list.
            Logger.error("SeminarDetailDao#list, error=" + err.getMessage());

        } finally {
            if(cur != null) {
                cur.close();
            }
            if(db != null) {
                db.close();
            }
        }

        return list;
    }

    /**
     * sessionIdに合致するブックマーク済セミナーのリストを取得する。
     * @param sessionId
     * @return
     */
    public ArrayList<Subject> bookmarkList(Long sessionId, boolean isCallFromSchedule) {

        // Builds the bookmark list in three steps. SubjectStatusDao supplies the codes, they are
        // turned into an IN list, and createBkmSql adds the optional session filter. Rows come
        // back in ZSORT order, and withdrawn subjects are not excluded by this query.
        ArrayList<Subject> list = new ArrayList<Subject>();

        SQLiteDatabase db = null;
        Cursor cur = null;

        try {

            db = _helper.getReadableDatabase();

            // Each call creates a new SubjectStatusDao with the UserDb type, and its code list
            // alone decides which subjects can appear.
            ArrayList<String> codeList =
                    new SubjectStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb).findBookmarkCodeList(isCallFromSchedule);

            StringBuilder codes = new StringBuilder(200);
            // Each code is wrapped in double quotes and followed by a comma, so codes A1 and B2
            // give "A1","B2", until the trailing comma is dropped.
            for(int i=0; i<codeList.size(); i++) {
                codes.append("\"").append(codeList.get(i)).append("\",");
            }
            // A trailing comma exists only when at least one code was appended. With no codes the
            // IN list is empty, and the method ends with an empty list.
            if(codeList.size() > 0) {
                codes.deleteCharAt(codes.length() -1);
            }

            cur = db.rawQuery(createBkmSql(sessionId, codes.toString()), null);

            cur.moveToFirst();
            while(!cur.isAfterLast()) {
                list.add(getSeminarDetail(cur));
                cur.moveToNext();
            }
            cur.close();

        } catch(Exception err) {
            Logger.error("SubjectDao#bookmarkList, error=" + err.getMessage());

        } finally {
            if(cur != null) {
                cur.close();
            }
            if(db != null) {
                db.close();
            }
        }

        return list;
    }

    /**
     * セッションidに合致するスケジュールリストを取得する。
     * @param sessionId
     * @return
     */
    public ArrayList<Subject> scheduleList(Long sessionId, boolean isCallFromSchedule) {

        // Takes the schedule codes, optionally limits them to one session, and orders the rows by
        // ZSTARTTIME then ZSORT through createSchSql(Long, String). isCallFromSchedule is passed
        // straight to findScheduleCodeList.
        ArrayList<Subject> list = new ArrayList<Subject>();

        SQLiteDatabase db = null;
        Cursor cur = null;

        try {

            db = _helper.getReadableDatabase();

            ArrayList<String> codeList =
                    new SubjectStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb).findScheduleCodeList(isCallFromSchedule);
            StringBuilder codes = new StringBuilder(200);
            for(int i=0; i<codeList.size(); i++) {
                codes.append("\"").append(codeList.get(i)).append("\",");
            }

            if(codeList.size() > 0) {
                codes.deleteCharAt(codes.length() -1);
            }

            cur = db.rawQuery(createSchSql(sessionId, codes.toString()), null);

            cur.moveToFirst();
            while(!cur.isAfterLast()) {
                list.add(getSeminarDetail(cur));
                cur.moveToNext();
            }
            cur.close();

        } catch(Exception err) {
            Logger.error("SubjectDao#scheduleList, error=" + err.getMessage());

        } finally {
            if(cur != null) {
                cur.close();
            }
            if(db != null) {
                db.close();
            }
        }

        return list;
    }

    /**
     * スケジュールリストを取得する。
     * @param isCallFromSchedule ScheduleFragmentから呼ばれるかどうかのフラグ
     * @return スケジュールリスト
     */
    public ArrayList<Subject> scheduleList(boolean isCallFromSchedule) {

        // Same as the session variant but with no session filter, via createSchSql(String). It
        // returns the scheduled codes found in ZSUBJECTS, ordered by ZSTARTTIME then ZSORT.
        ArrayList<Subject> list = new ArrayList<Subject>();

        SQLiteDatabase db = null;
        Cursor cur = null;

        try {
            db = _helper.getReadableDatabase();

            ArrayList<String> codeList =
                    new SubjectStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb).findScheduleCodeList(isCallFromSchedule);

            StringBuilder codes = new StringBuilder(200);
            for(int i=0; i < codeList.size(); i++) {
                codes.append("\"").append(codeList.get(i)).append("\",");
            }

            if(codeList.size() > 0) {
                codes.deleteCharAt(codes.length() -1);
            }

            cur = db.rawQuery(createSchSql(codes.toString()), null);

            cur.moveToFirst();
            while(!cur.isAfterLast()) {
                list.add(getSeminarDetail(cur));
                cur.moveToNext();
            }
            cur.close();

        } catch(Exception err) {
            Logger.error("SubjectDao#scheduleList, error=" + err.getMessage());

        } finally {
            if(cur != null) {
                cur.close();
            }
            if(db != null) {
                db.close();
            }
        }

        return list;
    }


    /**
     * スケジュールリストを取得する。
     * @param isCallFromSchedule ScheduleAtScheduleFragmentから呼ばれるかどうかのフラグ
     * @return スケジュールリスト
     */
    public ArrayList<Subject> scheduleListAtSchedule(boolean isCallFromSchedule) {

        // Calls createScheduleSql with timeTableValidFlg false, so subjects in sessions with
        // ZTIMETABLE_FLG 9 are kept. Only subjects whose session row exists pass the inner join,
        // and rows are ordered by session sort then subject sort.
        ArrayList<Subject> list = new ArrayList<Subject>();

        SQLiteDatabase db = null;
        Cursor cur = null;

        try {
            db = _helper.getReadableDatabase();

            ArrayList<String> codeList =
                    new SubjectStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb).findScheduleCodeList(isCallFromSchedule);

            StringBuilder codes = new StringBuilder(200);
            for(int i=0; i < codeList.size(); i++) {
                codes.append("\"").append(codeList.get(i)).append("\",");
            }

            if(codeList.size() > 0) {
                codes.deleteCharAt(codes.length() -1);
            }

            cur = db.rawQuery(createScheduleSql(codes.toString(), false), null);

            cur.moveToFirst();
            while(!cur.isAfterLast()) {
                list.add(getSeminarDetail(cur));
                cur.moveToNext();
            }
            cur.close();

        } catch(Exception err) {
            Logger.error("SubjectDao#scheduleList, error=" + err.getMessage());

        } finally {
            if(cur != null) {
                cur.close();
            }
            if(db != null) {
                db.close();
            }
        }

        return list;
    }

    /**
     * 日時と会場を非表示に設定しているセミナーのスケジュールリストを取得する。
     * @param isCallFromSchedule ScheduleAtScheduleFragmentから呼ばれるかどうかのフラグ
     * @return スケジュールリスト
     */
    public ArrayList<Subject> scheduleListAtHideDatetimeAndPlaceAll(boolean isCallFromSchedule) {

        // Returns a subset of what scheduleListAtSchedule returns: the same codes, join and order,
        // restricted to sessions whose ZTIMETABLE_FLG is 9.
        ArrayList<Subject> list = new ArrayList<Subject>();

        SQLiteDatabase db = null;
        Cursor cur = null;

        try {
            db = _helper.getReadableDatabase();

            ArrayList<String> codeList =
                    new SubjectStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb).findScheduleCodeList(isCallFromSchedule);

            StringBuilder codes = new StringBuilder(200);
            for(int i=0; i < codeList.size(); i++) {
                codes.append("\"").append(codeList.get(i)).append("\",");
            }

            if(codeList.size() > 0) {
                codes.deleteCharAt(codes.length() -1);
            }

            cur = db.rawQuery(createScheduleSqlOnlyHideDatetimeAndPlace(codes.toString()), null);

            cur.moveToFirst();
            while(!cur.isAfterLast()) {
                list.add(getSeminarDetail(cur));
                cur.moveToNext();
            }
            cur.close();

        } catch(Exception err) {
            Logger.error("SubjectDao#scheduleListAtHideDatetimeAndPlaceAll, error=" + err.getMessage());

        } finally {
            if(cur != null) {
                cur.close();
            }
            if(db != null) {
                db.close();
            }
        }

        return list;
    }

    /**
     * スケジュールリストを取得する。
     * @param date 日付
     * @param isCallFromSchedule ScheduleFragmentから呼ばれるかどうかのフラグ
     * @return スケジュールリスト
     */
    public ArrayList<Subject> scheduleListByDate(String date, boolean isCallFromSchedule) {

        // Codes come from findScheduleCodeListByDate for the given date. createScheduleSql with
        // true then drops subjects whose session has ZTIMETABLE_FLG 9, the rows
        // scheduleListAtHideDatetimeAndPlaceAll keeps.
        ArrayList<Subject> list = new ArrayList<Subject>();

        SQLiteDatabase db = null;
        Cursor cur = null;

        try {
            db = _helper.getReadableDatabase();

            ArrayList<String> codeList =
                    new SubjectStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb).findScheduleCodeListByDate(date, isCallFromSchedule);

            StringBuilder codes = new StringBuilder(200);
            for(int i=0; i < codeList.size(); i++) {
                codes.append("\"").append(codeList.get(i)).append("\",");
            }

            // Testing the builder for emptiness matches the size checks in the sibling methods,
            // because each code adds at least three characters: two quotes and a comma.
            if(!TextUtils.isEmpty(codes)) {
                codes.deleteCharAt(codes.length() -1);
            }

            cur = db.rawQuery(createScheduleSql(codes.toString(), true), null);

            cur.moveToFirst();
            while(!cur.isAfterLast()) {
                list.add(getSeminarDetail(cur));
                cur.moveToNext();
            }
            cur.close();

        } catch(Exception err) {
            Logger.error("SubjectDao#scheduleList, error=" + err.getMessage());

        } finally {
            if(cur != null) {
                cur.close();
            }
            if(db != null) {
                db.close();
            }
        }

        return list;
    }

    /**
     * プログラムに時間が存在するかチェックする
     * @return true *存在する*
     */
    public boolean existSubjecttime() {
        // Counts every subject row with a non-null ZSTARTTIME, withdrawn rows and empty strings
        // included, and reports whether that count is non-zero. getSubjectTimeCount applies
        // stricter tests.
        int check = 0;
        SQLiteDatabase db = null;
        Cursor cur = null;

        try {
            db = _helper.getReadableDatabase();

            String query = "SELECT COUNT(*) FROM ZSUBJECTS WHERE ZSTARTTIME IS NOT NULL";

            cur = db.rawQuery(query, null);
            cur.moveToFirst();
            // COUNT(*) yields exactly one row, so reading column 0 after moveToFirst works even
            // when nothing matches. check then stays 0, as it also does after an error, giving
            // false.
            check = cur.getInt(0);

        } catch(Exception err) {
            Logger.error("SubjectDao#existSubjecttime, error=" + err.getMessage());

        } finally {
            if(cur != null) {
                cur.close();
            }
            if(db != null) {
                db.close();
            }
        }

        return (check != 0);
    }

    /**
     * 対象のcode配列内にSubjectが存在するかを確認する
     * @param codeList SubjectCode
     * @return 該当セミナー数
     */
    public int countExistSubject(ArrayList<String> codeList) {
        // Counts the ZSUBJECTS rows whose code appears in codeList. A code repeated in the list
        // does not raise the count, because each table row is counted once.
        SQLiteDatabase db = null;
        Cursor cur = null;
        int counter = 0;

        try {
            db = _helper.getReadableDatabase();
            String query = "select count(*) from ZSUBJECTS where ZCODE in (";

            // Commas go only between items, so X and Y give in ("X","Y"). An empty list leaves in
            // (), and the method then returns 0.
            for(int i = 0; i < codeList.size(); i++) {
                query += "\"" + codeList.get(i) + "\"";
                if(i < codeList.size() - 1) {
                    query += ",";
                }
            }

            query += ")";
            cur = db.rawQuery(query, null);
            cur.moveToFirst();

            counter = cur.getInt(0);

        } catch(Exception err) {
            Logger.error("SubjectDao#countExistSubject, error=" + err.getMessage());

        } finally {
            if(cur != null) {
                cur.close();
            }
            if(db != null) {
                db.close();
            }
        }

        return counter;
    }

    /**
     * セミナー詳細の検索処理
     * @param condition 検索条件をまとめたSearchCondition
     * @return セミナー詳細情報まとめのリスト
     */
    public ArrayList<SessionDetailItem> search(SearchCondition condition) {

        // Runs the SQL from buildSearchSQL, ordered by session sort then subject sort. Each row is
        // mapped by getSearchDetail into a Subject, Session and Place bundle.
        ArrayList<SessionDetailItem> list = new ArrayList<SessionDetailItem>();

        SQLiteDatabase db = null;
        Cursor cur = null;

        try {
            db = _helper.getReadableDatabase();
            cur = db.rawQuery(buildSearchSQL(condition, " order by ZSESSIONS.ZSORT asc, ZSUBJECTS.ZSORT asc"), null);

            cur.moveToFirst();
            while(!cur.isAfterLast()) {
                list.add(getSearchDetail(cur));
                cur.moveToNext();
            }

        } catch(Exception err) {
            Logger.error("SeminarDetailDao#search, error=" + err.getMessage());

        } finally {
            if(cur != null) {
                cur.close();
            }
            if(db != null) {
                db.close();
            }
        }

        return list;
    }


    /**
     * Maps the current cursor row to a Subject by column name. It works with any result set that
     * carries the ZSUBJECTS columns under their own names: SELECT *, SUB.* with a join, or the
     * joins whose session columns are renamed SESSION_*. Every column named here must be present,
     * and the cursor must already sit on a row, because the method does not move it.
     */
    private Subject getSeminarDetail(Cursor cur) {

        Subject model = new Subject();

        model.setId(cur.getLong(cur.getColumnIndex("Z_PK")));
        model.setSort(cur.getString(cur.getColumnIndex("ZSORT")));
        model.setCode(cur.getString(cur.getColumnIndex("ZCODE")));
        model.setDisplayCode(cur.getString(cur.getColumnIndex("ZDISPLAY_CODE")));
        model.setSessionId(cur.getLong(cur.getColumnIndex("ZSESSION")));

        model.setAffiliationJa(cur.getString(cur.getColumnIndex("ZAFFILIATION_JA")));
        model.setAffiliationEn(cur.getString(cur.getColumnIndex("ZAFFILIATION_EN")));
        model.setKeywordJa(cur.getString(cur.getColumnIndex("ZKEYWORD_JA")));
        model.setKeywordEn(cur.getString(cur.getColumnIndex("ZKEYWORD_EN")));
        model.setSpeakerJa(cur.getString(cur.getColumnIndex("ZSPEAKER_JA")));
        model.setSpeakerEn(cur.getString(cur.getColumnIndex("ZSPEAKER_EN")));
        model.setSummaryJa(cur.getString(cur.getColumnIndex("ZSUMMARY_JA")));
        model.setSummaryEn(cur.getString(cur.getColumnIndex("ZSUMMARY_EN")));
        model.setTitleJa(cur.getString(cur.getColumnIndex("ZTITLE_JA")));
        model.setTitleEn(cur.getString(cur.getColumnIndex("ZTITLE_EN")));
        model.setStartTime(cur.getString(cur.getColumnIndex("ZSTARTTIME")));
        model.setEndTime(cur.getString(cur.getColumnIndex("ZENDTIME")));
        model.setClassification(cur.getInt(cur.getColumnIndex("ZCLASSIFICATION")));
        model.setSubtitleJa(cur.getString(cur.getColumnIndex("ZSUBTITLE_JA")));
        model.setSubtitleEn(cur.getString(cur.getColumnIndex("ZSUBTITLE_EN")));
        model.setOtherJa(cur.getString(cur.getColumnIndex("ZOTHER_JA")));
        model.setOtherEn(cur.getString(cur.getColumnIndex("ZOTHER_EN")));
        model.setOutlineJa(cur.getString(cur.getColumnIndex("ZOUTLINE_JA")));
        model.setOutlineEn(cur.getString(cur.getColumnIndex("ZOUTLINE_EN")));
        model.setWithdrawFlg(cur.getInt(cur.getColumnIndex("ZWITHDRAW_FLG")));

        model.setPdfFlg(cur.getInt(cur.getColumnIndex("ZPDF_FLG")));
        model.setDoi(cur.getString(cur.getColumnIndex("ZDOI")));

        model.setSpecial(cur.getString(cur.getColumnIndex("ZSPECIAL")));

        return model;
    }

    // SQLの文字列リテラル内に入れる値の二重引用符をエスケープする
    private static String escapeQuote(String value) {
        // Doubles each double quote so a value stays inside the double-quoted literal it is
        // written into, so a"b becomes a""b. The LIKE wildcards % and _ are left as they are, so
        // inside search text they still act as wildcards.
        return value.replace("\"", "\"\"");
    }

    /**
     * Builds the search SQL in three parts. First come fixed filters that are always ANDed:
     * classification other than SUBJECT_CLASS9, and neither subject nor session withdrawn. Next
     * comes one parenthesised group of the user's filters joined by condValue, then an optional
     * timetable filter after the group. orderString is appended last, unchanged.
     */
    private String buildSearchSQL(SearchCondition condition, String orderString) {

        // Set by the date and place filters; when true, sessions with ZTIMETABLE_FLG 9 are
        // excluded after the user group closes.
        Boolean findTimetableFlg = false;

        String condValue;
        // Decides whether the user's filters must all match or any one may match. Every filter
        // below ends with this connector, so the choice applies between each pair.
        if(condition.getJoinWithAnd()) {
            condValue = " and ";
        } else {
            condValue = " or ";
        }

        StringBuilder query = new StringBuilder(200);

        query.append("select ").append("ZSUBJECTS").append(".*, ");

        // Session columns whose names also exist on ZSUBJECTS are aliased (SID, SCODE,
        // SDISPLAYCODE, SSTARTTIME and so on), so getSearchDetail can read both sides by name.
        // Reading Z_PK or ZCODE by name therefore gives the subject's value.
        query.append("ZSESSIONS.Z_PK as SID, ");
        query.append("ZSESSIONS.ZCODE as SCODE, ");
        query.append("ZSESSIONS.ZDISPLAY_CODE as SDISPLAYCODE");
        query.append(" ,ZSESSIONS.ZCATEGORY_JA, ZSESSIONS.ZCATEGORY_EN, ");
        query.append("ZSESSIONS.ZDATE, ");
        query.append("ZSESSIONS.ZSTARTTIME as SSTARTTIME, ");
        query.append("ZSESSIONS.ZENDTIME as SENDTIME, ");
        query.append("ZSESSIONS.ZTITLE_JA as STITLE_JA, ");
        query.append("ZSESSIONS.ZTITLE_EN as STITLE_EN, ");
        query.append("ZSESSIONS.ZSUBTITLE_JA as SSUBTITLE_JA, ");
        query.append("ZSESSIONS.ZSUBTITLE_EN as SSUBTITLE_EN, ");
        query.append("ZSESSIONS.ZTIMETABLE_FLG, ");

        query.append("ZPLACES.ZHALL_JA, ");
        query.append("ZPLACES.ZHALL_EN, ");
        query.append("ZPLACES.ZPLACE_JA, ");
        query.append("ZPLACES.ZPLACE_EN, ");
        query.append("ZPLACES.ZMAP_NUMBER ");

        // The left join keeps sessions with no matching ZPLACES row, leaving their place columns
        // null. The inner join with ZSESSIONS drops subjects that have no session row.
        query.append(" from ").append("ZSUBJECTS");
        query.append(" join ").append("ZSESSIONS").append(" on ").append("ZSUBJECTS").append(".");
        query.append("ZSESSION").append(" = ").append("ZSESSIONS").append(".");
        query.append("Z_PK").append(" left join ").append("ZPLACES").append(" on ");
        query.append("ZPLACES").append(".").append("Z_PK").append(" = ");
        query.append("ZSESSIONS").append(".").append("ZPLACE");

        query.append(" where ");

        // Subjects of class SUBJECT_CLASS9 are excluded from every search, whatever the user's
        // filters are.
        query.append("ZSUBJECTS").append(".").append("ZCLASSIFICATION")
                .append(" <> ")
                .append(AppSetting.SUBJECT_CLASS9);

        //ZWITHDRAW_FLG : 0 を条件として付加する。1は論理削除扱い。
        query.append(" and ").append("ZSUBJECTS").append(".").append("ZWITHDRAW_FLG").append(" = 0");
        query.append(" and ").append("ZSESSIONS").append(".").append("ZWITHDRAW_FLG").append(" = 0");

        // Opens the user-filter group; the " ) " added after the trailing connector is cut closes
        // it.
        query.append(" and (");

        //発表者
        if (!TextUtils.isEmpty(condition.getAuthor())) {
            //空白で区切って、条件毎に検索を行う。
            String[] authors = condition.getAuthor().replace('　',' ').split(" ");
            // Full-width spaces become ASCII spaces and the text is split on spaces. Blank pieces
            // from repeated spaces are skipped, and each remaining token must match the Japanese
            // or English speaker text. For "ab  cd" the group is (JA like %ab% or EN like %ab%)
            // and (JA like %cd% or EN like %cd%), and the whole group joins the other filters with
            // condValue.
            query.append("(");
            // Controls whether " and " goes before a token; it turns false only once a non-blank
            // token is written, so leading blanks add no connector.
            boolean first = true;
            for(String item : authors) {
                if(!StringUtils.isBlank(item)) {
                    if(!first ) {
                        query.append(" and ");
                    }
                    query.append("(").append("ZSUBJECTS").append(".").append("ZSPEAKER_JA")
                            .append(" like ").append("\"%").append(escapeQuote(item)).append("%\"")
                            .append(" or ").append("ZSUBJECTS").append(".")
                            .append("ZSPEAKER_EN").append(" like ").append("\"%").append(escapeQuote(item)).append("%\"").append(")");
                    first = false;
                }
            }
            query.append(")");
            query.append(condValue);
        }


        //機関・所属を追加
        if(!TextUtils.isEmpty(condition.getAffiliation())) {

            // Affiliation, both title filters, keyword, summary and the "other" and outline
            // filters match as substrings in either the Japanese or the English column. The value
            // is escaped for each column it is written into.
            query.append("(").append("ZSUBJECTS").append(".").append("ZAFFILIATION_JA")
                    .append(" like ").append("\"%").append(escapeQuote(condition.getAffiliation())).append("%\"")
                    .append(" or ").append("ZSUBJECTS").append(".")
                    .append("ZAFFILIATION_EN").append(" like ").append("\"%").append(escapeQuote(condition.getAffiliation())).append("%\"").append(")")
                    .append(condValue);
        }

        //タイトル
        if(!TextUtils.isEmpty(condition.getSeminarDetailTitle())) {

            query.append("(").append("ZSUBJECTS").append(".").append("ZTITLE_JA")
                    .append(" like ").append("\"%").append(escapeQuote(condition.getSeminarDetailTitle())).append("%\"")
                    .append(" or ").append("ZSUBJECTS").append(".").append("ZTITLE_EN")
                    .append(" like ").append("\"%").append(escapeQuote(condition.getSeminarDetailTitle())).append("%\"").append(")")
                    .append(condValue);
        }

        //セミナーID or プログラムID
        if(!TextUtils.isEmpty(condition.getSeminarDetailId())) {

            // Matches the display code or the internal code as a substring; COLLATE nocase makes
            // ASCII letters match regardless of case.
            query.append("(").append("ZSUBJECTS").append(".").append("ZDISPLAY_CODE")
                    .append(" COLLATE nocase LIKE ").append("\"%").append(escapeQuote(condition.getSeminarDetailId())).append("%\"")
                    .append(" OR ").append("ZSUBJECTS").append(".").append("ZCODE")
                    .append(" COLLATE nocase LIKE ").append("\"%").append(escapeQuote(condition.getSeminarDetailId())).append("%\"").append(")")
                    .append(condValue);
        }

        //カテゴリ
        if (!TextUtils.isEmpty(condition.getCategory())) {

            // Category, date, the two section filters and start time use equality rather than
            // LIKE, so the value must equal the stored text exactly.
            query.append("ZSESSIONS").append(".").append("ZCATEGORY_CODE")
                    .append(" = \"").append(escapeQuote(condition.getCategory())).append("\"")
                    .append(condValue);
        }

        //日付
        if(!TextUtils.isEmpty(condition.getDate())) {

            query.append("ZSESSIONS").append(".").append("ZDATE")
                    .append(" = \"").append(escapeQuote(condition.getDate())).append("\"")
                    .append(condValue);

            findTimetableFlg = true;    // 日付の検索を行った時はFlgを立てておく
        }

        //セミナータイトル
        if(!TextUtils.isEmpty(condition.getSeminarTitle())) {

            query.append("(").append("ZSESSIONS").append(".").append("ZTITLE_JA")
                    .append(" like ").append("\"%").append(escapeQuote(condition.getSeminarTitle())).append("%\"")
                    .append(" or ").append("ZSESSIONS").append(".").append("ZTITLE_EN")
                    .append(" like ").append("\"%").append(escapeQuote(condition.getSeminarTitle())).append("%\"").append(")")
                    .append(condValue);
        }

        //座長
        if (!TextUtils.isEmpty(condition.getPresenter())) {
            // Same token handling as the author filter, applied to the session's presenter
            // columns.
            String[] presenters = condition.getPresenter().replace('　',' ').split(" ");
            query.append("(");
            boolean first = true;
            for(String item : presenters) {
                if(!StringUtils.isBlank(item)) {
                    if(!first) {
                        query.append(" and ");
                    }
                    query.append("(").append("ZSESSIONS").append(".").append("ZPRESENTER_JA")
                            .append(" like ").append("\"%").append(escapeQuote(item)).append("%\"")
                            .append(" or ").append("ZSESSIONS").append(".")
                            .append("ZPRESENTER_EN").append(" like ").append("\"%").append(escapeQuote(item)).append("%\"").append(")");
                    first = false;
                }
            }
            query.append(")");
            query.append(condValue);
        }

        //キーワード
        if(!TextUtils.isEmpty(condition.getKeyword())) {

            query.append("(").append("ZSUBJECTS").append(".").append("ZKEYWORD_JA")
                    .append(" like ").append("\"%").append(escapeQuote(condition.getKeyword())).append("%\"")
                    .append(" or ").append("ZSUBJECTS").append(".").append("ZKEYWORD_EN")
                    .append(" like ").append("\"%").append(escapeQuote(condition.getKeyword())).append("%\"").append(")")
                    .append(condValue);
        }

        //抄録
        if(!TextUtils.isEmpty(condition.getSummary())) {

            query.append("(").append("ZSUBJECTS").append(".").append("ZSUMMARY_JA")
                    .append(" like ").append("\"%").append(escapeQuote(condition.getSummary())).append("%\"")
                    .append(" or ").append("ZSUBJECTS").append(".").append("ZSUMMARY_EN")
                    .append(" like ").append("\"%").append(escapeQuote(condition.getSummary())).append("%\"").append(")")
                    .append(condValue);
        }

        //会場・TimeTableと連動
        if(condition.getPlaceId() != null) {

            // The place id is appended as a number. Like the date filter, a place filter also sets
            // findTimetableFlg.
            query.append("ZSESSIONS").append(".").append("ZPLACE")
                    .append(" = ").append(condition.getPlaceId())
                    .append(condValue);

            findTimetableFlg = true;
        }

        //大区分
        if(!TextUtils.isEmpty(condition.getLargeSection())) {

            query.append("(").append("ZSESSIONS").append(".").append("ZSECTION1_JA")
                    .append(" = \"").append(escapeQuote(condition.getLargeSection())).append("\"")
                    .append(" or ").append("ZSESSIONS").append(".").append("ZSECTION1_EN")
                    .append(" = \"").append(escapeQuote(condition.getLargeSection())).append("\"").append(")")
                    .append(condValue);
        }

        //小区分
        if(!TextUtils.isEmpty(condition.getSmallSection())) {

            query.append("(").append("ZSESSIONS").append(".").append("ZSECTION2_JA")
                    .append(" = \"").append(escapeQuote(condition.getSmallSection())).append("\"")
                    .append(" or ").append("ZSESSIONS").append(".").append("ZSECTION2_EN")
                    .append(" = \"").append(escapeQuote(condition.getSmallSection())).append("\"").append(")")
                    .append(condValue);
        }

        //開始時間
        if(!TextUtils.isEmpty(condition.getStartTime())) {

            query.append("ZSESSIONS").append(".").append("ZSTARTTIME")
                    .append(" = \"").append(escapeQuote(condition.getStartTime())).append("\"")
                    .append(condValue);
        }

        //セミナーその他
        if(!TextUtils.isEmpty(condition.getSeminarListOther())) {

            query.append("(").append("ZSESSIONS").append(".").append("ZLIST_OTHER_JA")
                    .append(" like ").append("\"%").append(escapeQuote(condition.getSeminarListOther())).append("%\"")
                    .append(" or ").append("ZSESSIONS").append(".").append("ZLIST_OTHER_EN")
                    .append(" like ").append("\"%").append(escapeQuote(condition.getSeminarListOther())).append("%\"").append(")")
                    .append(condValue);
        }

        //セミナーID内　その他
        if(!TextUtils.isEmpty(condition.getSeminarOther())) {

            query.append("(").append("ZSESSIONS").append(".").append("ZOTHER_JA")
                    .append(" like ").append("\"%").append(escapeQuote(condition.getSeminarOther())).append("%\"")
                    .append(" or ").append("ZSESSIONS").append(".").append("ZOTHER_EN")
                    .append(" like ").append("\"%").append(escapeQuote(condition.getSeminarOther())).append("%\"").append(")")
                    .append(condValue);
        }

        //セミナー詳細 その他
        if(!TextUtils.isEmpty(condition.getSeminarDetailOther())) {

            query.append("(").append("ZSUBJECTS").append(".").append("ZOTHER_JA")
                    .append(" like ").append("\"%").append(escapeQuote(condition.getSeminarDetailOther())).append("%\"")
                    .append(" or ").append("ZSUBJECTS").append(".").append("ZOTHER_EN")
                    .append(" like ").append("\"%").append(escapeQuote(condition.getSeminarDetailOther())).append("%\"").append(")")
                    .append(condValue);
        }

        //セミナー詳細 アウトライン
        if(!TextUtils.isEmpty(condition.getSeminarDetailOutline())) {

            query.append("(").append("ZSUBJECTS").append(".").append("ZOUTLINE_JA")
                    .append(" like ").append("\"%").append(escapeQuote(condition.getSeminarDetailOutline())).append("%\"")
                    .append(" or ").append("ZSUBJECTS").append(".").append("ZOUTLINE_EN")
                    .append(" like ").append("\"%").append(escapeQuote(condition.getSeminarDetailOutline())).append("%\"").append(")")
                    .append(condValue);
        }

        //キーワード検索
        if(!TextUtils.isEmpty(condition.getSearchText())) {

            // Matches against the single ZSEARCH_TEXT column rather than a Japanese and English
            // pair.
            query.append("ZSUBJECTS").append(".").append("ZSEARCH_TEXT")
                    .append(" like ").append("\"%").append(escapeQuote(condition.getSearchText())).append("%\"")
                    .append(condValue);
        }


        // Cuts the trailing connector left by the last filter. This works only because every
        // filter above ends with condValue, so any new filter must end the same way. With
        // joinWithAnd true the cut removes the 5 characters of " and ", turning ...like "%x%") and
        // into ...like "%x%").
        StringBuilder queryWithoutAnd = new StringBuilder(query.substring(0, query.length() - condValue.length()));

        queryWithoutAnd.append(" ) ");

        // Added outside the user group, so this test is ANDed even when the user's filters are
        // joined with or.
        if(findTimetableFlg) {
            queryWithoutAnd.append(" and ").append("ZSESSIONS").append(".").append("ZTIMETABLE_FLG")
                    .append(" != 9 ");
        }

        queryWithoutAnd.append(orderString);

        return queryWithoutAnd.toString();
    }


    /**
     * Restricts rows to the given codes and, when sessionId is not null, to that session, in ZSORT
     * order. codes must already be a comma-separated list of double-quoted codes.
     */
    private String createBkmSql(Long sessionId, String codes) {

        StringBuilder builder = new StringBuilder(500);
        builder.append("SELECT * FROM ").append("ZSUBJECTS").append(" ");
        builder.append("WHERE ");
        if(sessionId != null) {
            builder.append("ZSESSION = ").append(sessionId).append(" AND ");
        }
        builder.append("ZCODE IN (").append(codes).append(") ");
        builder.append("ORDER BY ZSORT ASC");
        return builder.toString();
    }

    /**
     * Same shape as createBkmSql but ordered by start time, with ZSORT breaking ties between
     * subjects that start at the same time.
     */
    private String createSchSql(Long sessionId, String codes) {

        StringBuilder builder = new StringBuilder(500);

        builder.append("SELECT * FROM ").append("ZSUBJECTS").append(" ");
        builder.append("WHERE ");
        if(sessionId != null) {
            builder.append("ZSESSION = ").append(sessionId).append(" AND ");
        }
        builder.append("ZCODE IN (").append(codes).append(") ");
        builder.append("ORDER BY ZSTARTTIME ASC, ZSORT ASC");

        return builder.toString();

    }


    /**
     * スケジュールの取得SQL
     * @param codes SubjectCodeの配列（codeによるスケジュールの指定）
     * @return
     */
    private String createSchSql(String codes) {

        // Variant with no session filter, so only the code list restricts the rows.
        StringBuilder builder = new StringBuilder(500);

        builder.append("SELECT * FROM ").append("ZSUBJECTS").append(" ");
        builder.append("WHERE ");
        builder.append("ZCODE IN (").append(codes).append(") ");
        builder.append("ORDER BY ZSTARTTIME ASC, ZSORT ASC");

        return builder.toString();
    }


    /**
     * @param codes SubjectCodeの配列
     * @param timeTableValidFlg TimeTableに表示されるレコードかを判定するフラグ。日付を指定しての検索時はtrue
     * @return
     */
    private String createScheduleSql(String codes, Boolean timeTableValidFlg) {

        // The inner join drops subjects with no session row and lets SES.ZSORT lead the ordering.
        // timeTableValidFlg is a Boolean unboxed in the if, so it must not be null.
        StringBuilder builder = new StringBuilder(1000);

        builder.append("SELECT SUB.* FROM ");
        builder.append("ZSUBJECTS");
        builder.append(" AS SUB ");
        builder.append("INNER JOIN ");            // セッションテーブルと結合
        builder.append("ZSESSIONS");
        builder.append(" AS SES ON SUB.ZSESSION = SES.Z_PK" + " ");

        builder.append("WHERE ");
        builder.append("SUB.ZCODE IN (").append(codes).append(") ");
        if(timeTableValidFlg) {         // 時間割に乗るセッションのもののみを取得
            builder.append("AND SES.").append("ZTIMETABLE_FLG").append(" != 9 ");
        }
        builder.append("ORDER BY ");         // セッションの表示順, 各セッション内ではセミナーの表示順
        builder.append("SES.ZSORT").append(" ").append("ASC").append(",");
        builder.append(" SUB.ZSORT").append(" ").append("ASC");

        return builder.toString();
    }

    /**
     * 指定コードのうち、日時と会場が非表示設定されているものを取得するSQL
     * @param codes SubjectCodeの配列
     * ZSESSIONSテーブルのZTIMETABLE_FLGが9のもののみ抽出。
     * @return
     */
    private String createScheduleSqlOnlyHideDatetimeAndPlace(String codes) {

        // Mirrors createScheduleSql with true, with the flag test inverted to == 9, which SQLite
        // reads as equality. For the same codes, a row whose session flag is not null lands in
        // exactly one of the two queries.
        StringBuilder builder = new StringBuilder(1000);

        builder.append("SELECT SUB.* FROM ");
        builder.append("ZSUBJECTS");
        builder.append(" AS SUB ");
        builder.append("INNER JOIN ");            // セッションテーブルと結合
        builder.append("ZSESSIONS");
        builder.append(" AS SES ON SUB.ZSESSION = SES.Z_PK" + " ");

        builder.append("WHERE ");
        builder.append("SUB.ZCODE IN (").append(codes).append(") ");
        builder.append("AND SES.").append("ZTIMETABLE_FLG").append(" == 9 ");
        builder.append("ORDER BY ");         // セッションの表示順, 各セッション内ではセミナーの表示順
        builder.append("SES.ZSORT").append(" ").append("ASC").append(",");
        builder.append(" SUB.ZSORT").append(" ").append("ASC");

        return builder.toString();
    }



    /**
     * Maps one row of buildSearchSQL's result into a SessionDetailItem built from three new
     * objects. Subject fields are read under their own names, session fields under the aliases
     * from buildSearchSQL, and place fields under ZPLACES names, which are null when the left join
     * found no place. Unlike getSeminarDetail, it does not set the subject's sort, withdraw flag
     * or special value.
     */
    private SessionDetailItem getSearchDetail(Cursor cur) {

        SessionDetailItem resultModel = new SessionDetailItem();

        Session sessionModel = new Session();
        Place placeModel = new Place();
        Subject subjectModel = new Subject();

        subjectModel.setId(cur.getLong(cur.getColumnIndex("Z_PK")));
        subjectModel.setCode(cur.getString(cur.getColumnIndex("ZCODE")));
        subjectModel.setDisplayCode(cur.getString(cur.getColumnIndex("ZDISPLAY_CODE")));
        subjectModel.setSessionId(cur.getLong(cur.getColumnIndex("ZSESSION")));
        subjectModel.setAffiliationJa(cur.getString(cur.getColumnIndex("ZAFFILIATION_JA")));
        subjectModel.setAffiliationEn(cur.getString(cur.getColumnIndex("ZAFFILIATION_EN")));
        subjectModel.setSpeakerJa(cur.getString(cur.getColumnIndex("ZSPEAKER_JA")));
        subjectModel.setSpeakerEn(cur.getString(cur.getColumnIndex("ZSPEAKER_EN")));
        subjectModel.setTitleJa(cur.getString(cur.getColumnIndex("ZTITLE_JA")));
        subjectModel.setTitleEn(cur.getString(cur.getColumnIndex("ZTITLE_EN")));
        subjectModel.setStartTime(cur.getString(cur.getColumnIndex("ZSTARTTIME")));
        subjectModel.setEndTime(cur.getString(cur.getColumnIndex("ZENDTIME")));
        subjectModel.setClassification(cur.getInt(cur.getColumnIndex("ZCLASSIFICATION")));
        subjectModel.setOtherJa(cur.getString(cur.getColumnIndex("ZOTHER_JA")));
        subjectModel.setOtherEn(cur.getString(cur.getColumnIndex("ZOTHER_EN")));
        subjectModel.setSubtitleJa(cur.getString(cur.getColumnIndex("ZSUBTITLE_JA")));
        subjectModel.setSubtitleEn(cur.getString(cur.getColumnIndex("ZSUBTITLE_EN")));
        subjectModel.setOutlineJa(cur.getString(cur.getColumnIndex("ZOUTLINE_JA")));
        subjectModel.setOutlineEn(cur.getString(cur.getColumnIndex("ZOUTLINE_EN")));
        subjectModel.setSummaryJa(cur.getString(cur.getColumnIndex("ZSUMMARY_JA")));
        subjectModel.setSummaryEn(cur.getString(cur.getColumnIndex("ZSUMMARY_EN")));
        subjectModel.setKeywordJa(cur.getString(cur.getColumnIndex("ZKEYWORD_JA")));
        subjectModel.setKeywordEn(cur.getString(cur.getColumnIndex("ZKEYWORD_EN")));

        subjectModel.setPdfFlg(cur.getInt(cur.getColumnIndex("ZPDF_FLG")));
        subjectModel.setDoi(cur.getString(cur.getColumnIndex("ZDOI")));

        // ZCATEGORY_JA, ZCATEGORY_EN, ZDATE and ZTIMETABLE_FLG are selected from ZSESSIONS without
        // aliases, so they are read by their plain column names.
        sessionModel.setCategoryJa(cur.getString(cur.getColumnIndex("ZCATEGORY_JA")));
        sessionModel.setCategoryEn(cur.getString(cur.getColumnIndex("ZCATEGORY_EN")));
        sessionModel.setDate(cur.getString(cur.getColumnIndex("ZDATE")));
        sessionModel.setTimetableFlg(cur.getInt(cur.getColumnIndex("ZTIMETABLE_FLG")));
        sessionModel.setId(cur.getLong(cur.getColumnIndex("SID")));
        sessionModel.setCode(cur.getString(cur.getColumnIndex("SCODE")));
        sessionModel.setDisplayCode(cur.getString(cur.getColumnIndex("SDISPLAYCODE")));
        sessionModel.setStartTime(cur.getString(cur.getColumnIndex("SSTARTTIME")));
        sessionModel.setEndTime(cur.getString(cur.getColumnIndex("SENDTIME")));
        sessionModel.setTitleJa(cur.getString(cur.getColumnIndex("STITLE_JA")));
        sessionModel.setTitleEn(cur.getString(cur.getColumnIndex("STITLE_EN")));
        sessionModel.setSubtitleJa(cur.getString(cur.getColumnIndex("SSUBTITLE_JA")));
        sessionModel.setSubtitleEn(cur.getString(cur.getColumnIndex("SSUBTITLE_EN")));

        placeModel.setHallJa(cur.getString(cur.getColumnIndex("ZHALL_JA")));
        placeModel.setHallEn(cur.getString(cur.getColumnIndex("ZHALL_EN")));
        placeModel.setPlaceJa(cur.getString(cur.getColumnIndex("ZPLACE_JA")));
        placeModel.setPlaceEn(cur.getString(cur.getColumnIndex("ZPLACE_EN")));
        placeModel.setMapNumber(cur.getInt(cur.getColumnIndex("ZMAP_NUMBER")));

        resultModel.setSubject(subjectModel);
        resultModel.setSession(sessionModel);
        resultModel.setPlace(placeModel);

        return resultModel;
    }

    /**
     * 削除済み、または未削除のSubjectを取得
     * @param withdrawFlg true=>削除、false=>未削除
     * @return Subjectのarraylist
     */
    public ArrayList<Subject> getWithdrawList(boolean withdrawFlg) {

        // Lists withdrawn (true) or active (false) subjects, ordered by session sort then subject
        // sort. The inner join leaves out subjects whose session row is missing, and the session's
        // own withdraw flag is not checked.
        ArrayList<Subject> list = new ArrayList<Subject>();

        SQLiteDatabase db = null;
        Cursor cur = null;

        try{
            StringBuilder query = new StringBuilder(500);
            query.append("SELECT SUB.* FROM ");
            query.append("ZSUBJECTS");
            query.append(" AS SUB ");
            query.append("INNER JOIN ");            //Z_PKとZSESSIONで結合
            query.append("ZSESSIONS");
            query.append(" AS SES ON SUB.ZSESSION = SES.Z_PK" + " ");

            query.append(" WHERE ");
            query.append("SUB.");
            if(withdrawFlg) {
                query.append("ZWITHDRAW_FLG").append(" = 1");    //削除
            } else {
                query.append("ZWITHDRAW_FLG").append(" = 0");    //未削除
            }
            query.append(" ORDER BY ");         // Sessionの表示順 => Subjectの表示順
            query.append(" SES.");
            query.append("ZSORT").append(" ").append("ASC").append(",");
            query.append(" SUB.");
            query.append("ZSORT").append(" ").append("ASC");

            db = _helper.getReadableDatabase();

            cur = db.rawQuery(query.toString(), null);
            cur.moveToFirst();

            while(!cur.isAfterLast()) {
                list.add(getSeminarDetail(cur));
                cur.moveToNext();
            }

        } catch(Exception err) {
            Logger.error("SeminarDetailDao#getWithdrawList, error=" + err.getMessage());

        } finally {
            if(cur != null) {
                cur.close();
            }
            if(db != null) {
                db.close();
            }
        }

        return list;
    }

    /**
     * 削除済み、または未削除のSubject数を取得
     * @param withdrawFlg true=>削除、false=>未削除
     * @return Subject数
     */
    public int getWithdrawListCount(boolean withdrawFlg) {

        // Uses the same withdraw test as getWithdrawList but no join with ZSESSIONS. A subject
        // whose session row is missing is therefore counted here yet absent from that list.
        SQLiteDatabase db = null;
        Cursor cur = null;

        int ret = 0;

        try{
            StringBuilder query = new StringBuilder(500);

            query.append("SELECT count(*) ");
            query.append("FROM ").append("ZSUBJECTS");
            query.append(" WHERE ");
            if(withdrawFlg) {
                query.append("ZWITHDRAW_FLG").append(" = 1");    //削除
            } else {
                query.append("ZWITHDRAW_FLG").append(" = 0");    //未削除
            }

            db = _helper.getReadableDatabase();
            cur = db.rawQuery(query.toString(), null);
            cur.moveToFirst();
            ret = cur.getInt(0);

        } catch(Exception err) {
            Logger.error("SeminarDetailDao#getWithdrawListCount, error=" + err.getMessage());

        } finally {
            if(cur != null) {
                cur.close();
            }
            if(db != null) {
                db.close();
            }
        }
        return ret;
    }

    /**
     * Same as listBySeminarId plus the classification test that buildSearchSQL also applies, so
     * SUBJECT_CLASS9 rows are left out.
     */
    public ArrayList<Subject> listBySeminarIdWithoutClassification9(Long sessionId) {

        ArrayList<Subject> list = new ArrayList<Subject>();

        SQLiteDatabase db = null;
        Cursor cur = null;

        try {

            db = _helper.getReadableDatabase();
            StringBuilder query = new StringBuilder(200);

            query.append("select * from ").append("ZSUBJECTS");
            query.append(" where ").append("ZSESSION").append(" = ").append(sessionId);
            query.append(" and ").append("ZCLASSIFICATION").append(" != ").append(AppSetting.SUBJECT_CLASS9);
            query.append(" and ").append("ZWITHDRAW_FLG").append(" = 0");
            query.append(" order by ").append("ZSORT").append(" asc");

            Logger.debug("SQL: " + query.toString());

            cur = db.rawQuery(query.toString(), null);

            cur.moveToFirst();
            while(!cur.isAfterLast()) {
                list.add(getSeminarDetail(cur));
                cur.moveToNext();
            }

        } catch(Exception err) {
            Logger.error("SeminarDetailDao#list, error=" + err.getMessage());

        } finally {
            if(cur != null) {
                cur.close();
            }
            if(db != null) {
                db.close();
            }
        }

        return list;
    }

    /**
     * Loads subjects by primary key in ZSORT order, with the ids written as a bare list, so [3, 7]
     * gives in(3,7). When no row matches it returns null rather than an empty list; when the query
     * fails it returns the empty list.
     */
    public final List<Subject> listByIDs(List<Long> ids) {

        final List<Subject> result = new ArrayList<Subject>();
        SQLiteDatabase db = null;
        Cursor cur = null;

        // Each id is prefixed with a comma, and the first comma is removed afterwards; for an
        // empty list idsAll stays empty.
        String idsAll = "";
        for (Long id : ids) {
            idsAll += "," + id;
        }
        if (idsAll.length() > 0) {
            // 全体で最初の「,」を削除
            idsAll = idsAll.substring(1);
        }

        try {
            db = _helper.getReadableDatabase();
            cur = db.rawQuery("SELECT * FROM ZSUBJECTS WHERE ZSUBJECTS.Z_PK in(" + idsAll + ") ORDER BY ZSORT ASC", null);
            if (cur.getCount() == 0) {
                return null;
            }
            // The cursor starts before the first row, so the first moveToNext lands on row one and
            // the loop stops after the last row.
            while (cur.moveToNext()) {
                result.add(getSeminarDetail(cur));
            }
        } catch (Exception err) {
            Logger.error("SeminarDetailDao#listByIDs, error=" + err.getMessage());

        } finally {
            if (cur != null) {
                cur.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return result;
    }

    /**
     * @param　codes 取得するSubjectのコード
     */
    public final List<Subject> listByCodesOrderByDates(List<String> codes) {
        final List<Subject> result = new ArrayList<Subject>();
        SQLiteDatabase db = null;
        Cursor cur = null;

        // IN句の為に文字列連結　例'a0420','a0463','a0591','a0559','a0640'
        String resultCodes = "";
        for (int i =0; i < codes.size(); i++) {
            resultCodes += ",'" + codes.get(i) + "'";
        }
        if (resultCodes.length() > 0) {
            // 全体で最初の「,」を削除
            resultCodes = resultCodes.substring(1);
        }

        try {
            db = _helper.getReadableDatabase();
            // The derived table renames the session columns (SESSION_PK, SESSION_SORT and others),
            // so the outer ZCODE test and getSeminarDetail's Z_PK and ZSORT reads resolve to the
            // subject. Its DISTINCT subquery limits it to sessions owning at least one requested
            // code. The outer IN test then keeps only the requested subjects of those sessions.
            cur = db.rawQuery(
                    // セッションの表示順、セッション内ではSubjectの表示順で結果を返す
                    "SELECT * FROM ZSUBJECTS JOIN " +
                            "(SELECT Z_PK AS SESSION_PK,ZDATE AS SESSION_DATE,ZSTARTTIME AS SESSION_START_TIME,ZENDTIME AS SESSION_END_TIME,ZSORT AS SESSION_SORT FROM ZSESSIONS " +
                            "WHERE Z_PK IN (SELECT DISTINCT ZSESSION FROM ZSUBJECTS WHERE ZCODE IN(" + resultCodes + "))) " +
                            "ON ZSUBJECTS.ZSESSION=SESSION_PK " +
                            "WHERE ZCODE IN(" + resultCodes + ") ORDER BY SESSION_SORT,ZSORT", null);
            // Returning early on an empty result skips the loop, which would have left the list
            // empty anyway.
            if (cur.getCount() == 0) {
                return result;
            }
            while (cur.moveToNext()) {
                result.add(getSeminarDetail(cur));
            }
        } catch(Exception err) {
            Logger.error("SubjectDao#listByCodesOrderByDates, error=" + err.getMessage());

        } finally {
            if (cur != null) {
                cur.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return result;
    }

    /**
     * Z_PKのリストからSubjectを取得する
     * @param　ids 取得するSubjectのZ_PK
     */
    public final List<Subject> listByIdsOrderByDates(List<Long> ids) {
        // Id-keyed twin of listByCodesOrderByDates with the same session-then-subject order. Each
        // id is written as a quoted string, so 5 becomes '5'.
        final List<Subject> result = new ArrayList<Subject>();
        SQLiteDatabase db = null;
        Cursor cur = null;

        // IN句の為に文字列連結
        String resultCodes = "";
        for (int i =0; i < ids.size(); i++) {
            resultCodes += ",'" + ids.get(i).toString() + "'";
        }
        if (resultCodes.length() > 0) {
            // 全体で最初の「,」を削除
            resultCodes = resultCodes.substring(1);
        }

        try {
            db = _helper.getReadableDatabase();
            // In the outer WHERE, Z_PK resolves to ZSUBJECTS because the derived table renames the
            // session key to SESSION_PK.
            cur = db.rawQuery(
                    // セッションの表示順、セッション内ではSubjectの表示順で結果を返す
                    "SELECT * FROM ZSUBJECTS JOIN " +
                            "(SELECT Z_PK AS SESSION_PK,ZDATE AS SESSION_DATE,ZSTARTTIME AS SESSION_START_TIME,ZENDTIME AS SESSION_END_TIME,ZSORT AS SESSION_SORT FROM ZSESSIONS " +
                            "WHERE Z_PK IN (SELECT DISTINCT ZSESSION FROM ZSUBJECTS WHERE Z_PK IN(" + resultCodes + "))) " +
                            "ON ZSUBJECTS.ZSESSION=SESSION_PK " +
                            "WHERE Z_PK IN(" + resultCodes + ") ORDER BY SESSION_SORT,ZSORT", null);
            if (cur.getCount() == 0) {
                return result;
            }
            while (cur.moveToNext()) {
                result.add(getSeminarDetail(cur));
            }
        } catch(Exception err) {
            Logger.error("SubjectDao#listByIdsOrderByDates, error=" + err.getMessage());

        } finally {
            if (cur != null) {
                cur.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return result;
    }

    /**
     * TimeTable用 セミナー詳細の検索処理
     * @param condition 検索条件をまとめたSubjectTimeTableCondition
     * @return セミナー詳細情報まとめのリスト
     */
    public ArrayList<SessionDetailItem> timetableList(SubjectTimeTableCondition condition) {

        // Builds the timetable for one date. It keeps subjects in sessions with ZTIMETABLE_FLG 1
        // that overlap the condition's time window, with neither subject nor session withdrawn,
        // ordered by the hall's ZHALL_SORT. getTimeTableDetail maps each row.
        ArrayList<SessionDetailItem> list = new ArrayList<SessionDetailItem>();

        SQLiteDatabase db = null;
        Cursor cur = null;

        try {
            db = _helper.getReadableDatabase();

            StringBuilder query = new StringBuilder(200);

            query.append("select ").append("ZSUBJECTS").append(".*, ");

            query.append("ZSESSIONS.ZCATEGORY_CODE, ");
            query.append("ZSESSIONS.ZPLACE, ");
            query.append("ZSESSIONS.ZSECTION1_SORT,");
            query.append("ZSESSIONS.ZCATEGORY_COLOR_CODE,");
            query.append("ZSESSIONS.ZSECTION1_COLOR_CODE, ");

            query.append("ZPLACES.ZHALL_JA, ");
            query.append("ZPLACES.ZHALL_EN, ");
            query.append("ZPLACES.ZPLACE_JA, ");
            query.append("ZPLACES.ZPLACE_EN, ");
            query.append("ZPLACES.ZMAP_NUMBER ");
            query.append(" from ").append("ZSUBJECTS");
            query.append(" join ").append("ZSESSIONS").append(" on ").append("ZSUBJECTS").append(".");
            query.append("ZSESSION").append(" = ").append("ZSESSIONS").append(".");
            query.append("Z_PK").append(" left join ").append("ZPLACES").append(" on ");
            query.append("ZPLACES").append(".").append("Z_PK").append(" = ");
            query.append("ZSESSIONS").append(".").append("ZPLACE");

            query.append(" where ");

            // ZDateの条件を付加
            query.append("ZSESSIONS").append(".").append("ZDate");
            // The column is spelled ZDate here; SQLite column names are case-insensitive, so it
            // matches ZDATE.
            query.append(" = \"").append(condition.getDate()).append("\"");
            query.append(" and ");

            // ZTIMETABLE_FLGの条件を付加
            query.append("ZSESSIONS").append(".").append("ZTIMETABLE_FLG").append(" = 1 ");
            query.append(" and ");

            // ZSTARTTIME, ENDTIMEの条件を付加
            query.append("ZSUBJECTS").append(".").append("ZSTARTTIME");
            // Overlap test on text values: a subject is kept when it starts before the window ends
            // and ends after the window starts. For a 10:00 to 11:00 window, 10:30 to 11:30 is
            // kept, but 11:00 to 12:00 is not, since "11:00" < "11:00" is false. Text comparison
            // orders times correctly only when both sides use the same zero-padded format.
            query.append(" < \"").append(condition.getEndTime()).append("\"");
            query.append(" and ");
            query.append("ZSUBJECTS").append(".").append("ZENDTIME");
            query.append(" > \"").append(condition.getStartTime()).append("\"");

            //ZWITHDRAW_FLG : 0 を条件として付加する。1は論理削除扱い。
            query.append(" and ").append("ZSUBJECTS").append(".").append("ZWITHDRAW_FLG").append(" = 0");
            query.append(" and ").append("ZSESSIONS").append(".").append("ZWITHDRAW_FLG").append(" = 0");

            // Rows come out in hall order; subjects in the same hall have no further sort key.
            query.append(" order by ZPLACES.ZHALL_SORT asc");

            cur = db.rawQuery(query.toString(), null);

            cur.moveToFirst();
            while(!cur.isAfterLast()) {
                list.add(getTimeTableDetail(cur));
                cur.moveToNext();
            }

        } catch(Exception err) {
            Logger.error("SeminarDetailDao#search, error=" + err.getMessage());

        } finally {
            if(cur != null) {
                cur.close();
            }
            if(db != null) {
                db.close();
            }
        }

        return list;
    }


    /**
     * Counts active subjects whose start and end times are both non-null and non-empty.
     * existSubjecttime checks only that ZSTARTTIME is not null.
     */
    public int getSubjectTimeCount() {
        SQLiteDatabase db = null;
        Cursor cur = null;

        int ret = 0;

        try{
            StringBuilder query = new StringBuilder(500);

            query.append("SELECT count(");
            query.append("Z_PK").append(") ");
            query.append("FROM ").append("ZSUBJECTS");
            query.append(" WHERE ");
            query.append("ZWITHDRAW_FLG").append(" = 0");   // 未削除。1は論理削除扱い。
            // 開始時間が空欄でないこと
            query.append(" and ");
            query.append("ZSTARTTIME").append(" is not null and ");
            query.append("ZSTARTTIME").append(" != '' ");
            // 終了時間が空欄でないこと
            query.append(" and ");
            query.append("ZENDTIME").append(" is not null and ");
            query.append("ZENDTIME").append(" != '' ");

            db = _helper.getReadableDatabase();
            cur = db.rawQuery(query.toString(), null);
            cur.moveToFirst();
            ret = cur.getInt(0);
        } catch(Exception err) {
            Logger.error("SubjectDao#getSubjectTimeCount, error=" + err.getMessage());

        } finally {
            if(cur != null) {
                cur.close();
            }
            if(db != null) {
                db.close();
            }
        }

        return ret;
    }

    /**
     * タイムテーブル用に、Subjectとそのセッション・会場の情報をカーソルから組み立てる
     */
    private SessionDetailItem getTimeTableDetail(Cursor cursor) {

        // Maps a row of timetableList into a SessionDetailItem. The subject fields come from
        // ZSUBJECTS.*, since the query selects no other column under those names. The place id,
        // category, section and color values come from the session, and the hall fields come from
        // the place join, which can be null.
        SessionDetailItem result = new SessionDetailItem();

        final Session sessionModel = new Session();
        final Place placeModel = new Place();
        final Subject subjectModel = new Subject();

        subjectModel.setId(cursor.getLong(cursor.getColumnIndex("Z_PK")));
        subjectModel.setCode(cursor.getString(cursor.getColumnIndex("ZCODE")));
        subjectModel.setDisplayCode(cursor.getString(cursor.getColumnIndex("ZDISPLAY_CODE")));
        subjectModel.setSessionId(cursor.getLong(cursor.getColumnIndex("ZSESSION")));
        subjectModel.setAffiliationJa(cursor.getString(cursor.getColumnIndex("ZAFFILIATION_JA")));
        subjectModel.setAffiliationEn(cursor.getString(cursor.getColumnIndex("ZAFFILIATION_EN")));
        subjectModel.setSpeakerJa(cursor.getString(cursor.getColumnIndex("ZSPEAKER_JA")));
        subjectModel.setSpeakerEn(cursor.getString(cursor.getColumnIndex("ZSPEAKER_EN")));
        subjectModel.setTitleJa(cursor.getString(cursor.getColumnIndex("ZTITLE_JA")));
        subjectModel.setTitleEn(cursor.getString(cursor.getColumnIndex("ZTITLE_EN")));
        subjectModel.setStartTime(cursor.getString(cursor.getColumnIndex("ZSTARTTIME")));
        subjectModel.setEndTime(cursor.getString(cursor.getColumnIndex("ZENDTIME")));
        subjectModel.setClassification(cursor.getInt(cursor.getColumnIndex("ZCLASSIFICATION")));
        subjectModel.setOtherJa(cursor.getString(cursor.getColumnIndex("ZOTHER_JA")));
        subjectModel.setOtherEn(cursor.getString(cursor.getColumnIndex("ZOTHER_EN")));
        subjectModel.setSubtitleJa(cursor.getString(cursor.getColumnIndex("ZSUBTITLE_JA")));
        subjectModel.setSubtitleEn(cursor.getString(cursor.getColumnIndex("ZSUBTITLE_EN")));
        subjectModel.setOutlineJa(cursor.getString(cursor.getColumnIndex("ZOUTLINE_JA")));
        subjectModel.setOutlineEn(cursor.getString(cursor.getColumnIndex("ZOUTLINE_EN")));
        subjectModel.setSummaryJa(cursor.getString(cursor.getColumnIndex("ZSUMMARY_JA")));
        subjectModel.setSummaryEn(cursor.getString(cursor.getColumnIndex("ZSUMMARY_EN")));

        sessionModel.setPlaceId(cursor.getLong(cursor.getColumnIndex("ZPLACE")));
        sessionModel.setCategoryCode(cursor.getString(cursor.getColumnIndex("ZCATEGORY_CODE")));
        sessionModel.setSection1Sort(cursor.getInt(cursor.getColumnIndex("ZSECTION1_SORT")));
        sessionModel.setCategoryColorCode(cursor.getString(cursor.getColumnIndex("ZCATEGORY_COLOR_CODE")));
        sessionModel.setSection1ColorCode(cursor.getString(cursor.getColumnIndex("ZSECTION1_COLOR_CODE")));

        placeModel.setHallJa(cursor.getString(cursor.getColumnIndex("ZHALL_JA")));
        placeModel.setHallEn(cursor.getString(cursor.getColumnIndex("ZHALL_EN")));
        placeModel.setPlaceJa(cursor.getString(cursor.getColumnIndex("ZPLACE_JA")));
        placeModel.setPlaceEn(cursor.getString(cursor.getColumnIndex("ZPLACE_EN")));
        placeModel.setMapNumber(cursor.getInt(cursor.getColumnIndex("ZMAP_NUMBER")));

        result.setSubject(subjectModel);
        result.setSession(sessionModel);
        result.setPlace(placeModel);

        return result;
    }

}
