/*
 * Checks that langFilter picks the Japanese or English text by the display language when it is
 * "ja" or "en", and by the Locale when it is empty or null.
 */
package jp.qualevel.procguide.util;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocaleFilterTest {

    @Test
    public void displayLangWinsOverLocaleAndEmptyFallsBackToLocale() {
        assertEquals("英", LocaleFilter.langFilter(Locale.JAPAN, "日", "英", "en"));
        assertEquals("日", LocaleFilter.langFilter(Locale.US, "日", "英", "ja"));
        assertEquals("日", LocaleFilter.langFilter(Locale.JAPAN, "日", "英", ""));
        assertEquals("英", LocaleFilter.langFilter(Locale.US, "日", "英", null));
    }
}
