/*
 * Display row for the exhibitor search list: an Exhibitor plus a section initial and boolean flags
 * for the section break, bookmark, schedule and visited states. Each flag starts false rather than
 * null until a setter changes it.
 */
package jp.qualevel.procguide.model;

import jp.qualevel.procguide.db.model.Exhibitor;

/**
 * 出展社検索画面 一覧画面表示用データ
 */
public final class ExhibitorListItem {
    /** 出展社情報 */
    private Exhibitor _exhibitor;
    public Exhibitor getExhibitor() {
        return _exhibitor;
    }
    public void setExhibitor(final Exhibitor exhibitor) {
        _exhibitor = exhibitor;
    }

    /** リスト分割用の頭文字 */
    private String _initial;
    /** リスト分割フラグ */
    private Boolean _initialFlg = false;

    /**
     * Because it starts as false instead of null, unboxing it in a condition is safe unless null
     * is set explicitly.
     */
    public Boolean getInitialFlg() {
        return _initialFlg;
    }

    public void setInitialFlg(final Boolean flg) {
        _initialFlg = flg;
    }

    /**
     * Stays null until setInitial is called; nothing here ties it to the initial flag.
     */
    public String getInitial() {
        return _initial;
    }

    public void setInitial(String initial) {
        this._initial = initial;
    }

    /** ブックマーク有無 */
    private Boolean _bookmarkFlg = false;
    public Boolean getBookmarkFlg() {
        return _bookmarkFlg;
    }
    public void setBookmarkFlg(final Boolean flg) {
        _bookmarkFlg = flg;
    }

    /** スケジュール有無 */
    private Boolean _scheduleFlg = false;
    public Boolean getScheduleFlg() {
        return _scheduleFlg;
    }
    public void setScheduleFlg(final Boolean flg) {
        _scheduleFlg = flg;
    }

    /** 訪問済み */
    private Boolean _visitedFlg = false;
    public Boolean getVisitedFlg() {
        return _visitedFlg;
    }
    public void setVisitedFlg(final Boolean flg) {
        _visitedFlg = flg;
    }
}
