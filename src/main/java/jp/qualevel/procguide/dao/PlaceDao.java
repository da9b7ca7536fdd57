/*
 * Reads venue rows from the ZPLACES table into Place objects: by primary key, by code, as the set
 * of places used by sessions, and as one row per map point. Each public method asks the helper for
 * a readable database, runs one query, maps rows through getPlace, and closes the cursor and
 * database in its finally block, so no connection outlives a call. Errors are logged and turned
 * into null or a possibly partial list instead of being thrown.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.util.Logger;

/**
 * <p>会場 Dao</p>
 */
public final class PlaceDao {

	/** DBヘルパー */
	private DatabaseOpenHelper _dbHelper = null;

	/**
	 * <p>コンストラクタ</p>
	 * @param context コンテキスト
	 */
	public PlaceDao(Context context) {
		// The helper is the only state kept between calls; each query method asks it for a fresh
		// database handle and closes that handle before returning.
		this._dbHelper = new DatabaseOpenHelper(context);
	}

	/**
	 * <p>IDで会場を取得</p>
	 * @param id 会場ID
	 * @return Place 会場
	 */
	public Place findById(Long id) {

		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = this._dbHelper.getReadableDatabase();
			// String.valueOf on a null id yields the text "null", so a null id matches no row and
			// the method returns null.
			cursor = db.query("ZPLACES"
								, null
								, "Z_PK = ?"
								, new String[] {String.valueOf(id)}
								, null
								, null
								, null);

			// An empty cursor means no match; otherwise only the first row is mapped, since Z_PK
			// identifies a single row.
			if (cursor.getCount() == 0) {
				return null;
			} else {
				cursor.moveToFirst();
				return this.getPlace(cursor);
			}
		} catch (Exception error) {
			// Any failure, including one while mapping in getPlace, ends here and the method falls
			// through to return null, the same result as no match.
			Logger.error("PlaceDao#findById, error=" + error.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return null;
	}

	/**
	 * <p>会場コードで会場を取得</p>
	 * @param placeCode 会場コード
	 * @return Place 会場
	 */
	public Place findByCode(String placeCode) {

		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = this._dbHelper.getReadableDatabase();
			// The query has no ORDER BY, so if several places share a code, which one is mapped is
			// left to SQLite's row order.
			cursor = db.query("ZPLACES"
							, null
							, "ZPLACE_CODE = ?"
							, new String[] {String.valueOf(placeCode)}
							, null
							, null
							, null);

			if (cursor.getCount() == 0) {
				return null;
			} else {
				cursor.moveToFirst();
				return this.getPlace(cursor);
			}
		} catch (Exception error) {
			Logger.error("PlaceDao#findByCode, error=" + error.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return null;
	}

	/**
	 * <p>会場一覧取得</p>
	 * @return ArrayList<Place> 会場一覧
	 */
	public ArrayList<Place> list() {

		ArrayList<Place> list = new ArrayList<Place>();
		Cursor cursor = null;
		SQLiteDatabase db = null;

		try {
			db = this._dbHelper.getReadableDatabase();

			StringBuilder builder = new StringBuilder(500);
			// The query keeps places referenced by at least one session whose ZTIMETABLE_FLG is
			// not 9, drops the hall whose ZHALL_JA equals the fixed literal, and sorts by
			// ZHALL_SORT. Sessions with a NULL flag do not count, because NULL != 9 is not true in
			// SQL.
			builder.append("SELECT * FROM ").append("ZPLACES");
			builder.append(" WHERE ")
					.append("Z_PK")
					.append(" IN ");
			builder.append("(");
			builder.append("SELECT ").append("ZPLACE");
			builder.append(" FROM ").append("ZSESSIONS");
			builder.append(" WHERE ").append("ZTIMETABLE_FLG").append(" != 9");
			// GROUP BY gives one subquery row per place key; IN ignores duplicates anyway, so the
			// outer result is the same either way.
			builder.append(" GROUP BY ").append("ZPLACE");
			builder.append(")");
			// The <> test also drops places whose ZHALL_JA is NULL, since a comparison with NULL
			// never matches.
			builder.append(" AND ").append("ZHALL_JA").append(" <> '\u30dd\u30b9\u30bf\u30fc\u4f1a\u5834'");
			builder.append(" ORDER BY ").append("ZHALL_SORT").append(" ASC ");

			cursor = db.rawQuery(builder.toString(), null);

			// On an empty result moveToFirst leaves the cursor after the last row, so the loop
			// body never runs and an empty list is returned.
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				list.add(this.getPlace(cursor));
				cursor.moveToNext();
			}
		} catch (Exception error) {
			// If mapping fails midway, the rows already added stay in the list that is returned.
			Logger.error("PlaceDao#list, error=" + error.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return list;
	}

	/**
	 * <p>会場地図で固有のポイントとなる会場一覧を取得</p>
	 * @return ArrayList<Place> 会場一覧
	 */
	public ArrayList<Place> uniquePointPlaces() {

		ArrayList<Place> list = new ArrayList<Place>();
		Cursor cursor = null;
		SQLiteDatabase db = null;

		try {
			db = this._dbHelper.getReadableDatabase();
			// Grouping by ZLX, ZLY yields one place per distinct coordinate pair; among places
			// sharing a point SQLite chooses which row's other columns appear, so only the
			// coordinates are fixed by the query.
			cursor = db.rawQuery("select * from ZPLACES group by ZLX, ZLY order by ZPLACE_CODE", null);
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				list.add(this.getPlace(cursor));
				cursor.moveToNext();
			}
		} catch (Exception error) {
			Logger.error("PlaceDao#uniquePointPlaces, error=" + error.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return list;
	}

	/**
	 * <p>Place を作成</p>
	 * @param cursor Cursorオブジェクト
	 * @return Place
	 */
	private Place getPlace(Cursor cursor) {
		Place place = new Place();
		// Columns are looked up by name, so the mapping does not depend on the column order of
		// SELECT * or of the subquery-based list query.
		place.setId(cursor.getLong(cursor.getColumnIndex("Z_PK")));
		place.setPlaceCode(cursor.getString(cursor.getColumnIndex("ZPLACE_CODE")));
		place.setHallJa(cursor.getString(cursor.getColumnIndex("ZHALL_JA")));
		place.setHallEn(cursor.getString(cursor.getColumnIndex("ZHALL_EN")));
		place.setHallSort(cursor.getInt(cursor.getColumnIndex("ZHALL_SORT")));
		place.setPlaceJa(cursor.getString(cursor.getColumnIndex("ZPLACE_JA")));
		place.setPlaceEn(cursor.getString(cursor.getColumnIndex("ZPLACE_EN")));
		place.setMapNumber(cursor.getInt(cursor.getColumnIndex("ZMAP_NUMBER")));
		place.setLx(cursor.getInt(cursor.getColumnIndex("ZLX")));
		place.setLy(cursor.getInt(cursor.getColumnIndex("ZLY")));
		place.setSpecial(cursor.getString(cursor.getColumnIndex("ZSPECIAL")));

		return place;
	}
}
