/*
 * Sends a caught exception to Bugsnag with the release stage set to production and the event code
 * attached under an "EVENT" tab. Any Throwable raised while reporting is logged as a warning and
 * swallowed, so calling notify never throws to the caller.
 */
package jp.qualevel.procguide.util;

import com.bugsnag.android.Bugsnag;

public final class CrashReport {
    private static final String CONFIT_DEV = "confitdev";
    private static final String PRODUCTION_STAGE = "production";
    private static final String DEVELOPMENT_STAGE = "development";
    private static final String UNDEFINED_STAGE = "undefined";

    /**
     * Last release stage handed to Bugsnag; notify assigns it before each report.
     */
    private static String stage = "";

    private CrashReport() {}

    /**
     * クラッシュレポートの書き出し
     * @param exception Exception
     */
    public static void notify(Exception exception) {
        try {
            stage = PRODUCTION_STAGE;

            Bugsnag.setReleaseStage(stage);

            Bugsnag.addToTab("EVENT", "eventCode", AppSetting.confitEventCode());

            Bugsnag.notify(exception);

        } catch (Throwable thx) {
            Logger.warn("[Bugsnag] catched throwable in bugsnag notify method");
        }
    }

}
