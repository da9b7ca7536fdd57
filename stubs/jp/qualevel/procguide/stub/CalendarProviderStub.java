/*
 * スタンドイン: 端末のカレンダープロバイダ (com.android.calendar) の代わり。
 */
package jp.qualevel.procguide.stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * 端末のカレンダープロバイダ(authority "com.android.calendar")の代わり。
 * 実機ではOSが持つもので、Robolectricには無いため、実行時とテストで登録して使う
 * (テストでは Robolectric.setupContentProvider(CalendarProviderStub.class, "com.android.calendar"))。
 * calendars / events / reminders をメモリ上のSQLiteに保存し、id付きURIは1行を指す。
 * 起動時にローカルのカレンダーを1つ持つ。
 */
public class CalendarProviderStub extends ContentProvider {

    public static final String AUTHORITY = "com.android.calendar";

    private SQLiteDatabase _db;

    @Override
    public boolean onCreate() {
        _db = SQLiteDatabase.create(null);
        _db.execSQL("create table calendars (_id integer primary key autoincrement, calendar_displayName text,"
                + " account_name text, account_type text, ownerAccount text, visible integer default 1)");
        _db.execSQL("create table events (_id integer primary key autoincrement, calendar_id integer, title text,"
                + " description text, eventLocation text, dtstart integer, dtend integer, eventTimezone text,"
                + " hasAlarm integer default 0)");
        _db.execSQL("create table reminders (_id integer primary key autoincrement, event_id integer,"
                + " minutes integer, method integer)");
        ContentValues calendar = new ContentValues();
        calendar.put("calendar_displayName", "端末のカレンダー");
        calendar.put("account_name", "local");
        calendar.put("account_type", "LOCAL");
        calendar.put("ownerAccount", "local");
        // Starts with exactly one calendar row, which gets _id 1 in the new table; a device's
        // provider lists whatever calendars its accounts hold.
        _db.insert("calendars", null, calendar);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Target t = new Target(uri, selection, selectionArgs);
        return _db.query(t.table, projection, t.selection, t.args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts values as given into any of the three tables, with no required columns; the
        // Android calendar provider rejects an event without dtstart, eventTimezone or
        // calendar_id.
        long id = _db.insert(new Target(uri, null, null).table, null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target t = new Target(uri, selection, selectionArgs);
        return _db.update(t.table, values, t.selection, t.args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target t = new Target(uri, selection, selectionArgs);
        return _db.delete(t.table, t.selection, t.args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * URIの1つ目のパスをテーブル名、2つ目(あれば)を_idとして条件に加える
     */
    private static final class Target {
        final String table;
        final String selection;
        final String[] args;

        Target(Uri uri, String selection, String[] selectionArgs) {
            String name = uri.getPathSegments().get(0);
            if (!name.equals("calendars") && !name.equals("events") && !name.equals("reminders")) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
            table = name;
            if (uri.getPathSegments().size() > 1) {
                String id = uri.getPathSegments().get(1);
                this.selection = selection == null ? "_id = ?" : "(" + selection + ") and _id = ?";
                String[] a = selectionArgs == null ? new String[0] : selectionArgs;
                args = new String[a.length + 1];
                System.arraycopy(a, 0, args, 0, a.length);
                args[a.length] = id;
            } else {
                this.selection = selection;
                args = selectionArgs;
            }
        }
    }
}
