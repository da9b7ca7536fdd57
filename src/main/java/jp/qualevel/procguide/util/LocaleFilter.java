/*
 * Picks between a Japanese and an English string. An explicit display language takes priority over
 * the locale.
 */
package jp.qualevel.procguide.util;

import android.text.TextUtils;

import java.util.Locale;

/**
 * 表示言語に合わせて日本語と英語の文言を選びます。
 */
public final class LocaleFilter {
    private LocaleFilter() {
    }

    /**
     * 表示言語 ("ja" / "en") が指定されていればそれに従い、未指定なら端末のロケールが日本語のときに日本語を返します。
     */
    public static String langFilter(Locale locale, String ja, String en, String displayLang) {
        if (TextUtils.isEmpty(displayLang)) {
            // Only on this path is the locale consulted, so it must be non-null when displayLang
            // is empty.
            return Locale.JAPANESE.getLanguage().equals(locale.getLanguage()) ? ja : en;
        }
        // Any non-empty value other than "ja" selects English; for example, "fr" returns en.
        return "ja".equals(displayLang) ? ja : en;
    }
}
