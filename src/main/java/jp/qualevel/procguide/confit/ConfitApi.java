/*
 * Sends event server API requests to AppSetting.CONFIT_API_URL plus an action and turns every
 * reply into a ConfitResult. An IOException becomes a result with code -1 and an empty JSON
 * object. A body that is not a JSON object becomes an empty object but keeps the real HTTP code.
 * Callers therefore check only the response code and read fields with defaults.
 */
package jp.qualevel.procguide.confit;

import java.io.IOException;

import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.CustomHttpClient;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * イベントサーバーAPIの呼び出し。URL は AppSetting.CONFIT_API_URL + アクション。
 * 戻り値は null にならない。
 */
public final class ConfitApi {

    private ConfitApi() {
    }

    /**
     * GET で呼び出す
     *
     * @param action アクション(クエリ文字列を含む)
     * @return 応答
     */
    public static ConfitResult get(String action) {
        try {
            // The action already holds its query string, so callers must URL-encode the values
            // themselves.
            return toResult(CustomHttpClient.get(AppSetting.CONFIT_API_URL + action));
        } catch (IOException e) {
            Logger.error("ConfitApi#get " + action + ", error=" + e);
            return new ConfitResult(-1, new JSONObject());
        }
    }

    /**
     * POST で呼び出す
     *
     * @param parameter アクションとフォーム項目
     * @return 応答
     */
    public static ConfitResult post(ConfitParameterBuilder.ConfitParameter parameter) {
        try {
            return toResult(CustomHttpClient.post(AppSetting.CONFIT_API_URL + parameter.getAction(),
                    parameter.toFormBody()));
        } catch (IOException e) {
            Logger.error("ConfitApi#post " + parameter.getAction() + ", error=" + e);
            return new ConfitResult(-1, new JSONObject());
        }
    }

    private static ConfitResult toResult(CustomHttpClient.Response response) {
        JSONObject data;
        try {
            // A body that is not a JSON object, such as an HTML error page, falls back to an empty
            // object.
            data = new JSONObject(response.text());
        } catch (JSONException e) {
            data = new JSONObject();
        }
        return new ConfitResult(response.code, data);
    }
}
