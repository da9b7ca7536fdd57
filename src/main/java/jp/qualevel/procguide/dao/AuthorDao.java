/*
 * Reads author rows from the ZAUTHORS table of the database that DatabaseOpenHelper opens, and
 * turns each row into an Author model. Every public method follows the same path: it opens a
 * readable database, runs one query, walks the cursor from its first row while getAuthor copies
 * each row into a model, and closes the cursor and database in a finally block. Lookups are by
 * primary key, by subject, or by user code, and one lists a single row per user code. Nothing is
 * cached between calls, so each call reads the current table contents.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Author;
import jp.qualevel.procguide.util.Logger;

public final class AuthorDao {

	/**
	 * Created once per DAO and shared by all query methods, each of which closes the database it
	 * obtains before returning.
	 */
	private DatabaseOpenHelper 	_dbHelper =  null;

	public AuthorDao(final Context context) {
		super();
		_dbHelper = new DatabaseOpenHelper(context);
	}

	/**
	 * Returns null in two cases: when the database cannot be opened and when no row has this Z_PK.
	 * The id is bound as its string form.
	 */
	public Author findById(final Long id) {
		SQLiteDatabase db =  null;
		Cursor cursor =  null;
		try{

			db = _dbHelper.getReadableDatabase();
			if(db == null){
				Logger.error("Database not exist.");
				return null;
			}

			cursor  = db.query("ZAUTHORS", null, "Z_PK" + " = ?",
					new String[]{String.valueOf(id)}, null, null, null); 
			if(cursor.getCount() == 0){
				return null;
			}
			// A new cursor sits before the first row, so it must be moved before getAuthor reads
			// the current row.
			cursor.moveToFirst();
			return getAuthor(cursor);

		} finally{
			// Runs on every exit, including the early null returns, and closes the cursor before
			// its database.
			if(cursor != null) {
				cursor.close();
			}
			if(db != null) {
				db.close();
			}
		}

	}

	/**
	 * テーブルの全データ取得する
	 * @return 取得した結果
	 */
	public List<Author> list (){
		Author author = null;

		SQLiteDatabase db = null;
		Cursor cursor = null;

		List<Author> results = new ArrayList<Author>();
		try {
			db = _dbHelper.getReadableDatabase();
			if (db == null) {
				Logger.error("Database not exist.");
				return new ArrayList<Author>();
			}

			StringBuilder sb = new StringBuilder();
			sb.append("SELECT ").append("ZAUTHORS").append(".* FROM ").append("ZAUTHORS");
			// GROUP BY ZUSER_CODE collapses rows that share a user code into one row, so an author
			// recorded under several subjects appears once. The rows are sorted by the author's
			// own ZSORT.
			sb.append(" GROUP BY ").append("ZUSER_CODE").append(" ORDER BY ").append("ZSORT").append(" asc");
			cursor = db.rawQuery(sb.toString(), null);
			// On an empty result the cursor is already after the last row, so the loop never runs
			// and an empty list is returned.
			cursor.moveToFirst();

			// 取得結果をモデルに格納する
			while (cursor.isAfterLast() == false) {
				author = getAuthor(cursor);
				results.add(author);
				cursor.moveToNext();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return results;
	}
	
	/*
	 * SELECT ZAUTHORS.* FROM ZAUTHORS JOIN ZSUBJECTS ON ZAUTHORS.ZSUBJECT = ZSUBJECTS.Z_PK WHERE ZUSER_CODE = ? ORDER BY ZSUBJECTS.ZSORT asc;
	 */
	public List<Author> listByUserCode (final String userCode){
		Author author =  null;

		SQLiteDatabase db = null;
		Cursor cursor = null;

		List<Author> results = new ArrayList<Author>();
		try {
			db = _dbHelper.getReadableDatabase();
			if (db == null) {
				Logger.error("Database not exist.");
				return new ArrayList<Author>();
			}

			StringBuilder sb = new StringBuilder();
			sb.append("SELECT ").append("ZAUTHORS").append(".* FROM ").append("ZAUTHORS");
			// The join lets rows be ordered by the subject's ZSORT instead of the author's.
			// Selecting only ZAUTHORS.* keeps the column names unambiguous for getAuthor.
			sb.append(" JOIN ").append("ZSUBJECTS").append(" ON ")
				.append("ZAUTHORS").append(".").append("ZSUBJECT")
				.append(" = ")
				.append("ZSUBJECTS").append(".").append("Z_PK");
			sb.append(" WHERE ").append("ZUSER_CODE").append(" = ?");
			sb.append(" ORDER BY ").append("ZSUBJECTS").append(".").append("ZSORT").append(" asc");
			// The user code is bound as a parameter, not concatenated into the SQL.
			cursor = db.rawQuery(sb.toString(), new String[]{userCode});
			cursor.moveToFirst();

			// 取得結果をモデルに格納する
			while (cursor.isAfterLast() == false) {
				author = getAuthor(cursor);
				results.add(author);
				cursor.moveToNext();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return results;
	}

	public List<Author> listBySubjectId(final long subjectId) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<Author> results = new ArrayList<Author>();

		try {
			db = _dbHelper.getReadableDatabase();
			if (db == null) {
				Logger.error("Database not exist.");
				return new ArrayList<Author>();
			}

			StringBuilder sb = new StringBuilder();

			sb.append("SELECT * FROM ");
			sb.append("ZAUTHORS");
			sb.append(" WHERE ").append("ZSUBJECT").append(" = ?");
			sb.append(" ORDER BY ").append("ZSORT").append(" asc");
			// For example, subjectId 12 is bound as "12", and that subject's authors come back in
			// their own ZSORT order.
			cursor = db.rawQuery(sb.toString(), new String[] { Long.toString(subjectId) });
			cursor.moveToFirst();

			// 取得結果をモデルに格納する
			while (cursor.isAfterLast() == false) {
				Author author = getAuthor(cursor);
				results.add(author);
				cursor.moveToNext();
			}
		} finally {
			if(cursor != null) {
				cursor.close();
			}
			if(db != null) {
				db.close();
			}
		}

		return results;
	}

	/**
	 * データを内部モデルクラスに詰め替える
	 * @param cursor 該当データ対象カーソル
	 * @return 詰め替えたモデル
	 */
	private Author getAuthor(final Cursor cursor) {
		// Reads the cursor's current row by column name, so any query that feeds this method must
		// return all nine of these author columns.
		Author author =  new Author();
		author.setId(cursor.getLong(cursor.getColumnIndex("Z_PK")));
		author.setClassification(cursor.getString(cursor.getColumnIndex("ZCLASSIFICATION")));
		author.setSort(cursor.getInt(cursor.getColumnIndex("ZSORT")));
		author.setSubjectId(cursor.getLong(cursor.getColumnIndex("ZSUBJECT")));
		author.setAffNumbers(cursor.getString(cursor.getColumnIndex("ZAFFILIATION_NUMBERS")));
		author.setNameJa(cursor.getString(cursor.getColumnIndex("ZNAME_JA")));
		author.setNameEn(cursor.getString(cursor.getColumnIndex("ZNAME_EN")));
		author.setUserCode(cursor.getString(cursor.getColumnIndex("ZUSER_CODE")));
		author.setPrefix(cursor.getString(cursor.getColumnIndex("ZPREFIX")));
		return author;
	}

}
