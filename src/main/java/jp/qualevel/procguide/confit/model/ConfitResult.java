/*
 * Immutable pair of the event server's HTTP status code and parsed JSON body, set once in the
 * constructor and never changed.
 */
package jp.qualevel.procguide.confit.model;

import org.json.JSONObject;

/**
 * イベントサーバーの応答。接続できなかった場合のステータスコードは -1、
 * 本文が JSON でない場合のデータは空の JSONObject。
 */
public final class ConfitResult {
    private final int _responseCode;
    private final JSONObject _data;

    public ConfitResult(int responseCode, JSONObject data) {
        _responseCode = responseCode;
        _data = data;
    }

    public int getResponseCode() {
        return _responseCode;
    }

    public JSONObject getData() {
        return _data;
    }
}
