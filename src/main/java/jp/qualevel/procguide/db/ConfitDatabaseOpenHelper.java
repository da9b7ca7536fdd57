/*
 * Creates three status tables in confit_data.db the first time it is opened: one each for
 * seminars, subjects and exhibitors. Each table has an autoincrement id, a unique code, bookmark
 * and schedule flags, send flags, and timestamps stored as text. SQLiteOpenHelper calls onCreate
 * only when the database is first created. Because DB_VERSION stays 1 and onUpgrade is empty,
 * later edits to these statements do not reach a file that already exists.
 */
package jp.qualevel.procguide.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * DBヘルパー(お気に入りデータ用)
 */
public final class ConfitDatabaseOpenHelper extends SQLiteOpenHelper {

	/** DBの種別 */
	public static enum DbType {
		UserDb,
		ConfitDb;
	}

	/** StringBuilderの初期容量 */
	private static final int BUILDER_INIT = 200;

	/** DB名 */
	private static final String DB_NAME = "confit_data.db";
	/** DBのバージョン */
	private static final int DB_VERSION = 1;

	/**
	 * コンストラクタ
	 */
	public ConfitDatabaseOpenHelper(Context context) {
		// Passing the version lets SQLiteOpenHelper compare it with the stored one and call
		// onUpgrade when it is raised.
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// DBの更新を一つのトランザクション処理にする
		db.beginTransaction();
		// If any create statement throws, setTransactionSuccessful is skipped and endTransaction
		// rolls back, so no partial set of tables is left.
		try {
			{
				// 200 is only a starting capacity; the builder grows when a statement is longer.
				StringBuilder builder = new StringBuilder(BUILDER_INIT);
				builder.append("create table ").append("seminar_statuses").append("(");
				// 主キー
				builder.append("id").append(" integer primary key autoincrement,");
				// The unique constraint allows one row per seminar code, so a second plain insert
				// of the same code fails.
				builder.append("seminar_code").append(" text not null unique,");
				builder.append("bookmark_flg").append(" boolean,");
				builder.append("schedule_flg").append(" boolean,");
				builder.append("bookmark_send_flg").append(" boolean,");
				builder.append("schedule_send_flg").append(" boolean,");
				builder.append("bookmark_updated_at").append(" text,");
				builder.append("schedule_updated_at").append(" text,");
				builder.append("bookmark_last_save").append(" text,");
				builder.append("schedule_last_save").append(" text)");
				db.execSQL(builder.toString());
			}
			{
				StringBuilder builder = new StringBuilder(BUILDER_INIT);
				builder.append("create table ").append("subject_statuses").append("(");
				// 主キー
				builder.append("id").append(" integer primary key autoincrement,");
				// session_code may be null, unlike subject_code, which is this table's unique key.
				builder.append("session_code").append(" text, ");
				builder.append("subject_code").append(" text not null unique,");
				builder.append("bookmark_flg").append(" boolean,");
				builder.append("schedule_flg").append(" boolean,");
				builder.append("bookmark_send_flg").append(" boolean,");
				builder.append("schedule_send_flg").append(" boolean,");
				builder.append("bookmark_updated_at").append(" text,");
				builder.append("schedule_updated_at").append(" text,");
				builder.append("bookmark_last_save").append(" text,");
				builder.append("schedule_last_save").append(" text)");
				db.execSQL(builder.toString());
			}
			{
				StringBuilder builder = new StringBuilder(BUILDER_INIT);
				builder.append("create table ").append("exhibitor_statuses").append("(");
				// 主キー
				builder.append("id").append(" integer primary key autoincrement,");
				// Exhibitor rows keep no schedule send or schedule save columns, and they add
				// visited_flg.
				builder.append("exhibitor_code").append(" text not null unique,");
				builder.append("bookmark_flg").append(" boolean,");
				builder.append("schedule_flg").append(" boolean,");
				builder.append("bookmark_send_flg").append(" boolean,");
				builder.append("bookmark_updated_at").append(" text,");
				builder.append("bookmark_last_save").append(" text,");
				builder.append("visited_flg").append(" boolean)");
				db.execSQL(builder.toString());
			}

			// トランザクション成功
			db.setTransactionSuccessful();
		} finally {
			// トランザクション終了
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {

	}
}
