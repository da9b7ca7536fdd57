/*
 * Stores the event server login token in app preferences and builds the account calls around it.
 * Each network method builds a form with ConfitParameterBuilder and posts it through ConfitApi.
 * Anything but HTTP 200 counts as failure, and a lost connection arrives as response code -1, so
 * it fails the same way. Login stores the returned token and logout removes it. The user info,
 * schedule and push endpoint calls read the token back before sending, and each call waits for the
 * server's reply before returning.
 */
package jp.qualevel.procguide.confit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.confit.model.ConfitUserInfo;
import jp.qualevel.procguide.confit.model.UserSchedules;
import jp.qualevel.procguide.dao.EndpointQueusDao;
import jp.qualevel.procguide.model.EndpointQueus;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.CustomHttpClient;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * イベントサーバーのアカウント(ログイン・ログアウト・ユーザー情報)
 * ログイントークンはプリファレンス user_token に保存する。
 */
public final class ConfitAccountManager {

    /**
     * Used to reach the preferences and, when building the avatar drawable, the app resources.
     */
    private Context _context;

    public ConfitAccountManager(Context context) {
        _context = context;
    }

    /**
     * ログイン済みか
     */
    public boolean isLogin() {
        // An empty stored token counts as logged out, the same as a missing one.
        return !TextUtils.isEmpty(getToken());
    }

    /**
     * ログイントークン(未ログインは null)
     */
    public String getToken() {
        // Gives null when nothing is stored, through the default argument; getUserInfo and
        // getUserAuthorSchedule test for exactly that null.
        return GlobalPreferences.getInstance(_context).getAttribute(AppSetting.USER_TOKEN, null);
    }

    public void setToken(String token) {
        // Replaces any earlier token; saveToken calls this only after the server has returned a
        // non-empty token.
        GlobalPreferences.getInstance(_context).setAttribute(AppSetting.USER_TOKEN, token);
    }

    /**
     * ログアウト(トークンを消す)
     */
    public void logout() {
        // Only the local token is removed; nothing is sent to the server and queued endpoint
        // updates are left alone.
        GlobalPreferences.getInstance(_context).deleteAttribute(AppSetting.USER_TOKEN);
    }

    /**
     * メールアドレスとパスワードでログインする
     *
     * @return 成功した場合は true(トークンを保存する)
     */
    public boolean login(String email, String password) {
        // A rejected login or a failed connection returns false without touching the stored token,
        // so an earlier token survives a failed attempt.
        return saveToken(ConfitApi.post(ConfitParameterBuilder.getLoginParameter(
                email, password, AppSetting.confitEventCode())));
    }

    /**
     * 参加者IDとパスワードでログインする
     *
     * @return 成功した場合は true(トークンを保存する)
     */
    public boolean particLogin(String participantId, String password) {
        return saveToken(ConfitApi.post(ConfitParameterBuilder.getParticipantLoginParameter(
                participantId, password, AppSetting.confitEventCode())));
    }

    private boolean saveToken(ConfitResult result) {
        // Covers both server errors and the -1 code ConfitApi uses when the request itself fails.
        if (result.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return false;
        }
        // optString yields an empty string for a missing field, which the next check turns into
        // failure; for example a 200 reply of {} returns false.
        String token = result.getData().optString("token");
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        setToken(token);
        return true;
    }

    /**
     * パスワード再設定のメールを依頼する
     *
     * @return 受け付けられた場合は true
     */
    public boolean resetPassword(String email) {
        ConfitResult result = ConfitApi.post(ConfitParameterBuilder.getResetPasswordParameter(
                email, AppSetting.confitEventCode()));
        // Accepted only with HTTP 200 and a state field of exactly "1"; "0" or a missing field
        // gives false.
        return result.getResponseCode() == HttpURLConnection.HTTP_OK
                && "1".equals(result.getData().optString("state"));
    }

    /**
     * ユーザー情報を取得する
     *
     * @return 未ログイン・取得失敗の場合は null
     */
    public ConfitUserInfo getUserInfo() {
        String token = getToken();
        // Only null is tested here, so any stored token, even an empty one, is sent.
        if (token == null) {
            return null;
        }
        ConfitResult result = ConfitApi.post(ConfitParameterBuilder.getUserInfoParameter(
                token, AppSetting.confitEventCode()));
        if (result.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return null;
        }
        String name = result.getData().optString("name");
        String imageUrl = result.getData().optString("imageUrl");
        // A missing name becomes an empty string; the image is fetched in a second request and may
        // be null.
        return new ConfitUserInfo(name, loadImage(imageUrl));
    }

    private Drawable loadImage(String imageUrl) {
        // No URL, a non-200 reply or bytes BitmapFactory cannot decode all give null, so the user
        // info still comes back without a picture.
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        try {
            CustomHttpClient.Response response = CustomHttpClient.get(imageUrl);
            if (response.code == HttpURLConnection.HTTP_OK) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(response.body, 0, response.body.length);
                if (bitmap != null) {
                    return new BitmapDrawable(_context.getResources(), bitmap);
                }
            }
        } catch (IOException e) {
            // An I/O error is reported and swallowed so it does not fail getUserInfo.
            CrashReport.notify(e);
            Logger.error("ConfitAccountManager#loadImage, error=" + e);
        }
        return null;
    }

    /**
     * ユーザーの関連講演を取得する
     *
     * @return 未ログイン・取得失敗の場合は空
     */
    public UserSchedules getUserAuthorSchedule() {
        // Created first so every exit returns a non-null object, left empty when logged out or
        // when the request fails.
        UserSchedules schedules = new UserSchedules();
        String token = getToken();
        if (token == null) {
            return schedules;
        }
        ConfitResult result = ConfitApi.post(ConfitParameterBuilder.getUserAuthorScheduleParameter(
                token, AppSetting.confitEventCode()));
        if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
            JSONObject data = result.getData();
            // userCode falls back to null when the reply lacks it; the session and subject codes
            // are appended in the server's order.
            schedules.setUserCode(data.optString("userCode", null));
            addCodes(data.optJSONArray("sessions"), schedules.getSessionCodes());
            addCodes(data.optJSONArray("subjects"), schedules.getSubjectCodes());
        }
        return schedules;
    }

    private static void addCodes(JSONArray array, ArrayList<String> codes) {
        // A missing array adds nothing; every element is stored as text, so numeric codes become
        // strings.
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            codes.add(array.optString(i));
        }
    }

    /**
     * 会員システム認証の情報を取得する
     *
     * @return authenticationUrl, appId, key, redirectUrl, sessionKey を持つ応答。失敗の場合は null
     */
    public ConfitResult memberSystemAuth(String eventCode) {
        ConfitResult result = ConfitApi.post(ConfitParameterBuilder.getMemberSystemAuthParameter(eventCode));
        // Any non-200 outcome, including a failed connection, becomes null; callers read
        // authenticationUrl and the other fields from the returned data.
        if (result.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return null;
        }
        return result;
    }

    /**
     * プッシュ通知のエンドポイントをサーバーに登録・解除する
     *
     * @param enableFlg "1":有効 "0":無効
     */
    public void UpdateEndoindARN(String enableFlg) {
        String endpoint = GlobalPreferences.getInstance(_context).getAttribute(AppSetting.GCM_ENDPOINT_ARN);
        // Nothing is sent until a push endpoint has been stored in preferences.
        if (TextUtils.isEmpty(endpoint)) {
            return;
        }
        // When logged out getToken gives null, and ConfitParameter leaves null fields out of the
        // body, so the update goes out with no token field.
        sendEndpoint(getToken(), endpoint, enableFlg);
    }

    /**
     * 未送信のエンドポイント更新を送り、送れた行を消す
     */
    public void UpdateEndoindARNFromQueues(ArrayList<EndpointQueus> queues) {
        EndpointQueusDao dao = new EndpointQueusDao(_context);
        for (EndpointQueus queue : queues) {
            // Each queued row carries its own token, endpoint and flag, so it is sent as recorded,
            // not with the current login.
            if (sendEndpoint(queue.getLoginToken(), queue.getEndpoint(), queue.getEnableFlg())) {
                // Only rows the server accepted are deleted; failed rows stay for the next call.
                dao.delete(queue);
            }
        }
    }

    private boolean sendEndpoint(String token, String endpoint, String enableFlg) {
        ConfitResult result = ConfitApi.post(ConfitParameterBuilder.getUpdateEndpointParameter(
                token, endpoint, enableFlg, AppSetting.confitEventCode()));
        // Same success rule as resetPassword: HTTP 200 with state exactly "1".
        return result.getResponseCode() == HttpURLConnection.HTTP_OK
                && "1".equals(result.getData().optString("state"));
    }
}
