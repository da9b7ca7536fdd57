/*
 * Provides procguide.db by joining the part files under assets/dbfiles into one file on first
 * setup, then opening that file directly. setDatabase must run before the DAOs use the helper. It
 * creates the file through SQLiteOpenHelper, overwrites it with the joined parts and closes it.
 * The overridden getters skip SQLiteOpenHelper's create and upgrade handling, open the path
 * straight and return null on failure, so DB_VERSION, onCreate and onUpgrade play no part in them.
 */
package jp.qualevel.procguide.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StreamUtils;

/**
 * データベース状態管理クラス
 */
public final class DatabaseOpenHelper extends SQLiteOpenHelper {
	/** DBバージョン */
	private static final int DB_VERSION = 1;
	/** DBファイル名 */
	private static final String DB_NAME = "procguide.db";
	/** 分割DBファイルを保持しているassets内のフォルダ */
	private static final String PARENT_PATH_TO_DIVIDED_FILE = "dbfiles";

	private Context _context;

	/**
	 * コンストラクタ
	 * @param context context コンテキスト
	 * @param dbName dbName DB名称
	 */
	private DatabaseOpenHelper(Context context, String dbName) {
		super(context, dbName, null, DB_VERSION);
		_context = context;
	}

	/**
	 * コンストラクタ
	 * @param context context コンテキスト
	 */
	public DatabaseOpenHelper(Context context) {
		this(new ContextWrapper(context), DB_NAME);
	}

	/**
	 * DB設定処理
	 */
	public void setDatabase() throws IOException {
		// An existing file is never rebuilt here; because a failed build deletes the file, the
		// next call tries again.
		if (!checkDatabaseExists()) {
			// DBファイル生成
			super.getReadableDatabase();
			try {
				// DB設定処理
				combineDevidedFiles(_context.getFilesDir());
			} finally {
				// DB接続終了
				super.close();
			}
		}
	}

	/**
	 * DBファイルの存在チェック
	 * @return boolean 処理結果 true:ファイルが存在する,false:ファイルが存在しない
	 */
	public boolean checkDatabaseExists() {
		File file = _context.getDatabasePath(DB_NAME);
		return file.exists();
	}


	/**
	 * マルチDBファイル結合処理
	 * <p>
	 * assets/dbfiles配下に分割して保存しているDBファイルを、<br/>
	 * ファイル名順に一つのDBファイルに結合する。
	 * </p>
	 * @param filesDir 作成するディレクトリ
	 */
	private void combineDevidedFiles(File filesDir) throws IOException {
		filesDir.mkdirs();

		// DBのパスを取得
		File dbPath = _context.getDatabasePath(DB_NAME);

		BufferedInputStream inputStream = null;
		BufferedOutputStream outputStream = null;

		Logger.debug("START COPY");
		try {
			final AssetManager assetManager = _context.getAssets();

			// 結合先のDBファイルへの書き込みストリーム作成
			outputStream = new BufferedOutputStream(new FileOutputStream(dbPath), 8192);

			// 連結されるDBがあるフォルダ名 → dbfiles/ 配下
			String dbFilesPath = PARENT_PATH_TO_DIVIDED_FILE;
			String[] dbNames = assetManager.list(dbFilesPath);

			// 連結されるDBファイル名を連結順に並び替え(a→z)
			Arrays.sort(dbNames, new Comparator<String>() {
				@Override
				public int compare(String lhs, String rhs) {
					return lhs.compareToIgnoreCase(rhs);
				}
			});

			for (String dbName : dbNames) {
				dbName = dbFilesPath + "/" + dbName;

				inputStream = new BufferedInputStream(assetManager.open(dbName, AssetManager.ACCESS_STREAMING), 8192);


				int len = -1;
				byte[] b = new byte[8192];

				// Each part is copied in 8192-byte chunks, and only len bytes of the last, shorter
				// read are written.
				while ((len = inputStream.read(b)) != -1) {
					outputStream.write(b, 0, len);
				}
				outputStream.flush();
				StreamUtils.close(inputStream);
			}
		} catch (Exception e) {
			// 例外発生時には作成したファイルを削除
			dbPath.delete();
			CrashReport.notify(e);
			Logger.error("ERROR! => combining deviced files: " + e);
			throw new IOException(e);
		} finally {
			// Each part's stream is closed after it is copied; this closes the one a failure left
			// open.
			StreamUtils.close(inputStream);
			StreamUtils.close(outputStream);
		}

	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase db = null;
		try {
			// Each call opens a new connection that the caller must close; on SQLiteException the
			// error is reported and null is returned instead of throwing.
			db = SQLiteDatabase.openDatabase(
					_context.getDatabasePath(DB_NAME).getAbsolutePath(),
					null, SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLiteException e) {
			CrashReport.notify(e);
			Logger.error("" + e);
		}
		return db;
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openDatabase(
					_context.getDatabasePath(DB_NAME).getAbsolutePath(),
					null, SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
			CrashReport.notify(e);
			Logger.error("" + e);
		}
		return db;
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		// onOpen runs only for opens made through SQLiteOpenHelper, such as the one in
		// setDatabase, and not for the direct openDatabase calls above.
		db.disableWriteAheadLogging();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Not used
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
		// Not used
	}

}
