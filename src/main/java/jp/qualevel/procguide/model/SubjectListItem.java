/*
 * Serializable row for the seminar list screen that holds a Subject, a Session used as the section
 * separator, and bookmark and schedule markers. The Boolean fields start false and the object
 * fields start null. Unlike the session list row, the separator here is a Session object rather
 * than a string.
 */
package jp.qualevel.procguide.model;

import java.io.Serializable;

import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;

/**
 * セミナー一覧画面 一覧画面表示用データ (日付部分に対応)
 */
public final class SubjectListItem implements Serializable {

    public SubjectListItem() {
    }

    /** セミナー情報 */
    private Subject _seminarDetail;
    public Subject getSeminarDetail() {
        return _seminarDetail;
    }
    public void setSeminarDetail(final Subject seminarDetail) {
        _seminarDetail = seminarDetail;
    }

    /** リスト分割フラグ */
    private Boolean _sepFlg = false;
    public Boolean getSepFlg() {
        return _sepFlg;
    }
    /**
     * When true, getSep supplies the session that heads this part of the list.
     */
    public void setSepFlg(final Boolean flg) {
        _sepFlg = flg;
    }

    /** リスト分割用の項目 */
    private Session _sep;
    public Session getSep() {
        return _sep;
    }
    /**
     * Stays null unless set, even if the separator flag is true.
     */
    public void setSep(final Session sepItem) {
        _sep = sepItem;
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
}
