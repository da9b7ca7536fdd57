/*
 * Robolectric tests of DateUtils parsing and formatting; the expected strings fix the Japanese and
 * English formats for 2022/05/18, a Wednesday.
 */
package jp.qualevel.procguide.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void badInputParsesToNullAndHoursCountFromTheTimetableStart() {
        assertNull(DateUtils.string2Date("25:99", "HH:mm"));
        assertNull(DateUtils.string2Date(null, "HH:mm"));
        // "09:30" with a start hour of 6 gives 3, the whole hours since 6:00; an empty time gives
        // 0.
        assertEquals(3, DateUtils.getNumberInHour("09:30", 6));
        assertEquals(0, DateUtils.getNumberInHour("", 6));
    }

    @Test
    public void screenDatesFollowTheDisplayLanguage() {
        final Date date = DateUtils.string2Date("2022/05/18", "yyyy/MM/dd");
        assertEquals("2022年5月18日(水)", DateUtils.getScreenDate(date));
        assertEquals("5/18(水)", DateUtils.getShortScreenDate(date));
        assertEquals("Wed, May 18, 2022", DateUtils.getScreenDateByDisplayLang(date, "en"));
        assertEquals(DateUtils.getScreenDate(date), DateUtils.getScreenDateByDisplayLang(date, "ja"));
    }
}
