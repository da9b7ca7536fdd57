/*
 * Wraps the Android calendar provider so that device calendars can be listed and events and their
 * reminder rows can be added, changed and removed. insertEvent returns the event row ID, which
 * insertAlarm and deleteEvent take. insertAlarm returns the reminder ID as a string, or "" when no
 * reminder is made, and deleteAlarm accepts that same string and skips the empty case. Event start
 * and end times are built by toMillis from one Date plus "HH:mm" strings in the device's default
 * time zone.
 */
package jp.qualevel.procguide.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import jp.qualevel.procguide.model.DeviceAccount;
import jp.qualevel.procguide.model.DeviceCalendarInfo;

/**
 * 端末のカレンダー(CalendarContract)への登録・削除
 */
public final class DeviceCalendarUtils {

    private DeviceCalendarUtils() {
    }

    /**
     * 端末のカレンダー一覧
     */
    public static ArrayList<DeviceAccount> getCalendars(Context context) {
        ArrayList<DeviceAccount> list = new ArrayList<DeviceAccount>();
        // Only the ID and display name are projected, in that order, so cursor columns 0 and 1 are
        // those two. Rows are sorted by ID ascending, so element 0 of the result is the calendar
        // with the lowest ID.
        Cursor c = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[] { CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME },
                null, null, CalendarContract.Calendars._ID + " asc");
        // When the resolver returns no cursor, the caller gets an empty list rather than an
        // exception.
        if (c == null) {
            return list;
        }
        try {
            while (c.moveToNext()) {
                DeviceAccount account = new DeviceAccount();
                account.setCalID(c.getLong(0));
                account.setDisplayName(c.getString(1));
                list.add(account);
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            c.close();
        }
        return list;
    }

    /**
     * 予定を登録する
     * @return 予定のID
     */
    public static long insertEvent(Context context, DeviceCalendarInfo info) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, info.getCalID());
        values.put(CalendarContract.Events.TITLE, info.getTitle());
        values.put(CalendarContract.Events.DESCRIPTION, info.getDescription());
        values.put(CalendarContract.Events.EVENT_LOCATION, info.getEventLocation());
        // Start and end share the same date and differ only in time. For example, date 2022-05-20
        // with "09:30" and "10:15" gives a 45-minute event.
        values.put(CalendarContract.Events.DTSTART, toMillis(info.getEventDate(), info.getStartTime()));
        values.put(CalendarContract.Events.DTEND, toMillis(info.getEventDate(), info.getEndTime()));
        // The device default zone is stored, which matches the default-zone Calendar that toMillis
        // uses to compute DTSTART and DTEND.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Events.HAS_ALARM, info.getHasAlarm());
        Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
        // The event ID is the trailing number of the URI the insert returns.
        return ContentUris.parseId(uri);
    }

    /**
     * アラームを登録する
     * @param minutes 何分前か(負の場合はアラームなし)
     * @return アラームのID(登録しない場合は"")
     */
    public static String insertAlarm(Context context, long eventId, int minutes) {
        // A negative lead time means no reminder. The "" returned here is the value deleteAlarm
        // treats as nothing to delete.
        if (minutes < 0) {
            return "";
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Reminders.EVENT_ID, eventId);
        values.put(CalendarContract.Reminders.MINUTES, minutes);
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        Uri uri = context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, values);
        // Returned as text so that a real ID and the "" no-alarm marker can be kept in the same
        // place.
        return String.valueOf(ContentUris.parseId(uri));
    }

    /**
     * アラームの時間を変更する
     */
    public static void updateAlarm(Context context, long alarmId, int minutes) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Reminders.MINUTES, minutes);
        // The reminder row is addressed by appending its ID to the URI, so no selection arguments
        // are needed.
        context.getContentResolver().update(
                ContentUris.withAppendedId(CalendarContract.Reminders.CONTENT_URI, alarmId), values, null, null);
    }

    /**
     * アラームを削除する(IDが空の場合は何もしない)
     */
    public static void deleteAlarm(Context context, String alarmId) {
        // Null or "" returns early. Any other value must be numeric, or Long.parseLong throws
        // NumberFormatException.
        if (TextUtils.isEmpty(alarmId)) {
            return;
        }
        context.getContentResolver().delete(
                ContentUris.withAppendedId(CalendarContract.Reminders.CONTENT_URI, Long.parseLong(alarmId)), null, null);
    }

    /**
     * 予定を削除する
     */
    public static void deleteEvent(Context context, long eventId) {
        context.getContentResolver().delete(
                ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null);
    }

    /** 日付と"HH:mm"から時刻(ミリ秒) */
    private static long toMillis(Date date, String time) {
        // getInstance uses the default time zone, the same zone written to EVENT_TIMEZONE.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // "9:05" splits into "9" and "05", giving hour 9 and minute 5; trim lets " 9 : 05" parse
        // too. Text without a colon throws ArrayIndexOutOfBoundsException, and non-digits throw
        // NumberFormatException.
        String[] hm = time.split(":");
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0].trim()));
        cal.set(Calendar.MINUTE, Integer.parseInt(hm[1].trim()));
        // Clearing seconds and milliseconds puts the result exactly on the minute, whatever time
        // of day the Date carried.
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }
}
