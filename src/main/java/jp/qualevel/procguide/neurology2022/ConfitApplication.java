/*
 * Keeps the application instance in a static field for getContext, and starts Bugsnag error
 * reporting when the process starts.
 */
package jp.qualevel.procguide.neurology2022;

import android.app.Application;
import android.content.Context;

import com.bugsnag.android.Bugsnag;

public class ConfitApplication extends Application {
    private static Context appContext;

    public void onCreate() {
        appContext = this;
        // Bugsnagの初期化
        Bugsnag.init(this);
    }

    public static Context getContext() {
        return appContext;
    }
}
