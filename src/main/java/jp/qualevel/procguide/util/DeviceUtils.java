/*
 * Answers two device questions: whether the active network is connected, and what WebView scale
 * fits a given CSS width to the screen width.
 */
package jp.qualevel.procguide.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

/**
 * 端末の状態を調べるユーティリティです。
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static boolean isNetWorkConnected(Context context) {
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and an absent active network both count as not connected.
        final NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 幅 cssWidth の CSS ピクセルがちょうど画面幅に収まる WebView の倍率です
     * (viewport が width=device-width のとき、CSS ピクセルは dp に等しい)。
     */
    public static double getWebViewScale(Context context, int cssWidth) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Screen width in dp divided by cssWidth. For example, 1080 px at density 3.0 is 360 dp,
        // so a cssWidth of 720 gives 0.5. The division is floating point, so a cssWidth of 0 gives
        // Infinity instead of throwing.
        return (metrics.widthPixels / metrics.density) / cssWidth;
    }
}
