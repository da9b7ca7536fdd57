/*
 * Registers with the server that the abstract password was passed. It returns true only when the
 * POST gets a 200 reply whose "state" is "1". Without a stored user token it returns false before
 * any network call, and a missing or unreadable state also gives false.
 */
package jp.qualevel.procguide.task;

import android.content.Context;
import android.os.AsyncTask;

import java.net.HttpURLConnection;

import jp.qualevel.procguide.confit.ConfitApi;
import jp.qualevel.procguide.confit.ConfitParameterBuilder;
import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONException;

/**
 * 抄録パスワードを通過したことをサーバーへ登録する(ログイン中のみ)
 */
public class UpdateAbstractCertification extends AsyncTask<Void, Void, Boolean> {

    private Context _context;

    public UpdateAbstractCertification(Context context) {
        _context = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        String token = GlobalPreferences.getInstance(_context).getAttribute("user_token", null);
        if (token == null) {
            return false;
        }
        ConfitResult result = ConfitApi.post(
                ConfitParameterBuilder.getUpdateAbstractCertificationParameter(token, AppSetting.confitEventCode()));
        // Any status other than 200 skips the JSON and yields false.
        if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
            try {
                return "1".equals(result.getData().getString("state"));
            } catch (JSONException e) {
                Logger.error("ERROR: " + e);
            }
        }
        return false;
    }
}
