/*
 * Holds one row of the seminar_statuses table, with column-name constants for building queries and
 * a bookmark and a schedule state kept side by side. Each state has a flag, a send flag, an
 * updated-at value and a last-save value, the last two stored as strings. merge combines two
 * records: each state's flag and last save come from whichever record has the larger numeric last
 * save, while the send flags always come from the receiver and the updated-at values always come
 * from the argument. Any timestamp that is null or not numeric is read as 0.
 */
package jp.qualevel.procguide.db.model;

import java.io.Serializable;

/**
 * SessionStatusモデル
 */
public final class SessionStatus implements Serializable {
    /**
     * Table and column names that match the fields below, for building SQL against this row.
     */
    public static final String TABLE_NAME = "seminar_statuses";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_SEMINAR_CODE = "seminar_code";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_BOOKMARK_FLG = "bookmark_flg";
    public static final String COLUMN_SCHEDULE_FLG = "schedule_flg";
    public static final String COLUMN_BOOKMARK_SEND_FLG = "bookmark_send_flg";
    public static final String COLUMN_SCHEDULE_SEND_FLG = "schedule_send_flg";
    public static final String COLUMN_BOOKMARK_UPDATED_AT = "bookmark_updated_at";
    public static final String COLUMN_SCHEDULE_UPDATED_AT = "schedule_updated_at";
    public static final String COLUMN_BOOKMARK_LAST_SAVE = "bookmark_last_save";
    public static final String COLUMN_SCHEDULE_LAST_SAVE = "schedule_last_save";

    /**
     * The flags are stored as Integer values 0 and 1 instead of booleans, so compare them with
     * equals against these constants.
     */
    public static final Integer FALSE = 0;
    public static final Integer TRUE = 1;

    /**
     * ALL_SUBJECTS has the same value as TRUE (1), so a stored 1 matches both constants; SELF is
     * 2.
     */
    public static final Integer ALL_SUBJECTS = TRUE;
    public static final Integer SELF = 2;

    /**
     * Stays null until setId is called; reset puts it back to null.
     */
    private Long id = null;
    private String seminar_code;
    private Integer _type;
    private Integer bookmark_flg;
    private Integer schedule_flg;
    private Integer bookmark_send_flg;
    private Integer schedule_send_flg;
    /**
     * The timestamps are kept as strings and are only compared as numbers through the parsing
     * helpers below.
     */
    private String bookmark_updated_at;
    private String schedule_updated_at;
    private String bookmark_last_save;
    private String schedule_last_save;

    public void setId(final Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setSeminarCode(final String seminar_code) {
        this.seminar_code = seminar_code;
    }

    public String getSeminarCode() {
        return seminar_code;
    }

    public void setBookmarkFlg(final Integer bookmark_flg) {
        this.bookmark_flg = bookmark_flg;
    }

    public Integer getBookmarkFlg() {
        return bookmark_flg;
    }

    public void setScheduleFlg(final Integer schedule_flg) {
        this.schedule_flg = schedule_flg;
    }

    public Integer getScheduleFlg() {
        return schedule_flg;
    }

    public void setBookmarkSendFlg(final Integer bookmark_send_flg) {
        this.bookmark_send_flg = bookmark_send_flg;
    }

    public Integer getBookmarkSendFlg() {
        return bookmark_send_flg;
    }

    public void setScheduleSendFlg(final Integer schedule_send_flg) {
        this.schedule_send_flg = schedule_send_flg;
    }

    public Integer getScheduleSendFlg() {
        return schedule_send_flg;
    }

    public void setBookmarkUpdatedAt(final String bookmark_updated_at) {
        this.bookmark_updated_at = bookmark_updated_at;
    }

    public String getBookmarkUpdatedAt() {
        return bookmark_updated_at;
    }

    /**
     * Long.parseLong throws NumberFormatException for null as well as for non-numeric text, so
     * both cases return 0. For example, "1500" gives 1500 and "abc" gives 0.
     */
    public long getBookmarkUpdatedAtInt() {
        try {
            return Long.parseLong(bookmark_updated_at);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setScheduleUpdatedAt(final String schedule_updated_at) {
        this.schedule_updated_at = schedule_updated_at;
    }

    public String getScheduleUpdatedAt() {
        return schedule_updated_at;
    }

    /**
     * Same parsing rule as getBookmarkUpdatedAtInt, applied to the schedule updated-at value.
     */
    public long getScheduleUpdatedAtInt() {
        try {
            return Long.parseLong(schedule_updated_at);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setBookmarkLastSave(final String bookmark_last_save) {
        this.bookmark_last_save = bookmark_last_save;
    }

    public String getBookmarkLastSave() {
        return bookmark_last_save;
    }

    public void setScheduleLastSave(final String schedule_last_save) {
        this.schedule_last_save = schedule_last_save;
    }

    public String getScheduleLastSave() {
        return schedule_last_save;
    }

    /**
     * 現在のデータを初期化します。
     */
    public void reset() {
        // Only id is cleared. Every flag, timestamp and seminar code keeps its value.
        id = null;
    }

    /**
     * ブックマーク・スケジュールの情報をマージします。
     * フラグ情報は最終保存日時が新しい方を優先します。
     *
     * @param data マージするデータ
     * @return マージしたデータ
     */
    public SessionStatus merge(final SessionStatus data) {
        // Builds a new object and leaves both inputs unchanged. The id and seminar code come from
        // this record, and _type is not copied, so the result's type is null.
        final SessionStatus obj = new SessionStatus();
        obj.setId(id);
        obj.setSeminarCode(seminar_code);
        // On a tie this record wins. Example: this record's last save is "100" and data's is ""
        // (read as 0), so 100 >= 0 and this record's flag and last save are kept.
        if (getBookmarkLastSaveLong() >= data.getBookmarkLastSaveLong()) {
            obj.setBookmarkFlg(bookmark_flg);
            obj.setBookmarkLastSave(bookmark_last_save);
        } else {
            obj.setBookmarkFlg(data.bookmark_flg);
            obj.setBookmarkLastSave(data.bookmark_last_save);
        }
        // The send flag is taken from this record even when data's bookmark flag won, and the
        // updated-at value is taken from data even when this record won.
        obj.setBookmarkSendFlg(bookmark_send_flg);
        obj.setBookmarkUpdatedAt(data.bookmark_updated_at);
        // Decided on its own, with the same rule as the bookmark state, so the bookmark and
        // schedule winners can come from different records.
        if (getScheduleLastSaveLong() >= data.getScheduleLastSaveLong()) {
            obj.setScheduleFlg(schedule_flg);
            obj.setScheduleLastSave(schedule_last_save);
        } else {
            obj.setScheduleFlg(data.schedule_flg);
            obj.setScheduleLastSave(data.schedule_last_save);
        }
        // As for the bookmark state, the send flag comes from this record and the updated-at value
        // from data, whichever side won.
        obj.setScheduleSendFlg(schedule_send_flg);
        obj.setScheduleUpdatedAt(data.schedule_updated_at);
        return obj;
    }

    /**
     * Returns 0 for a null or non-numeric last save, so a record that was never saved loses to any
     * positive timestamp.
     */
    private long getBookmarkLastSaveLong() {
        try {
            return Long.parseLong(bookmark_last_save);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Same parsing rule as getBookmarkLastSaveLong, applied to the schedule last save.
     */
    private long getScheduleLastSaveLong() {
        try {
            return Long.parseLong(schedule_last_save);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Not part of merge's output, and not set from any constant in this class.
     */
    public Integer getType() {
        return _type;
    }

    public void setType(Integer type) {
        this._type = type;
    }
}
