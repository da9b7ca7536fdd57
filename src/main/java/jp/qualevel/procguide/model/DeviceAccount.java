package jp.qualevel.procguide.model;

import java.io.Serializable;

/**
 * 端末のカレンダー
 */
public class DeviceAccount implements Serializable {

    /** カレンダーID */
    private long _calID;

    /** 表示名 */
    private String _displayName;

    /**
     * カレンダーID取得
     * @return カレンダーID
     */
    public long getCalID() {
        return _calID;
    }

    /**
     * カレンダーIDセット
     * @param calID カレンダーID
     */
    public void setCalID(final long calID) {
        _calID = calID;
    }

    /**
     * 表示名取得
     * @return 表示名
     */
    public String getDisplayName() {
        return _displayName;
    }

    /**
     * 表示名セット
     * @param displayName 表示名
     */
    public void setDisplayName(final String displayName) {
        _displayName = displayName;
    }
}
