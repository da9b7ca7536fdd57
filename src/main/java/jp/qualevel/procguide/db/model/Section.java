package jp.qualevel.procguide.db.model;

import java.io.Serializable;
import java.util.Locale;

import jp.qualevel.procguide.util.LocaleFilter;

/**
 * 分類モデル
 */
public final class Section extends common implements Serializable {

    /** ID */
    private Long _id = null;

    /** 分類コード */
    private String _code;

    /** 分類名(ja) */
    private String _nameJa;

    /** 分類名(en) */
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
     * 分類コード取得
     * @return 分類コード
     */
    public String getCode() {
        return _code;
    }

    /**
     * 分類コードセット
     * @param code 分類コード
     */
    public void setCode(final String code) {
        _code = code;
    }

    /**
     * 分類名(ja)セット
     * @param nameJa 分類名(ja)
     */
    public void setNameJa(final String nameJa) {
        _nameJa = nameJa;
    }

    /**
     * 分類名(en)セット
     * @param nameEn 分類名(en)
     */
    public void setNameEn(final String nameEn) {
        _nameEn = nameEn;
    }

    /**
     * 分類名取得(表示言語)
     * @return 分類名
     */
    public String getName() {
        return LocaleFilter.langFilter(Locale.getDefault(), _nameJa, _nameEn, getDisplayLang());
    }
}
