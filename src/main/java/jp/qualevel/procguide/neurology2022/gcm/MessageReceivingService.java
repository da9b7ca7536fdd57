/*
 * Runs as a sticky service with two jobs. On every start it fetches the push token on a background
 * task, saves the token in two preference stores, creates an endpoint from it and records the
 * endpoint state. While it exists it is the PushService listener, so incoming messages become
 * notifications that open the news list. onCreate registers the listener and onDestroy clears it,
 * so messages reach this class only between those two calls. Registration runs again on each
 * onStartCommand, so repeated starts repeat the token fetch and the endpoint creation.
 */
package jp.qualevel.procguide.neurology2022.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.neurology2022.NewsListActivity;
import jp.qualevel.procguide.neurology2022.R;
import jp.qualevel.procguide.stub.PushService;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;

/**
 * プッシュ通知の受信サービス
 * <p>開始時にプッシュトークンを取得して保存し、エンドポイントをイベントサーバーへ登録する。
 * 動作中に届いたメッセージは通知チャンネル"news"の通知として表示する。</p>
 */
public class MessageReceivingService extends Service implements PushService.MessageListener {

    /** トークンを保存するプリファレンスファイル(設定画面が参照する) */
    private static final String PREF_FILE = "com.google.android.c2dm";
    /**
     * The same key is used in the private preference file and in GlobalPreferences, so both stores
     * hold the same token string.
     */
    private static final String TOKEN_KEY = "gcm_token_key";

    @Override
    public void onCreate() {
        super.onCreate();
        PushService.setListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new RegisterTask().execute();
        // START_STICKY asks the system to recreate the service after it is killed; onStartCommand
        // then runs again, so the registration sequence is redone.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Paired with the setListener(this) in onCreate, so the listener is set only for the
        // lifetime of this service instance.
        PushService.setListener(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: binding is not supported, so onBind returns null.
        return null;
    }

    /**
     * 届いたメッセージを通知する
     */
    @Override
    public void onMessage(String message) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only on API 26 and later; creating a channel that already exists does
            // not create a second one, so this can run on every message.
            manager.createNotificationChannel(new NotificationChannel(AppSetting.NOTIFICATION_CHANNEL_ID,
                    getString(R.string.dashboard_menu_organizernews), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(this, NewsListActivity.class).putExtra("EVENT_CODE", AppSetting.confitEventCode());
        // Request code 0 and an intent that differs only in extras mean every notification shares
        // one PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras with the newest;
        // FLAG_IMMUTABLE is added only from API 23, where it exists.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, AppSetting.NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // The id comes from the message text, so an identical text replaces its earlier
        // notification while different texts stack; for example, two arrivals of the same text
        // leave one notification.
        manager.notify(message.hashCode(), builder.build());
    }

    /**
     * トークンの保存とエンドポイントの登録
     */
    private class RegisterTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                String token = PushService.getToken();
                // commit() writes synchronously, which runs here off the main thread; the token is
                // written before the endpoint steps, so it is kept even if a later step throws.
                getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit().putString(TOKEN_KEY, token).commit();
                GlobalPreferences gPref = GlobalPreferences.getInstance(getApplicationContext());
                gPref.setAttribute(TOKEN_KEY, token);
                // The endpoint is created from the freshly fetched token, and the returned value
                // is stored under GCM_ENDPOINT_ARN.
                gPref.setAttribute(AppSetting.GCM_ENDPOINT_ARN, PushService.createEndpoint(token));

                new ConfitAccountManager(getApplicationContext()).UpdateEndoindARN("1");
                // The flag is set only after UpdateEndoindARN returns normally; an exception in
                // any earlier step skips it and leaves the previous flag value in place.
                gPref.setAttribute(AppSetting.ENDPOINT_FLG, "1");
            } catch (Exception e) {
                // Failures are reported and logged but not retried here; the next onStartCommand
                // runs the whole sequence again.
                CrashReport.notify(e);
                Logger.error("ERROR: " + e);
            }
            return null;
        }
    }
}
