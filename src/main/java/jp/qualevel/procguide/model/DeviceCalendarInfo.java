package jp.qualevel.procguide.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 端末カレンダーへ登録する予定
 */
public class DeviceCalendarInfo implements Serializable {

    /** カレンダーID */
    private int _calID;

    /** タイトル */
    private String _title;

    /** 日付 */
    private Date _eventDate;

    /** 開始時間(HH:mm) */
    private String _startTime;

    /** 終了時間(HH:mm) */
    private String _endTime;

    /** 通知の分前(-1 は通知なし) */
    private int _hasAlarm;

    /** 場所 */
    private String _eventLocation;

    /** 説明 */
    private String _description;

    /**
     * カレンダーID取得
     * @return カレンダーID
     */
    public int getCalID() {
        return _calID;
    }

    /**
     * カレンダーIDセット
     * @param calID カレンダーID
     */
    public void setCalID(final int calID) {
        _calID = calID;
    }

    /**
     * タイトル取得
     * @return タイトル
     */
    public String getTitle() {
        return _title;
    }

    /**
     * タイトルセット
     * @param title タイトル
     */
    public void setTitle(final String title) {
        _title = title;
    }

    /**
     * 日付取得
     * @return 日付
     */
    public Date getEventDate() {
        return _eventDate;
    }

    /**
     * 日付セット
     * @param eventDate 日付
     */
    public void setEventDate(final Date eventDate) {
        _eventDate = eventDate;
    }

    /**
     * 開始時間(HH:mm)取得
     * @return 開始時間(HH:mm)
     */
    public String getStartTime() {
        return _startTime;
    }

    /**
     * 開始時間(HH:mm)セット
     * @param startTime 開始時間(HH:mm)
     */
    public void setStartTime(final String startTime) {
        _startTime = startTime;
    }

    /**
     * 終了時間(HH:mm)取得
     * @return 終了時間(HH:mm)
     */
    public String getEndTime() {
        return _endTime;
    }

    /**
     * 終了時間(HH:mm)セット
     * @param endTime 終了時間(HH:mm)
     */
    public void setEndTime(final String endTime) {
        _endTime = endTime;
    }

    /**
     * 通知の分前(-1 は通知なし)取得
     * @return 通知の分前(-1 は通知なし)
     */
    public int getHasAlarm() {
        return _hasAlarm;
    }

    /**
     * 通知の分前(-1 は通知なし)セット
     * @param hasAlarm 通知の分前(-1 は通知なし)
     */
    public void setHasAlarm(final int hasAlarm) {
        _hasAlarm = hasAlarm;
    }

    /**
     * 場所取得
     * @return 場所
     */
    public String getEventLocation() {
        return _eventLocation;
    }

    /**
     * 場所セット
     * @param eventLocation 場所
     */
    public void setEventLocation(final String eventLocation) {
        _eventLocation = eventLocation;
    }

    /**
     * 説明取得
     * @return 説明
     */
    public String getDescription() {
        return _description;
    }

    /**
     * 説明セット
     * @param description 説明
     */
    public void setDescription(final String description) {
        _description = description;
    }
}
