/*
 * Reports screen views to Firebase Analytics, and only when AppSetting.ANALYTICS_FLG is on.
 * onCreate creates the analytics instance only under that flag, and onResume sends the current
 * screen name unless it is the "__not_send_view__" sentinel. The name resolves lazily: first a
 * value set through setScreenName, then a string resource named after the class's simple name,
 * then the simple name itself.
 */
package jp.qualevel.procguide.neurology2022;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import jp.qualevel.procguide.util.AppSetting;

/**
 * 画面ごとの表示回数を調べるためのActivityBase
 */
public abstract class AnalyticsTrackingBaseActivity extends AppCompatActivity {

    // Firebase
    private FirebaseAnalytics mFirebaseAnalytics;
    // 画面名
    private String _screenName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ANALYTICS_FLGの値によってAnalyticsを実行
        if (AppSetting.ANALYTICS_FLG) {
            // Firebase Analytics
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }
    }

    /** 画面表示のタイミングで画面名をセットする
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 画面名が「__not_send_view__」でない場合のみ送信
        if (mFirebaseAnalytics != null && !getScreenName().equals("__not_send_view__")) {
            // When the flag is off, mFirebaseAnalytics stays null and nothing is sent.
            mFirebaseAnalytics.setCurrentScreen(this, getScreenName(), null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /** 画面名取得処理
     * @return 画面名
     */
    public final String getScreenName() {

        String strActivity = getClass().getSimpleName();
        // getIdentifier returns 0 when no string resource has that name, so the lookup is skipped
        // below.
        int iNameResID = getResources().getIdentifier(strActivity, "string", getPackageName());

        // A name that is already set is kept, so the resource lookup above has no effect after the
        // first call, although it still runs each time.
        if (TextUtils.isEmpty(_screenName)) {
            if (iNameResID != 0) {
                _screenName = getString(iNameResID);
            }

            // This also covers a resource string that exists but is empty.
            if (TextUtils.isEmpty(_screenName)) {
                _screenName = getClass().getSimpleName();
            }
        }

        return _screenName;
    }

    /** 画面名を設定する
     * 画面名を動的に設定したい場合はこのメソッドをコールする
     * @param screenName 画面名
     */
    public final void setScreenName(String screenName) {
        // Passing null or an empty string makes the next getScreenName resolve the name from the
        // resource or class name again.
        _screenName = screenName;
    }

    /** 画面遷移を送信する
     * @param strPageName 送信する画面名
     */
    public final void sendScreen(String strPageName) {
        // This sends the given name as-is, with no sentinel check, but only when analytics was
        // enabled in onCreate.
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setCurrentScreen(this, strPageName, null);
        }
    }
}
