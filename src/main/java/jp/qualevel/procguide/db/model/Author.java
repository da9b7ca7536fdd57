package jp.qualevel.procguide.db.model;

import java.io.Serializable;
import java.util.Locale;

import jp.qualevel.procguide.util.LocaleFilter;

/**
 * 共著者モデル
 */
public final class Author extends common implements Serializable {

    /** ID */
    private Long _id = null;

    /** 区分 */
    private String _classification;

    /** ソート条件 */
    private int _sort;

    /** 演題ID */
    private Long _subjectId;

    /** 所属番号 */
    private String _affNumbers;

    /** ユーザーコード */
    private String _userCode;

    /** 氏名の前に付く記号 */
    private String _prefix;

    /** 氏名(ja) */
    private String _nameJa;

    /** 氏名(en) */
    private String _nameEn;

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
     * 演題ID取得
     * @return 演題ID
     */
    public Long getSubjectId() {
        return _subjectId;
    }

    /**
     * 演題IDセット
     * @param subjectId 演題ID
     */
    public void setSubjectId(final Long subjectId) {
        _subjectId = subjectId;
    }

    /**
     * 所属番号取得
     * @return 所属番号
     */
    public String getAffNumbers() {
        return _affNumbers;
    }

    /**
     * 所属番号セット
     * @param affNumbers 所属番号
     */
    public void setAffNumbers(final String affNumbers) {
        _affNumbers = affNumbers;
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
     * 氏名の前に付く記号取得
     * @return 氏名の前に付く記号
     */
    public String getPrefix() {
        return _prefix;
    }

    /**
     * 氏名の前に付く記号セット
     * @param prefix 氏名の前に付く記号
     */
    public void setPrefix(final String prefix) {
        _prefix = prefix;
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
     * 氏名取得(表示言語)
     * @return 氏名
     */
    public String getName() {
        return LocaleFilter.langFilter(Locale.getDefault(), _nameJa, _nameEn, getDisplayLang());
    }
}
