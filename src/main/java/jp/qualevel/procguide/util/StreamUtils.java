/*
 * Closes any Closeable quietly: null is ignored, and an IOException from close is logged at warn
 * level rather than rethrown.
 */
package jp.qualevel.procguide.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * ストリーム操作のユーティリティです。
 */
public final class StreamUtils {
    private StreamUtils() {
    }

    /**
     * null を許し、閉じるときの例外は記録だけして投げません。
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // Only IOException is caught; a runtime exception thrown by close still propagates to
            // the caller.
            Logger.warn(e.getMessage());
        }
    }
}
