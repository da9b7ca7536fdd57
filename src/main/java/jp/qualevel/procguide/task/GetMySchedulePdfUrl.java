/*
 * Asks the server in the background for the URL of the my-schedule PDF and returns it, or null on
 * a non-200 reply or unreadable JSON. The query carries the date parameter, the stored detail
 * password setting, the event code and the user token, each encoded. The display steps come from
 * GetSessionPdfUrl.
 */
package jp.qualevel.procguide.task;

import android.content.Context;

import java.net.HttpURLConnection;
import java.text.MessageFormat;

import jp.qualevel.procguide.confit.ConfitApi;
import jp.qualevel.procguide.confit.ConfitSyncManager;
import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONException;

/**
 * マイ日程PDFのURLを取得して表示する。パラメータは日付(yyyy/MM/dd)、"nodate"または""。
 * <p>取得後の表示は GetSessionPdfUrl と同じ。</p>
 */
public class GetMySchedulePdfUrl extends GetSessionPdfUrl {

    private static final String PDF_URL_ACTION = "myschedule_pdf_url?date={0}&auth={1}&eventCode={2}&token={3}";

    private Context _context;

    public GetMySchedulePdfUrl(Context context) {
        super(context, null);
        _context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        GlobalPreferences prefs = GlobalPreferences.getInstance(_context);
        String strAuth = prefs.getAttribute("detail_password_configured");
        String token = prefs.getAttribute("user_token", null);
        try {
            // With no parameter, or a null one, the date goes out as an empty string. A missing
            // preference reaches the query as the text "null" through String.valueOf.
            ConfitResult result = ConfitApi.get(MessageFormat.format(PDF_URL_ACTION,
                    ConfitSyncManager.encode(params.length > 0 && params[0] != null ? params[0] : ""),
                    ConfitSyncManager.encode(String.valueOf(strAuth)),
                    ConfitSyncManager.encode(AppSetting.confitEventCode()),
                    ConfitSyncManager.encode(String.valueOf(token))));
            if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // Only a 200 reply is read; any other status falls through to null.
                return result.getData().getString("url");
            }
        } catch (JSONException e) {
            Logger.error("ERROR: " + e);
        }
        return null;
    }
}
