/*
 * Mutable holder for an update trigger's flag, type and update time; only the update time has a
 * getter.
 */
package jp.qualevel.procguide.confit.model;

/**
 * データ更新の状態(サーバーの更新トリガー)
 */
public class UpdateStatus {

    private boolean _updateFlg;
    private String _type;
    private String _updateTime;

    public void setUpdateFlg(boolean updateFlg) {
        _updateFlg = updateFlg;
    }

    public void setType(String type) {
        _type = type;
    }

    public String getUpdateTime() {
        return _updateTime;
    }

    public void setUpdateTime(String updateTime) {
        _updateTime = updateTime;
    }
}
