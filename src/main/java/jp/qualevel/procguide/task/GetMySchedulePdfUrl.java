package jp.qualevel.procguide.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;

import jp.qualevel.procguide.confit.ConfitApi;
import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.neurology2022.R;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONException;

/**
 * マイ日程PDFのURLを取得して表示する。パラメータは日付(yyyy/MM/dd)、"nodate"または""。
 */
public class GetMySchedulePdfUrl extends AsyncTask<String, Void, String> {

    private static final String PDF_URL_ACTION = "myschedule_pdf_url?date={0}&auth={1}&eventCode={2}&token={3}";

    private Context _context;

    public GetMySchedulePdfUrl(Context context) {
        _context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        GlobalPreferences prefs = GlobalPreferences.getInstance(_context);
        String strAuth = prefs.getAttribute("detail_password_configured");
        String token = prefs.getAttribute("user_token", null);
        try {
            ConfitResult result = ConfitApi.get(MessageFormat.format(PDF_URL_ACTION,
                    encode(params.length > 0 && params[0] != null ? params[0] : ""), encode(String.valueOf(strAuth)),
                    encode(AppSetting.confitEventCode()), encode(String.valueOf(token))));
            if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return result.getData().getString("url");
            }
        } catch (JSONException e) {
            Logger.error("ERROR: " + e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // URLが取得できない場合はパスワード誤りとして表示する
        if (!TextUtils.isEmpty(result)) {
            new ShowPdfTask(_context, result).showPdf();
        } else {
            Toast toast = Toast.makeText(_context,
                    _context.getString(R.string.msg_errorpw),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
