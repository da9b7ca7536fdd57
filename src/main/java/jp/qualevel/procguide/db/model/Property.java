package jp.qualevel.procguide.db.model;

import java.io.Serializable;

/**
 * プロパティ(キーと値)モデル
 */
public final class Property implements Serializable {

    /** ID */
    private Long _id = null;

    /** キー */
    private String _key;

    /** 値 */
    private String _value;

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
     * キー取得
     * @return キー
     */
    public String getKey() {
        return _key;
    }

    /**
     * キーセット
     * @param key キー
     */
    public void setKey(final String key) {
        _key = key;
    }

    /**
     * 値取得
     * @return 値
     */
    public String getValue() {
        return _value;
    }

    /**
     * 値セット
     * @param value 値
     */
    public void setValue(final String value) {
        _value = value;
    }
}
