/*
 * Row for the seminar list screen: it holds a Session, or a separator label when the separator
 * flag is set, and it carries bookmark and schedule markers. All flags start false and all
 * references start null until their setters are called.
 */
package jp.qualevel.procguide.model;

import jp.qualevel.procguide.db.model.Session;

/**
 * セミナー一覧画面 一覧画面表示用データ (日付部分に対応)
 */
public final class SessionListItem {

    public SessionListItem() {
    }

    /** セミナー情報 */
    private Session _session;
    public void setSession(final Session session) {
        _session = session;
    }
    public Session getSession() {
        return _session;
    }

    /** リスト分割フラグ */
    private Boolean _sepFlg = false;

    /**
     * When true, the row is a section break described by the separator item instead of a plain
     * session entry.
     */
    public void setSepFlg(final Boolean flg) {
        _sepFlg = flg;
    }

    public Boolean getSepFlg() {
        return _sepFlg;
    }

    /** リスト分割用の項目 */
    private String _sep;

    /**
     * Text label for the section break. It stays null unless set.
     */
    public void setSepItem(final String sepItem) {
        _sep = sepItem;
    }

    public String getSepItem() {
        return _sep;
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
