package jp.qualevel.procguide.db.model;

import java.io.Serializable;
import java.util.Locale;

import jp.qualevel.procguide.util.LocaleFilter;

/**
 * 座長モデル
 */
public final class Presenter extends common implements Serializable {

    /** ID */
    private Long _id = null;

    /** 区分 */
    private String _classification;

    /** ソート条件 */
    private int _sort;

    /** セッションID */
    private Long _sessionId;

    /** ユーザーコード */
    private String _userCode;

    /** 氏名(ja) */
    private String _nameJa;

    /** 氏名(en) */
    private String _nameEn;

    /** 肩書(ja) */
    private String _titleJa;

    /** 肩書(en) */
    private String _titleEn;

    /** 所属1(ja) */
    private String _aff1Ja;

    /** 所属1(en) */
    private String _aff1En;

    /** 所属2(ja) */
    private String _aff2Ja;

    /** 所属2(en) */
    private String _aff2En;

    /** 所属3(ja) */
    private String _aff3Ja;

    /** 所属3(en) */
    private String _aff3En;

    /** 所属4(ja) */
    private String _aff4Ja;

    /** 所属4(en) */
    private String _aff4En;

    /** 所属5(ja) */
    private String _aff5Ja;

    /** 所属5(en) */
    private String _aff5En;

    /** 所属6(ja) */
    private String _aff6Ja;

    /** 所属6(en) */
    private String _aff6En;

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
     * 区分取得
     * @return 区分
     */
    public String getClassification() {
        return _classification;
    }

    /**
     * 区分セット
     * @param classification 区分
     */
    public void setClassification(final String classification) {
        _classification = classification;
    }

    /**
     * ソート条件セット
     * @param sort ソート条件
     */
    public void setSort(final int sort) {
        _sort = sort;
    }

    /**
     * セッションID取得
     * @return セッションID
     */
    public Long getSessionId() {
        return _sessionId;
    }

    /**
     * セッションIDセット
     * @param sessionId セッションID
     */
    public void setSessionId(final Long sessionId) {
        _sessionId = sessionId;
    }

    /**
     * ユーザーコード取得
     * @return ユーザーコード
     */
    public String getUserCode() {
        return _userCode;
    }

    /**
     * ユーザーコードセット
     * @param userCode ユーザーコード
     */
    public void setUserCode(final String userCode) {
        _userCode = userCode;
    }

    /**
     * 氏名(ja)セット
     * @param nameJa 氏名(ja)
     */
    public void setNameJa(final String nameJa) {
        _nameJa = nameJa;
    }

    /**
     * 氏名(en)セット
     * @param nameEn 氏名(en)
     */
    public void setNameEn(final String nameEn) {
        _nameEn = nameEn;
    }

    /**
     * 肩書(ja)セット
     * @param titleJa 肩書(ja)
     */
    public void setTitleJa(final String titleJa) {
        _titleJa = titleJa;
    }

    /**
     * 肩書(en)セット
     * @param titleEn 肩書(en)
     */
    public void setTitleEn(final String titleEn) {
        _titleEn = titleEn;
    }

    /**
     * 所属1(ja)セット
     * @param aff1Ja 所属1(ja)
     */
    public void setAff1Ja(final String aff1Ja) {
        _aff1Ja = aff1Ja;
    }

    /**
     * 所属1(en)セット
     * @param aff1En 所属1(en)
     */
    public void setAff1En(final String aff1En) {
        _aff1En = aff1En;
    }

    /**
     * 所属2(ja)セット
     * @param aff2Ja 所属2(ja)
     */
    public void setAff2Ja(final String aff2Ja) {
        _aff2Ja = aff2Ja;
    }

    /**
     * 所属2(en)セット
     * @param aff2En 所属2(en)
     */
    public void setAff2En(final String aff2En) {
        _aff2En = aff2En;
    }

    /**
     * 所属3(ja)セット
     * @param aff3Ja 所属3(ja)
     */
    public void setAff3Ja(final String aff3Ja) {
        _aff3Ja = aff3Ja;
    }

    /**
     * 所属3(en)セット
     * @param aff3En 所属3(en)
     */
    public void setAff3En(final String aff3En) {
        _aff3En = aff3En;
    }

    /**
     * 所属4(ja)セット
     * @param aff4Ja 所属4(ja)
     */
    public void setAff4Ja(final String aff4Ja) {
        _aff4Ja = aff4Ja;
    }

    /**
     * 所属4(en)セット
     * @param aff4En 所属4(en)
     */
    public void setAff4En(final String aff4En) {
        _aff4En = aff4En;
    }

    /**
     * 所属5(ja)セット
     * @param aff5Ja 所属5(ja)
     */
    public void setAff5Ja(final String aff5Ja) {
        _aff5Ja = aff5Ja;
    }

    /**
     * 所属5(en)セット
     * @param aff5En 所属5(en)
     */
    public void setAff5En(final String aff5En) {
        _aff5En = aff5En;
    }

    /**
     * 所属6(ja)セット
     * @param aff6Ja 所属6(ja)
     */
    public void setAff6Ja(final String aff6Ja) {
        _aff6Ja = aff6Ja;
    }

    /**
     * 所属6(en)セット
     * @param aff6En 所属6(en)
     */
    public void setAff6En(final String aff6En) {
        _aff6En = aff6En;
    }

    /**
     * 氏名取得(表示言語)
     * @return 氏名
     */
    public String getName() {
        return LocaleFilter.langFilter(Locale.getDefault(), _nameJa, _nameEn, getDisplayLang());
    }

    /**
     * 肩書取得(表示言語)
     * @return 肩書
     */
    public String getTitle() {
        return LocaleFilter.langFilter(Locale.getDefault(), _titleJa, _titleEn, getDisplayLang());
    }

    /**
     * 所属1取得(表示言語)
     * @return 所属1
     */
    public String getAff1() {
        return LocaleFilter.langFilter(Locale.getDefault(), _aff1Ja, _aff1En, getDisplayLang());
    }

    /**
     * 所属2取得(表示言語)
     * @return 所属2
     */
    public String getAff2() {
        return LocaleFilter.langFilter(Locale.getDefault(), _aff2Ja, _aff2En, getDisplayLang());
    }

    /**
     * 所属3取得(表示言語)
     * @return 所属3
     */
    public String getAff3() {
        return LocaleFilter.langFilter(Locale.getDefault(), _aff3Ja, _aff3En, getDisplayLang());
    }

    /**
     * 所属4取得(表示言語)
     * @return 所属4
     */
    public String getAff4() {
        return LocaleFilter.langFilter(Locale.getDefault(), _aff4Ja, _aff4En, getDisplayLang());
    }

    /**
     * 所属5取得(表示言語)
     * @return 所属5
     */
    public String getAff5() {
        return LocaleFilter.langFilter(Locale.getDefault(), _aff5Ja, _aff5En, getDisplayLang());
    }

    /**
     * 所属6取得(表示言語)
     * @return 所属6
     */
    public String getAff6() {
        return LocaleFilter.langFilter(Locale.getDefault(), _aff6Ja, _aff6En, getDisplayLang());
    }
}
