package jp.qualevel.procguide.model;

import java.io.Serializable;

import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;

/**
 * セッション・会場・演題をまとめた一覧の項目
 */
public class SessionDetailItem implements Serializable {

    /** セッション */
    private Session _session;

    /** 会場 */
    private Place _place;

    /** 演題 */
    private Subject _subject;

    /** 演題の一覧項目 */
    private SubjectListItem _subjectItem;

    /** セッションの切り替わり行かどうか */
    private boolean _swichFlg;

    /**
     * セッション取得
     * @return セッション
     */
    public Session getSession() {
        return _session;
    }

    /**
     * セッションセット
     * @param session セッション
     */
    public void setSession(final Session session) {
        _session = session;
    }

    /**
     * 会場取得
     * @return 会場
     */
    public Place getPlace() {
        return _place;
    }

    /**
     * 会場セット
     * @param place 会場
     */
    public void setPlace(final Place place) {
        _place = place;
    }

    /**
     * 演題取得
     * @return 演題
     */
    public Subject getSubject() {
        return _subject;
    }

    /**
     * 演題セット
     * @param subject 演題
     */
    public void setSubject(final Subject subject) {
        _subject = subject;
    }

    /**
     * 演題の一覧項目取得
     * @return 演題の一覧項目
     */
    public SubjectListItem getSubjectItem() {
        return _subjectItem;
    }

    /**
     * 演題の一覧項目セット
     * @param subjectItem 演題の一覧項目
     */
    public void setSubjectItem(final SubjectListItem subjectItem) {
        _subjectItem = subjectItem;
    }

    /**
     * セッションの切り替わり行かどうか取得
     * @return セッションの切り替わり行かどうか
     */
    public boolean isSwichFlg() {
        return _swichFlg;
    }

    /**
     * セッションの切り替わり行かどうかセット
     * @param swichFlg セッションの切り替わり行かどうか
     */
    public void setSwichFlg(final boolean swichFlg) {
        _swichFlg = swichFlg;
    }
}
