/*
 * Creates the app's local SQLite schema the first time the database file is opened. Each CREATE
 * TABLE or CREATE INDEX statement is built in its own StringBuilder and run separately, all inside
 * one transaction. If any statement throws, every table made before it is rolled back.
 * SQLiteOpenHelper calls onCreate only when the file does not exist yet. The notes table takes its
 * table and column names from Note's constants. The other tables use literal names written inline
 * here, so code that queries them must use the same literals.
 */
package jp.qualevel.procguide.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import jp.qualevel.procguide.db.model.Note;

// ユーザーデータ管理DBのためのオープンヘルパ実装クラス
public final class UserDatabaseOpenHelper extends SQLiteOpenHelper {

    /** DBファイル名 */
    private static final String DB_NAME = "user_data.db";

    /** バージョン */
    private static final int DB_VERSION = 1;

    /**
     * Starting capacity for each statement buffer. A statement longer than 200 characters, such as
     * the seminar_statuses one, just makes the buffer grow, so this value affects allocation only
     * and never the SQL produced.
     */
    private static final int BUILDER_INIT = 200;

    /**
     * Passing a null cursor factory makes queries return the default cursor type. The file is
     * opened or created lazily, on the first getReadableDatabase or getWritableDatabase call, and
     * that first open is what triggers onCreate.
     */
    public UserDatabaseOpenHelper(final Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // All the statements below share this single transaction. If any execSQL throws, the
        // finally block ends the transaction without it being marked successful. That discards the
        // tables already created and lets the exception propagate to the caller.
        db.beginTransaction();
        try {
            // 座談会ステータス管理テーブル
            final StringBuilder seminarStatusesBuilder = new StringBuilder(BUILDER_INIT);
            seminarStatusesBuilder.append("create table ").append("seminar_statuses").append("(");
            seminarStatusesBuilder.append("id").append(" integer primary key autoincrement,");
            // seminar_code is the natural key of this table. Inserting a second row with the same
            // code fails the unique constraint, so there can be at most one status row per
            // seminar.
            seminarStatusesBuilder.append("seminar_code").append(" text not null unique,");
            // SQLite has no real boolean type. Columns declared boolean get numeric affinity, so
            // these flags are stored and read back as integers.
            seminarStatusesBuilder.append("bookmark_flg").append(" boolean,");
            seminarStatusesBuilder.append("schedule_flg").append(" boolean,");
            seminarStatusesBuilder.append("bookmark_send_flg").append(" boolean,");
            seminarStatusesBuilder.append("schedule_send_flg").append(" boolean,");
            seminarStatusesBuilder.append("bookmark_updated_at").append(" text,");
            seminarStatusesBuilder.append("schedule_updated_at").append(" text,");
            seminarStatusesBuilder.append("bookmark_last_save").append(" text,");
            seminarStatusesBuilder.append("schedule_last_save").append(" text,");
            seminarStatusesBuilder.append("type").append(" integer)");
            db.execSQL(seminarStatusesBuilder.toString());

            // セッションステータス管理テーブル
            final StringBuilder subjectStatusesBuilder = new StringBuilder(BUILDER_INIT);
            subjectStatusesBuilder.append("create table ").append("subject_statuses").append("(");
            subjectStatusesBuilder.append("id").append(" integer primary key autoincrement,");
            // session_code may be null and may repeat across rows. Only subject_code is unique
            // here.
            subjectStatusesBuilder.append("session_code").append(" text, ");
            subjectStatusesBuilder.append("subject_code").append(" text not null unique,");
            subjectStatusesBuilder.append("bookmark_flg").append(" boolean,");
            subjectStatusesBuilder.append("schedule_flg").append(" boolean,");
            subjectStatusesBuilder.append("bookmark_send_flg").append(" boolean,");
            subjectStatusesBuilder.append("schedule_send_flg").append(" boolean,");
            subjectStatusesBuilder.append("bookmark_updated_at").append(" text,");
            subjectStatusesBuilder.append("schedule_updated_at").append(" text,");
            subjectStatusesBuilder.append("bookmark_last_save").append(" text,");
            subjectStatusesBuilder.append("schedule_last_save").append(" text)");
            db.execSQL(subjectStatusesBuilder.toString());

            // 企業ステータス管理テーブル
            final StringBuilder exhibitorStatusesBuilder = new StringBuilder(BUILDER_INIT);
            exhibitorStatusesBuilder.append("create table ").append("exhibitor_statuses").append("(");
            exhibitorStatusesBuilder.append("id").append(" integer primary key autoincrement,");
            exhibitorStatusesBuilder.append("exhibitor_code").append(" text not null unique,");
            exhibitorStatusesBuilder.append("bookmark_flg").append(" boolean,");
            exhibitorStatusesBuilder.append("schedule_flg").append(" boolean,");
            exhibitorStatusesBuilder.append("bookmark_send_flg").append(" boolean,");
            // This table keeps send, update and last-save columns only for the bookmark.
            // schedule_flg has no such companions here, unlike the seminar and subject tables. It
            // also adds visited_flg.
            exhibitorStatusesBuilder.append("bookmark_updated_at").append(" text,");
            exhibitorStatusesBuilder.append("bookmark_last_save").append(" text,");
            exhibitorStatusesBuilder.append("visited_flg").append(" boolean)");
            db.execSQL(exhibitorStatusesBuilder.toString());

            // ノートメモ管理テーブル及びインデックスの作成
            final StringBuilder notesBuilder = new StringBuilder(BUILDER_INIT);
            // The names come from Note's constants, so the model and the schema share one spelling
            // of each column. target, target_code and sort1 are not null, so an insert missing any
            // of them fails.
            notesBuilder.append("create table ").append(Note.TABLE_NAME).append("(");
            notesBuilder.append(Note.COLUMN_ID).append(" integer primary key autoincrement,");
            notesBuilder.append(Note.COLUMN_TARGET).append(" integer not null,");
            notesBuilder.append(Note.COLUMN_TARGET_CODE).append(" text not null,");
            notesBuilder.append(Note.COLUMN_DETAIL).append(" text,");
            notesBuilder.append(Note.COLUMN_SORT1).append(" text not null,");
            notesBuilder.append(Note.COLUMN_SORT2).append(" text )");
            db.execSQL(notesBuilder.toString());
            // execSQLは1文ずつしか実行しないため、インデックスごとに実行する
            final StringBuilder idxNotesTargetBuilder = new StringBuilder(BUILDER_INIT);
            // Separate single-column indexes on target and target_code. A lookup on either column
            // alone can use its own index.
            idxNotesTargetBuilder.append("create index idx_note_target on ").append(Note.TABLE_NAME)
                    .append("(").append(Note.COLUMN_TARGET).append(")");
            db.execSQL(idxNotesTargetBuilder.toString());
            final StringBuilder idxNotesTargetCodeBuilder = new StringBuilder(BUILDER_INIT);
            idxNotesTargetCodeBuilder.append("create index idx_note_target_code on ").append(Note.TABLE_NAME)
                    .append("(").append(Note.COLUMN_TARGET_CODE).append(")");
            db.execSQL(idxNotesTargetCodeBuilder.toString());

            // プロパティ管理テーブル及びインデックスの作成
            final StringBuilder propertiesBuilder = new StringBuilder(BUILDER_INIT);
            propertiesBuilder.append("create table ").append("properties").append("(");
            propertiesBuilder.append("id").append(" integer primary key autoincrement,");
            // key is unique, so each property name maps to at most one value row.
            propertiesBuilder.append("key").append(" text not null unique,");
            propertiesBuilder.append("value").append(" text)");
            db.execSQL(propertiesBuilder.toString());
            final StringBuilder idxPropertyKeyBuilder = new StringBuilder(BUILDER_INIT);
            idxPropertyKeyBuilder.append("create index idx_property_key on ").append("properties")
                    .append("(").append("key").append(")");
            db.execSQL(idxPropertyKeyBuilder.toString());

            // ニュース既読管理テーブル及びインデックスの作成
            final StringBuilder newsInfoBuilder = new StringBuilder(BUILDER_INIT);
            newsInfoBuilder.append("create table ").append("news_info").append("(");
            newsInfoBuilder.append("id").append(" integer primary key autoincrement,");
            newsInfoBuilder.append("key").append(" text not null unique,");
            // Rows inserted without a type get 0. already_read has no default, so every insert
            // must supply it.
            newsInfoBuilder.append("type").append(" integer not null default 0,");
            newsInfoBuilder.append("already_read").append(" integer not null)");
            db.execSQL(newsInfoBuilder.toString());
            final StringBuilder idxNewsInfoBuilder = new StringBuilder(BUILDER_INIT);
            idxNewsInfoBuilder.append("create index idx_news_info_key on ").append("news_info");
            idxNewsInfoBuilder.append("(").append("key").append(")");
            db.execSQL(idxNewsInfoBuilder.toString());

            // リクエストキャッシュの作成
            final StringBuilder reqCacheBuilder = new StringBuilder(BUILDER_INIT);
            reqCacheBuilder.append("create table ").append("request_caches").append("(");
            reqCacheBuilder.append("id").append(" integer primary key autoincrement,");
            // url is unique, so the cache holds at most one stored response value per URL.
            reqCacheBuilder.append("url").append(" text not null unique,");
            reqCacheBuilder.append("value").append(" text not null)");
            db.execSQL(reqCacheBuilder.toString());
            final StringBuilder idxReqCacheBuilder = new StringBuilder(BUILDER_INIT);
            idxReqCacheBuilder.append("create index idx_request_caches on ").append("request_caches");
            idxReqCacheBuilder.append("(").append("url").append(")");
            db.execSQL(idxReqCacheBuilder.toString());

            // エンドポイントキューテーブル
            final StringBuilder endpointQueusBuilder = new StringBuilder(BUILDER_INIT);
            endpointQueusBuilder.append("create table ").append("endpoint_queus").append("(");
            endpointQueusBuilder.append("id").append(" integer primary key autoincrement,");
            endpointQueusBuilder.append("login_token").append(" text not null,");
            endpointQueusBuilder.append("endpoint").append(" text not null,");
            // enable_flg is declared text rather than boolean, so its values are stored as strings
            // and compared as strings.
            endpointQueusBuilder.append("enable_flg").append(" text not null)");
            db.execSQL(endpointQueusBuilder.toString());
            final StringBuilder idxEndpointQueusBuilder = new StringBuilder(BUILDER_INIT);
            // The index and table names are spelled differently, endpoint_queues versus
            // endpoint_queus. Any statement that refers to either one must use the spelling
            // exactly as written here.
            idxEndpointQueusBuilder.append("create index idx_endpoint_queues on ").append("endpoint_queus");
            idxEndpointQueusBuilder.append("(").append("id").append(")");
            db.execSQL(idxEndpointQueusBuilder.toString());

            // Must come after the last execSQL so that the commit covers every table and index
            // created above.
            db.setTransactionSuccessful();
        } finally {
            // Commits if setTransactionSuccessful was reached and rolls back otherwise. It runs on
            // both the normal path and the exception path.
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    }
}
