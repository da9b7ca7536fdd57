/*
 * Sends messages at debug, info, warn and error levels through android.util.Log under the single
 * tag "procguide".
 */
package jp.qualevel.procguide.util;

import android.util.Log;

/**
 * アプリ共通のログ出力です。タグはアプリで一つにまとめます。
 */
public final class Logger {
    private static final String TAG = "procguide";

    private Logger() {
    }

    public static void debug(String message) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
