package jp.qualevel.procguide.model;

import java.io.Serializable;

/**
 * 未送信のプッシュ通知エンドポイント
 */
public class EndpointQueus implements Serializable {

    /** ID */
    private Long _id = null;

    /** ログイントークン */
    private String _loginToken;

    /** エンドポイント */
    private String _endpoint;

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
     * ログイントークン取得
     * @return ログイントークン
     */
    public String getLoginToken() {
        return _loginToken;
    }

    /**
     * ログイントークンセット
     * @param loginToken ログイントークン
     */
    public void setLoginToken(final String loginToken) {
        _loginToken = loginToken;
    }

    /**
     * エンドポイント取得
     * @return エンドポイント
     */
    public String getEndpoint() {
        return _endpoint;
    }

    /**
     * エンドポイントセット
     * @param endpoint エンドポイント
     */
    public void setEndpoint(final String endpoint) {
        _endpoint = endpoint;
    }

    /** 有効フラグ */
    private String _enableFlg;

    /**
     * 有効フラグ取得
     * @return 有効フラグ
     */
    public String getEnableFlg() {
        return _enableFlg;
    }

    /**
     * 有効フラグセット
     * @param enableFlg 有効フラグ
     */
    public void setEnebleflg(final String enableFlg) {
        _enableFlg = enableFlg;
    }
}
