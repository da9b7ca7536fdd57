/*
 * Converts between dates and strings. Parsing is strict and uses the English locale. Display dates
 * pick English or Japanese patterns from the app's date-format flag or from a given display
 * language. getNumberInHour builds on string2Date to place a time on an hourly grid.
 */
package jp.qualevel.procguide.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日付と時刻の変換ユーティリティです。
 */
public final class DateUtils {
    private static final String SCREEN_DATE_JA = "yyyy年M月d日(E)";
    private static final String SCREEN_DATE_EN = "EEE, MMM d, yyyy";
    private static final String SHORT_SCREEN_DATE_JA = "M/d(E)";
    private static final String SHORT_SCREEN_DATE_EN = "MMM d";

    private DateUtils() {
    }

    /**
     * 文字列を日付にします。解析できない場合は null を返します。
     */
    public static Date string2Date(String value, String pattern) {
        if (value == null) {
            return null;
        }
        try {
            // The English locale keeps month and day names parseable whatever the device language.
            // Non-lenient parsing rejects values such as "25:00" instead of rolling them over.
            final SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
            format.setLenient(false);
            return format.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String date2String(Date date, String pattern, Locale locale) {
        // A new formatter is built on each call, so no formatter is shared between threads.
        return new SimpleDateFormat(pattern, locale).format(date);
    }

    /**
     * 画面表示用の日付です。english_dateformat_flag が立っていれば英語の書式にします。
     */
    public static String getScreenDate(Date date) {
        if (AppSetting.appEnglishDateformatFlag()) {
            return date2String(date, SCREEN_DATE_EN, Locale.ENGLISH);
        }
        return date2String(date, SCREEN_DATE_JA, Locale.JAPANESE);
    }

    public static String getShortScreenDate(Date date) {
        if (AppSetting.appEnglishDateformatFlag()) {
            return date2String(date, SHORT_SCREEN_DATE_EN, Locale.ENGLISH);
        }
        return date2String(date, SHORT_SCREEN_DATE_JA, Locale.JAPANESE);
    }

    /**
     * 表示言語 ("ja" / "en") に合わせた画面表示用の日付です。
     */
    public static String getScreenDateByDisplayLang(Date date, String displayLang) {
        // Any value other than "en", null included, gives the Japanese pattern.
        if ("en".equals(displayLang)) {
            return date2String(date, SCREEN_DATE_EN, Locale.ENGLISH);
        }
        return date2String(date, SCREEN_DATE_JA, Locale.JAPANESE);
    }

    /**
     * 開始時刻と終了時刻の間に置く記号です。
     */
    public static String getTimeBetweenMark() {
        return "〜";
    }

    /**
     * "HH:mm" の時刻が startHour から数えて何時間目かを返します。解析できない場合は 0 です。
     */
    public static int getNumberInHour(String time, int startHour) {
        final Date date = string2Date(time, "HH:mm");
        if (date == null) {
            // An unparseable time yields 0, the same result as a time within startHour itself.
            return 0;
        }
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Example: "10:30" with startHour 9 gives 1, and "08:00" gives -1, since nothing clamps
        // the result.
        return calendar.get(Calendar.HOUR_OF_DAY) - startHour;
    }

    /**
     * 今日の日付 (yyyy/MM/dd) です。
     */
    public static String today() {
        // The English locale keeps ASCII digits; this is the yyyy/MM/dd form that
        // GetMySchedulePdfUrl takes as its date.
        return date2String(new Date(), "yyyy/MM/dd", Locale.ENGLISH);
    }
}
