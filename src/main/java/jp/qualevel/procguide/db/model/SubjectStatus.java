/*
 * Holds one row of the subject_statuses table, keyed by a session code and a subject code, with a
 * bookmark and a schedule state that each carry a flag, a send flag, an updated-at value and a
 * last-save value. merge builds a new record and takes each state as a whole from whichever input
 * has the larger numeric last save, with ties going to the receiver. The static isBookmark and
 * isSchedule checks test a record's flag and, when asked, leave out entries whose send flag is
 * already set. A null or non-numeric timestamp is read as 0.
 */
package jp.qualevel.procguide.db.model;

import java.io.Serializable;

/**
 * セミナー情報モデル
 */
public final class SubjectStatus implements Serializable {
    /**
     * Table and column names used to query this row; each one matches a field below.
     */
    public static final String TABLE_NAME = "subject_statuses";

    public static final String
            COLUMN_ID = "id",
            COLUMN_SESSION_CODE = "session_code",
            COLUMN_SUBJECT_CODE = "subject_code",
            COLUMN_BOOKMARK_FLG = "bookmark_flg",
            COLUMN_SCHEDULE_FLG = "schedule_flg",
            COLUMN_BOOKMARK_SEND_FLG = "bookmark_send_flg",
            COLUMN_SCHEDULE_SEND_FLG = "schedule_send_flg",
            COLUMN_BOOKMARK_UPDATED_AT = "bookmark_updated_at",
            COLUMN_SCHEDULE_UPDATED_AT = "schedule_updated_at",
            COLUMN_BOOKMARK_LAST_SAVE = "bookmark_last_save",
            COLUMN_SCHEDULE_LAST_SAVE = "schedule_last_save";

    /**
     * The flag values are stored as Integer, so checks use TRUE.equals(...), which is false for
     * null as well as for 0.
     */
    public static final Integer
            FALSE = 0,
            TRUE = 1;

    /**
     * Stays null until setId is called; reset puts it back to null.
     */
    private Long _id = null;
    private String _sessionCode, _subjectCode;
    private Integer _bookmarkFlg, _scheduleFlg, _bookmarkSendFlg, _scheduleSendFlg;
    private String _bookmarkUpdatedAt, _scheduleUpdatedAt;
    private String _bookmarkLastSave, _scheduleLastSave;

    public void setId(final Long id) {
        _id = id;
    }

    public Long getId() {
        return _id;
    }

    public void setSessionCode(final String str) {
        _sessionCode = str;
    }

    public String getSessionCode() {
        return _sessionCode;
    }

    public void setSubjectCode(final String str) {
        _subjectCode = str;
    }

    public String getSubjectCode() {
        return _subjectCode;
    }

    public void setBookmarkFlg(final Integer i) {
        _bookmarkFlg = i;
    }

    public Integer getBookmarkFlg() {
        return _bookmarkFlg;
    }

    public void setScheduleFlg(final Integer i) {
        _scheduleFlg = i;
    }

    public Integer getScheduleFlg() {
        return _scheduleFlg;
    }

    public void setBookmarkSendFlg(final Integer i) {
        _bookmarkSendFlg = i;
    }

    public Integer getBookmarkSendFlg() {
        return _bookmarkSendFlg;
    }

    public void setScheduleSendFlg(final Integer i) {
        _scheduleSendFlg = i;
    }

    public Integer getScheduleSendFlg() {
        return _scheduleSendFlg;
    }

    public void setBookmarkUpdatedAt(final String str) {
        _bookmarkUpdatedAt = str;
    }

    public String getBookmarkUpdatedAt() {
        return _bookmarkUpdatedAt;
    }
    /**
     * A null or non-numeric value raises NumberFormatException, which is turned into 0.
     */
    public long getBookmarkUpdatedAtInt() {
        try {
            return Long.parseLong(_bookmarkUpdatedAt);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setScheduleUpdatedAt(final String str) {
        _scheduleUpdatedAt = str;
    }

    public String getScheduleUpdatedAt() {
        return _scheduleUpdatedAt;
    }
    /**
     * Same parsing rule as getBookmarkUpdatedAtInt, applied to the schedule updated-at value.
     */
    public long getScheduleUpdatedAtInt() {
        try {
            return Long.parseLong(_scheduleUpdatedAt);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setBookmarkLastSave(final String str) {
        _bookmarkLastSave = str;
    }

    public String getBookmarkLastSave() {
        return _bookmarkLastSave;
    }

    public void setScheduleLastSave(final String str) {
        _scheduleLastSave = str;
    }

    public String getScheduleLastSave() {
        return _scheduleLastSave;
    }

    /**
     * 現在のデータを初期化します。
     */
    public void reset() {
        // Only the id is cleared. The codes, flags and timestamps are kept.
        _id = null;
    }

    /** ブックマーク・スケジュールの情報をマージします。
     * それぞれ最終保存日時が新しい方の情報を優先します。
     * @param data マージするデータ
     * @return マージしたデータ
     */
    public SubjectStatus merge(final SubjectStatus data) {
        // Returns a fresh object and leaves both inputs unchanged. The id, session code and
        // subject code always come from this record.
        final SubjectStatus obj = new SubjectStatus();
        obj.setId(_id);
        obj.setSessionCode(_sessionCode);
        obj.setSubjectCode(_subjectCode);
        // All four bookmark fields come from the same winner, so the flag, send flag, updated-at
        // and last save stay consistent with each other. Example: this record's last save is "200"
        // and data's is "300", so 200 < 300 and every bookmark field comes from data.
        if (getBookmarkLastSaveLong() >= data.getBookmarkLastSaveLong()) {
            obj.setBookmarkFlg(_bookmarkFlg);
            obj.setBookmarkLastSave(_bookmarkLastSave);
            obj.setBookmarkSendFlg(_bookmarkSendFlg);
            obj.setBookmarkUpdatedAt(_bookmarkUpdatedAt);
        } else {
            obj.setBookmarkFlg(data.getBookmarkFlg());
            obj.setBookmarkLastSave(data.getBookmarkLastSave());
            obj.setBookmarkSendFlg(data.getBookmarkSendFlg());
            obj.setBookmarkUpdatedAt(data.getBookmarkUpdatedAt());
        }
        // Decided separately from the bookmark state, so the result can combine data's schedule
        // state with this record's bookmark state.
        if (getScheduleLastSaveLong() >= data.getScheduleLastSaveLong()) {
            obj.setScheduleFlg(_scheduleFlg);
            obj.setScheduleLastSave(_scheduleLastSave);
            obj.setScheduleSendFlg(_scheduleSendFlg);
            obj.setScheduleUpdatedAt(_scheduleUpdatedAt);
        } else {
            obj.setScheduleFlg(data.getScheduleFlg());
            obj.setScheduleLastSave(data.getScheduleLastSave());
            obj.setScheduleSendFlg(data.getScheduleSendFlg());
            obj.setScheduleUpdatedAt(data.getScheduleUpdatedAt());
        }
        return obj;
    }

    /**
     * ブックマーク中のセミナーかどうか判定する
     */
    public static boolean isBookmark(final boolean all, final SubjectStatus subjectStatus) {
        // Needs the bookmark flag to equal 1. When all is false, entries whose send flag is 1 are
        // also excluded. Example: flag 1 with send flag 1 gives true for all=true and false for
        // all=false. A null flag always gives false.
        return SubjectStatus.TRUE.equals(subjectStatus.getBookmarkFlg())
                && (all || !SubjectStatus.TRUE.equals(subjectStatus.getBookmarkSendFlg()));
    }

    /**
     * スケジュール中のセミナーかどうか判定する
     */
    public static boolean isSchedule(final boolean all, final SubjectStatus subjectStatus) {
        // Same rule as isBookmark for the schedule flags: with all set, any scheduled entry
        // counts; otherwise only unsent ones.
        return SubjectStatus.TRUE.equals(subjectStatus.getScheduleFlg())
                && (all || !SubjectStatus.TRUE.equals(subjectStatus.getScheduleSendFlg()));
    }

    /**
     * Used only by merge. A missing or non-numeric last save becomes 0, so a record with a real
     * timestamp takes priority over it.
     */
    private long getBookmarkLastSaveLong() {
        try {
            return Long.parseLong(_bookmarkLastSave);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Same as getBookmarkLastSaveLong, applied to the schedule last save.
     */
    private long getScheduleLastSaveLong() {
        try {
            return Long.parseLong(_scheduleLastSave);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
