package jp.qualevel.procguide.model;

import java.io.Serializable;

/**
 * セッション分野
 */
public class SessionCategory implements Serializable {

    /** 分野コード */
    private String _code;

    /** 分野名 */
    private String _name;

    /** 分野色 */
    private String _categoryColorCode;

    /**
     * 分野コード取得
     * @return 分野コード
     */
    public String getCode() {
        return _code;
    }

    /**
     * 分野コードセット
     * @param code 分野コード
     */
    public void setCode(final String code) {
        _code = code;
    }

    /**
     * 分野名取得
     * @return 分野名
     */
    public String getName() {
        return _name;
    }

    /**
     * 分野名セット
     * @param name 分野名
     */
    public void setName(final String name) {
        _name = name;
    }

    /**
     * 分野色取得
     * @return 分野色
     */
    public String getCategoryColorCode() {
        return _categoryColorCode;
    }

    /**
     * 分野色セット
     * @param categoryColorCode 分野色
     */
    public void setCategoryColorCode(final String categoryColorCode) {
        _categoryColorCode = categoryColorCode;
    }
}
