package jp.qualevel.procguide.db.model;

import java.io.Serializable;

/**
 * 地図上の矩形の位置モデル(PosterLocation, SubjectLocation 共通)
 */
public abstract class MapLocation implements Serializable {

    /** ID */
    private Long _id = null;

    /** 左上X座標 */
    private int _lx;

    /** 左上Y座標 */
    private int _ly;

    /** 右下X座標 */
    private int _rx;

    /** 右下Y座標 */
    private int _ry;

    /**
     * ID取得
     * @return ID
     */
    public Long getId() {
        return _id;
    }

    /**
     * IDセット
     * @param id ID
     */
    public void setId(final Long id) {
        _id = id;
    }

    /**
     * 左上X座標取得
     * @return 左上X座標
     */
    public int getLx() {
        return _lx;
    }

    /**
     * 左上X座標セット
     * @param lx 左上X座標
     */
    public void setLx(final int lx) {
        _lx = lx;
    }

    /**
     * 左上Y座標取得
     * @return 左上Y座標
     */
    public int getLy() {
        return _ly;
    }

    /**
     * 左上Y座標セット
     * @param ly 左上Y座標
     */
    public void setLy(final int ly) {
        _ly = ly;
    }

    /**
     * 右下X座標取得
     * @return 右下X座標
     */
    public int getRx() {
        return _rx;
    }

    /**
     * 右下X座標セット
     * @param rx 右下X座標
     */
    public void setRx(final int rx) {
        _rx = rx;
    }

    /**
     * 右下Y座標取得
     * @return 右下Y座標
     */
    public int getRy() {
        return _ry;
    }

    /**
     * 右下Y座標セット
     * @param ry 右下Y座標
     */
    public void setRy(final int ry) {
        _ry = ry;
    }
}
