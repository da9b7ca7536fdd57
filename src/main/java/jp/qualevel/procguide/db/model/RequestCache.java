package jp.qualevel.procguide.db.model;

import java.io.Serializable;

/**
 * リクエストのキャッシュモデル
 */
public final class RequestCache implements Serializable {

    /** ID */
    private Long _id = null;

    /** URL */
    private String _url;

    /** レスポンス */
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
     * URL取得
     * @return URL
     */
    public String getUrl() {
        return _url;
    }

    /**
     * URLセット
     * @param url URL
     */
    public void setUrl(final String url) {
        _url = url;
    }

    /**
     * レスポンス取得
     * @return レスポンス
     */
    public String getValue() {
        return _value;
    }

    /**
     * レスポンスセット
     * @param value レスポンス
     */
    public void setValue(final String value) {
        _value = value;
    }
}
