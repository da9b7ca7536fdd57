package jp.qualevel.procguide.db.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Locale;

import jp.qualevel.procguide.util.LocaleFilter;

/**
 * 会場モデル
 */
public final class Place extends common implements Serializable {

    /** ID */
    private Long _id = null;

    /** 会場コード */
    private String _placeCode;

    /** ホール名(ja) */
    private String _hallJa;

    /** ホール名(en) */
    private String _hallEn;

    /** ホールソート条件 */
    private int _hallSort;

    /** 会場名(ja) */
    private String _placeJa;

    /** 会場名(en) */
    private String _placeEn;

    /** 地図番号 */
    private int _mapNumber;

    /** 地図上のX座標 */
    private int _lx;

    /** 地図上のY座標 */
    private int _ly;

    /** 特殊指定文字 */
    private String _special;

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
     * 会場コード取得
     * @return 会場コード
     */
    public String getPlaceCode() {
        return _placeCode;
    }

    /**
     * 会場コードセット
     * @param placeCode 会場コード
     */
    public void setPlaceCode(final String placeCode) {
        _placeCode = placeCode;
    }

    /**
     * ホール名(ja)セット
     * @param hallJa ホール名(ja)
     */
    public void setHallJa(final String hallJa) {
        _hallJa = hallJa;
    }

    /**
     * ホール名(en)セット
     * @param hallEn ホール名(en)
     */
    public void setHallEn(final String hallEn) {
        _hallEn = hallEn;
    }

    /**
     * ホールソート条件セット
     * @param hallSort ホールソート条件
     */
    public void setHallSort(final int hallSort) {
        _hallSort = hallSort;
    }

    /**
     * 会場名(ja)セット
     * @param placeJa 会場名(ja)
     */
    public void setPlaceJa(final String placeJa) {
        _placeJa = placeJa;
    }

    /**
     * 会場名(en)セット
     * @param placeEn 会場名(en)
     */
    public void setPlaceEn(final String placeEn) {
        _placeEn = placeEn;
    }

    /**
     * 地図番号取得
     * @return 地図番号
     */
    public int getMapNumber() {
        return _mapNumber;
    }

    /**
     * 地図番号セット
     * @param mapNumber 地図番号
     */
    public void setMapNumber(final int mapNumber) {
        _mapNumber = mapNumber;
    }

    /**
     * 地図上のX座標取得
     * @return 地図上のX座標
     */
    public int getLx() {
        return _lx;
    }

    /**
     * 地図上のX座標セット
     * @param lx 地図上のX座標
     */
    public void setLx(final int lx) {
        _lx = lx;
    }

    /**
     * 地図上のY座標取得
     * @return 地図上のY座標
     */
    public int getLy() {
        return _ly;
    }

    /**
     * 地図上のY座標セット
     * @param ly 地図上のY座標
     */
    public void setLy(final int ly) {
        _ly = ly;
    }

    /**
     * 特殊指定文字セット
     * @param special 特殊指定文字
     */
    public void setSpecial(final String special) {
        _special = special;
    }

    /**
     * ホール名取得(表示言語)
     * @return ホール名
     */
    public String getHall() {
        return LocaleFilter.langFilter(Locale.getDefault(), _hallJa, _hallEn, getDisplayLang());
    }

    /**
     * 会場名取得(表示言語)
     * @return 会場名
     */
    public String getPlace() {
        return LocaleFilter.langFilter(Locale.getDefault(), _placeJa, _placeEn, getDisplayLang());
    }

    /**
     * 画面表示用の会場名取得
     * <p>ホール名を返し、ホール名が無い場合は会場名を返す。</p>
     * @return 画面表示用の会場名
     */
    public String getScreenPlace() {
        final String hall = getHall();
        return TextUtils.isEmpty(hall) ? getPlace() : hall;
    }
}
