package jp.qualevel.procguide.model;

import java.io.Serializable;

/**
 * 演題タイムテーブルの検索条件
 */
public class SubjectTimeTableCondition implements Serializable {

    /** 日付(yyyy/MM/dd) */
    private String _date;

    /** 開始時間(HH:mm) */
    private String _startTime;

    /** 終了時間(HH:mm) */
    private String _endTime;

    /**
     * 日付(yyyy/MM/dd)取得
     * @return 日付(yyyy/MM/dd)
     */
    public String getDate() {
        return _date;
    }

    /**
     * 日付(yyyy/MM/dd)セット
     * @param date 日付(yyyy/MM/dd)
     */
    public void setDate(final String date) {
        _date = date;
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
}
