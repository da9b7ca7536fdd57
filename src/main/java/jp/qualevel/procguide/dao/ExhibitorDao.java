/*
 * Reads exhibitor rows from the ZEXHIBITORS table through DatabaseOpenHelper and turns each row
 * into an Exhibitor with getExhibitor. Every public query follows the same steps: open a readable
 * database, run one SQL statement, walk the cursor, then close the cursor and the database in
 * finally. No connection is held between calls, so the methods can be called in any order. Most
 * queries build SQL by concatenation, quoting values with escapeSingleQuote or escapeDoubleQuote,
 * and end with getInitialOrder's locale-based ordering or with booth-number ordering. Bookmark and
 * schedule lists first fetch codes from ExhibitorStatusDao over the user database. Errors are
 * logged and give null, 0, or the list built so far instead of throwing.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Locale;

import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.model.Exhibition;
import jp.qualevel.procguide.model.SearchExhibitorCondition;
import jp.qualevel.procguide.util.Logger;

/**
 * 出展社情報
 * 
 */
public final class ExhibitorDao {

	/**
	 * DatabaseOpenHelper
	 */
	private DatabaseOpenHelper _helper;
	/**
	 * Used only to create ExhibitorStatusDao on the user database in the bookmark and schedule
	 * queries.
	 */
	private Context _context;

	/**
	 * コンストラクタ
	 */
	public ExhibitorDao(Context context) {
		// Only the helper is created here; a database is opened later, when a query method calls
		// getReadableDatabase.
		_helper = new DatabaseOpenHelper(context);
		_context = context;
	}
	
	/**
	 * コードに紐づく出展社情報を取得します
	 * @param code コード
	 * @return 出展社情報
	 */
	public Exhibitor findByCode(String code) {
		SQLiteDatabase db = null;
		Cursor c = null;
		
		try {
			db = _helper.getReadableDatabase();
			
			// The code is passed as a bound ? argument rather than concatenated, so no escape
			// helper is used here; a null columns array selects every column, which getExhibitor
			// needs.
			c = db.query("ZEXHIBITORS", null,
					"ZCODE" + "=?", new String[] {code}, null, null, null);
			
			// A missing code returns null, and the finally block still closes the cursor and the
			// database.
			if (c.getCount() == 0) return null;

			c.moveToFirst();
			
			// The row is read into the Exhibitor before finally closes the cursor; if several rows
			// share the code, only the first one SQLite returns is used.
			return getExhibitor(c);
			
		} catch (Exception e) {
			Logger.error("ExhibitorDao#findByCode, error=" + e.getMessage());
			
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
			
		}
		
		// Reached only after an exception was caught and logged, so callers cannot tell an error
		// apart from a missing code.
		return null;
	}
	
	/**
	 * 有効な開催企画(UNIQUE)をリストで返します
	 * @return List<Exhibition>
	 */
	public ArrayList<Exhibition> uniqueExhibitions() {
		ArrayList<Exhibition> list = new ArrayList<Exhibition>();
		
		SQLiteDatabase db = null;
		Cursor c = null;
		
		try {
			db = _helper.getReadableDatabase();
			
			// Grouping by ZEXHIBITION_CODE leaves one row per exhibition code, and SQLite takes
			// the other columns from one row of each group; groups are then ordered by
			// ZEXHIBITION_SORT.
			c = db.rawQuery("select * from ZEXHIBITORS group by ZEXHIBITION_CODE"
					+ " order by ZEXHIBITION_SORT asc", null);
			
			// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
			// skipped and an empty list is returned.
			c.moveToFirst();
			
			while (!c.isAfterLast()) {
				
				Exhibition e = new Exhibition();
				// Each getExhibitor call maps the whole current row; only the exhibition code and
				// the getExhibition() value are kept.
				e.setExhibitionCode(getExhibitor(c).getExhibitionCode());
				e.setExhibitionName(getExhibitor(c).getExhibition());
				list.add(e);
				c.moveToNext();
			}
			
		} catch (Exception e) {
			Logger.error("ExhibitorDao#uniqueExhibitions, error=" + e.getMessage());
		
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}

		return list;
	}
	
	//ゾーンリストの取得
	public ArrayList<String> uniqueZones() {
		ArrayList<String> list = new ArrayList<String>();
		
		SQLiteDatabase db = null;
		Cursor c = null;
		
		try {
			db = _helper.getReadableDatabase();
			
			// Grouping by ZZONE_SORT gives one row per sort value, so the zone list follows
			// ZZONE_SORT ascending.
			c = db.rawQuery("select * from ZEXHIBITORS group by ZZONE_SORT"
					+ " order by ZZONE_SORT asc", null);
			
			// A fresh cursor sits before the first row, so moveToNext both moves to the first row
			// and ends the loop after the last; no moveToFirst is needed.
			while(c.moveToNext()) {
				String zone = getExhibitor(c).getZone();
				// Rows whose getZone() is null or empty are skipped, so the list can be shorter
				// than the number of groups.
				if (TextUtils.isEmpty(zone)) continue;
				list.add(zone);
			}
			
		} catch (Exception e) {
			Logger.error("ExhibitorDao#uniqueZones, error=" + e.getMessage());
		
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}
		
		return list;
	}

	
	/**
	 * 出展社情報の一覧を取得します
	 * @return List<Exhibitor>
	 */
	public ArrayList<Exhibitor> list() {
		ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();
		
		SQLiteDatabase db = null;
		Cursor c = null;
		
		try {
			db = _helper.getReadableDatabase();
			
			// getInitialOrder returns text that starts with a space, so it can follow the table
			// name directly.
			c = db.rawQuery("select * from ZEXHIBITORS" + getInitialOrder(Locale.getDefault(), "asc"), null);
			
			c.moveToFirst();
			
			while (!c.isAfterLast()) {
				list.add(getExhibitor(c));
				c.moveToNext();
			}
			
		} catch (Exception e) {
			Logger.error("ExhibitorDao#list, error=" + e.getMessage());
		
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}

		return list;
	}
	
	/**
	 * ブックマークの出展社情報の一覧を取得します
	 * @return List<Exhibitor>
	 */
	public ArrayList<Exhibitor> bookmarkList() {
		ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();
		
		SQLiteDatabase db = null;
		Cursor c = null;
		
		try {
			db = _helper.getReadableDatabase();
			
			// Bookmarked codes are read from the user database, while the exhibitor rows come from
			// the database behind _helper.
			ArrayList<String> codes = new ExhibitorStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb).findBookmarkCodeList();
			
			// Builds an in() list of double-quoted codes; for codes [A01, B02] the text becomes
			// where ZCODE in("A01","B02") followed by the order by clause.
			String sql = "select * from ZEXHIBITORS where ZCODE in(";
			for (int i = 0; i < codes.size(); i++) {
				sql += "\"" +  escapeDoubleQuote(codes.get(i)) + "\"";
				
				// A comma follows every code except the last, so no trailing comma is written.
				if (i < codes.size() - 1) {
					sql += ",";
				}
			}
			sql += ")";
			
			sql += getInitialOrder(Locale.getDefault(), "asc");
			
			c = db.rawQuery(sql, null);
			
			c.moveToFirst();
			
			while (!c.isAfterLast()) {
				list.add(getExhibitor(c));
				c.moveToNext();
			}
			
		} catch (Exception e) {
			Logger.error("ExhibitorDao#bookmarkList, error=" + e.getMessage());
		
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}

		return list;
	}
	
	/**
	 * スケジュール済みのブースの出展社情報の一覧を取得します
	 * 
	 * @return List<Exhibitor>
	 */
	public ArrayList<Exhibitor> scheduleList() {
		ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();
		
		SQLiteDatabase db = null;
		Cursor c = null;
		
		try {
			db = _helper.getReadableDatabase();
			
			// Same steps as bookmarkList, but the codes come from findScheduleCodeList.
			ArrayList<String> codes = new ExhibitorStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb).findScheduleCodeList();
			
			String sql = "select * from ZEXHIBITORS where ZCODE in(";
			for (int i = 0; i < codes.size(); i++) {
				sql += "\"" +  escapeDoubleQuote(codes.get(i)) + "\"";
				
				if (i < codes.size() - 1) {
					sql += ",";
				}
			}
			sql += ")";
			
			sql += getInitialOrder(Locale.getDefault(), "asc");
			
			c = db.rawQuery(sql, null);
			
			c.moveToFirst();
			
			while (!c.isAfterLast()) {
				list.add(getExhibitor(c));
				c.moveToNext();
			}
			
		} catch (Exception e) {
			Logger.error("ExhibitorDao#bookmarkList, error=" + e.getMessage());
		
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}

		return list;
	}
	
	/**
	 * 特定の開催企画でのブックマークの出展社情報の一覧を取得します
	 * 
	 * @return List<Exhibitor>
	 */
	public ArrayList<Exhibitor> bookmarkListByExhibitionCode(String exhibitionCode) {
		ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();
		
		SQLiteDatabase db = null;
		Cursor c = null;
		
		try {
			db = _helper.getReadableDatabase();
			
			ArrayList<String> codes = new ExhibitorStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb).findBookmarkCodeList();
			
			// The exhibition code goes inside single quotes and the bookmark codes inside double
			// quotes, each escaped with the helper for its quote style.
			StringBuilder sb = new StringBuilder(200);
			
			// For exhibition E1 and codes [A01] this gives select * from ZEXHIBITORS where
			// ZEXHIBITION_CODE = 'E1' and ZCODE in("A01") plus the order by clause.
			sb.append("select * from ").append("ZEXHIBITORS")
			.append(" where ").append("ZEXHIBITION_CODE")
			.append(" = '").append(escapeSingleQuote(exhibitionCode)).append("'")
			.append(" and ").append("ZCODE").append(" in(");
			
			for (int i = 0; i < codes.size(); i++) {
				sb.append("\"").append(escapeDoubleQuote(codes.get(i))).append( "\"");
				
				if (i < codes.size() - 1) {
					sb.append(",");
				}
			}
			sb.append(")");
			
			sb.append(getInitialOrder(Locale.getDefault(), "asc"));
			
			
			c = db.rawQuery(sb.toString(), null);
			
			c.moveToFirst();
			
			while (!c.isAfterLast()) {
				list.add(getExhibitor(c));
				c.moveToNext();
			}
			
		} catch (Exception e) {
			Logger.error("ExhibitorDao#bookmarkList, error=" + e.getMessage());
		
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}

		return list;
	}
	
	/**
	 * 出展社の検索リストを取得します
	 * @param condition 検索条件
	 * @return List<Exhibitor>
	 */
	public ArrayList<Exhibitor> search(SearchExhibitorCondition condition) {
		ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();
		
		SQLiteDatabase db = null;
		Cursor c = null;
		
		try {
			db = _helper.getReadableDatabase();
			
			// A null condition makes buildSearchSQL throw inside the try, so the error is logged
			// and an empty list is returned.
			String sql = buildSearchSQL(condition,
					getInitialOrder(Locale.getDefault(), "asc"));
			
			c = db.rawQuery(sql, null);
			
			c.moveToFirst();
			
			while (!c.isAfterLast()) {
				list.add(getExhibitor(c));
				c.moveToNext();
			}
			
		} catch (Exception e) {
			Logger.error("ExhibitorDao#search, error=" + e.getMessage());
		
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}

		return list;
	}
	
	
	/**
	 * リスト下部の絞り込み機能用
	 * 
	 * @param words				検索ワード（空白区切り）
	 * @param exhibitionCode	開催企画コード
	 * @param sectionCodeList	セクションコードリスト
	 */
	public ArrayList<Exhibitor> listRefineBySearchWord(String words, String exhibitionCode, ArrayList<String> sectionCodeList) {
		ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();
		
		SQLiteDatabase db = null;
		Cursor c = null;
		
		if (words == null) words = "";	//null対策
		// Splits on runs of whitespace, so "abc  def" gives [abc, def]. An empty string gives
		// [""], which builds one like "%%" clause that matches any row with a non-null name
		// column. A whitespace-only string gives an empty array, and no word clause is written.
		String[] splitwords =  words.split("\\s+");
		
		try {
			db = _helper.getReadableDatabase();
			
			StringBuilder sb = new StringBuilder(500);
			sb.append("select * from ").append("ZEXHIBITORS");
			
			// 検索ワード
			for (int i = 0; i < splitwords.length; i++) {
				// A row must match every word, joined with and, but each word may appear in any
				// one of the Japanese name, English name or furigana columns.
				if (i == 0) {
					sb.append(" where ");
				} else {
					sb.append(" and ");
				}
				
				String word = escapeDoubleQuote(splitwords[i]);
				sb.append("(").append("ZNAME_JA").append(" like \"%").append(word).append("%\"")
					.append(" or ").append("ZNAME_EN").append(" like \"%").append(word).append("%\"")
					.append(" or ").append("ZFURIGANA").append(" like \"%").append(word).append("%\")");
				
			}
			
			//セクションコード
			if(sectionCodeList != null && sectionCodeList.size() != 0){
				// where is written here only when no word clause exists, which happens for
				// whitespace-only input.
				if (splitwords.length == 0) {
					sb.append(" where ");
				} else {
					sb.append(" and ");
				}
				
				// The section or-chain is put in parentheses so it acts as a single term among the
				// and-joined filters.
				sb.append("(").append(getSectionCodeWhere(sectionCodeList)).append(")");
			}
			
			// 開催企画コード
			if (exhibitionCode != null) {
				// Joined with and to the clauses built above.
				sb.append(" and ").append("ZEXHIBITION_CODE").append(" = '").append(escapeSingleQuote(exhibitionCode)).append("'");
			}

			// ordering
			sb.append(getInitialOrder(Locale.getDefault(), "asc"));
			
			c = db.rawQuery(sb.toString(), null);
			
			c.moveToFirst();
			
			while (!c.isAfterLast()) {
				list.add(getExhibitor(c));
				c.moveToNext();
			}
			
		} catch (Exception e) {
			Logger.error("ExhibitorDao#listRefineBySearchWord, error=" + e.getMessage());
		
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}

		return list;
	}

	/**
	 * Uses the same word matching as the three-argument listRefineBySearchWord, but appends the
	 * exhibition code before the section clause, and joins both with and.
	 */
	public ArrayList<Exhibitor> listRefineBySearchWordAndSection(String words, String exhibitionCode, ArrayList<String> sectionCodeList) {
		ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();
		
		SQLiteDatabase db = null;
		Cursor c = null;
		
		if (words == null) words = "";	//null対策
		String[] splitwords =  words.split("\\s+");
		
		try {
			db = _helper.getReadableDatabase();
			String sql = "select * from ZEXHIBITORS";
			
			// 検索ワード
			for (int i = 0; i < splitwords.length; i++) {
			    String word = escapeDoubleQuote(splitwords[i]);
			    // The first word opens the where clause, and each later word adds and.
			    sql +=  i == 0 ? " where " : " and ";
			    sql += "(ZNAME_JA like \"%" + word + "%\"" +
			           " or ZNAME_EN like \"%" + word + "%\"" +
			           " or ZFURIGANA like \"%" + word + "%\")";
			}
			
			if (exhibitionCode != null) {
				sql += " and ZEXHIBITION_CODE = '" + escapeSingleQuote(exhibitionCode) + "'";
			}

			//セクションコード
			if(sectionCodeList != null && sectionCodeList.size() != 0){
				sql += " and (" + getSectionCodeWhere(sectionCodeList);
				sql += ")";
			}
			
			// ordering
			sql += getInitialOrder(Locale.getDefault(), "asc");
			
			c = db.rawQuery(sql, null);
			
			c.moveToFirst();
			
			while (!c.isAfterLast()) {
				list.add(getExhibitor(c));
				c.moveToNext();
			}
			
		} catch (Exception e) {
			Logger.error("ExhibitorDao#listRefineBySearchWordAndSection, error=" + e.getMessage());
		
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}

		return list;
	}
	
	/**
	 * 検索ワード、セクション、開催企画、ゾーンで絞り込んだ出展社情報の一覧を取得します
	 * @param words	検索ワード（空白区切り）
	 * @param exhibitionCode	開催企画コード
	 * @param sectionCodeList	セクションコードリスト
	 * @param zone	ゾーン
	 * @param setOrderSQL	trueなら頭文字順、falseならブース番号順
	 * @return	List<Exhibitor>
	 */
	public ArrayList<Exhibitor> listRefineBySearchWord(String words, String exhibitionCode, ArrayList<String> sectionCodeList, String zone, boolean setOrderSQL) {
		ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();
		
		SQLiteDatabase db = null;
		Cursor c = null;
		
		try {
			db = _helper.getReadableDatabase();
			
			StringBuilder sb = new StringBuilder(1000);
			sb.append("select * from ").append("ZEXHIBITORS");
			
			// Records whether " where " has been written, so each later filter chooses between
			// where and and.
			boolean where = false;
			
			// 検索ワード
			if(!TextUtils.isEmpty(words)) {
				String[] splitwords =  words.split("\\s+");
				
				for (int i = 0; i < splitwords.length; i++) {
					if (i == 0) {
						sb.append(" where ");
						where = true;
					} else {
						sb.append(" and ");
					}
					
					String word = escapeDoubleQuote(splitwords[i]);
					// Unlike the other overloads, this one also matches each word against
					// ZBOOTH_NUMBER.
					sb.append("(").append("ZNAME_JA").append(" like \"%").append(word).append("%\"")
						.append(" or ").append("ZNAME_EN").append(" like \"%").append(word).append("%\"")
						.append(" or ").append("ZFURIGANA").append(" like \"%").append(word).append("%\"")
						.append(" or ").append("ZBOOTH_NUMBER").append(" like \"%").append(word).append("%\")");
					
				}
			}
			
			//セクションコード
			if(sectionCodeList != null && sectionCodeList.size() > 0){
				if (!where) {
					sb.append(" where ");
					where = true;
				} else {
					sb.append(" and ");
				}
				
				sb.append("(").append(getSectionCodeWhere(sectionCodeList)).append(")");
			}
			
			// 開催企画コード
			if (!TextUtils.isEmpty(exhibitionCode)) {
				if (!where) {
					sb.append(" where ");
					where = true;
				} else {
					sb.append(" and ");
				}
				sb.append("ZEXHIBITION_CODE").append(" = '")
				.append(escapeSingleQuote(exhibitionCode)).append("'");
			}

			// ゾーン
			if(!TextUtils.isEmpty(zone)){
				// The zone may equal either the Japanese or the English zone column. The
				// parentheses keep that or from mixing with the and-joined filters. where is not
				// updated here because no filter follows this one.
				if (!where) {
					sb.append(" where (");
				} else {
					sb.append(" and (");
				}
				sb.append("ZZONE_JA").append(" = '").append(escapeSingleQuote(zone)).append("' or ");
				sb.append("ZZONE_EN").append(" = '").append(escapeSingleQuote(zone)).append("'");
				sb.append(")");
			}

			
			// true sorts by locale-dependent initial and name; false sorts by ZBOOTH_NUMBER_SORT
			// ascending.
			if (setOrderSQL) {
				sb.append(getInitialOrder(Locale.getDefault(), "asc"));
			} else {
				sb.append(" order by ").append("ZBOOTH_NUMBER_SORT").append(" asc");
			}
			
			c = db.rawQuery(sb.toString(), null);
			
			c.moveToFirst();
			
			while (!c.isAfterLast()) {
				list.add(getExhibitor(c));
				c.moveToNext();
			}
			
		} catch (Exception e) {
			Logger.error("ExhibitorDao#listRefineBySearchWord, error=" + e.getMessage());
		
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}

		return list;
	}

	/**
	 * 開催企画に紐づく出展社情報の一覧を取得します
	 * @param exhibitionCode 開催企画コード
	 * @return List<Exhibitor>
	 */
	public ArrayList<Exhibitor> listByExhibitionCode(String exhibitionCode) {
		ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();
		
		SQLiteDatabase db = null;
		Cursor c = null;
		
		try {
			db = _helper.getReadableDatabase();
			
			// The code is escaped and put in single quotes, so O'X becomes 'O''X'.
			c = db.rawQuery(
					"select * from ZEXHIBITORS where " + "ZEXHIBITION_CODE = '"
							+ escapeSingleQuote(exhibitionCode) + "'" + getInitialOrder(Locale.getDefault(), "asc"), null);
			
			c.moveToFirst();
			
			while (!c.isAfterLast()) {
				list.add(getExhibitor(c));
				c.moveToNext();
			}
			
		} catch (Exception e) {
			Logger.error("ExhibitorDao#listByExhibitionCode, error=" + e.getMessage());
		
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}

		return list;
	}

	/**
	 * 開催企画に紐づく出展社情報の一覧をブースの数字順で取得します
	 * @param exhibitionCodes 開催企画コードリスト
	 * @return List<Exhibitor>
	 */
	public ArrayList<Exhibitor> listByExhibitionCodes(String[] exhibitionCodes) {
		ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();
		
		SQLiteDatabase db = null;
		Cursor c = null;
		
		try {
			db = _helper.getReadableDatabase();
			
			StringBuilder sb = new StringBuilder(200);
			
			sb.append("select * from ").append("ZEXHIBITORS")
			.append(" where ").append("ZEXHIBITION_CODE")
			.append(" in (");
			
			// For [E1, E2] this gives in ("E1","E2") order by ZBOOTH_NUMBER_SORT asc; a null array
			// throws inside the try and an empty list is returned.
			for (int i = 0; i < exhibitionCodes.length; i++) {
				sb.append("\"").append(escapeDoubleQuote(exhibitionCodes[i])).append("\"");
				
				if (i < exhibitionCodes.length - 1) {
					sb.append(",");
				}
			}
			sb.append(")").append(" order by ").append("ZBOOTH_NUMBER_SORT").append(" asc");
			
			c = db.rawQuery(sb.toString(), null);
			
			c.moveToFirst();
			
			while (!c.isAfterLast()) {
				list.add(getExhibitor(c));
				c.moveToNext();
			}
			
		} catch (Exception e) {
			Logger.error("ExhibitorDao#listByExhibitionCode, error=" + e.getMessage());
		
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}

		return list;
	}
	
	/**
	 * マップ上に座標を持つ出展社の一覧を取得します（マップ用）
	 * @return List<Exhibitor>
	 */
	public ArrayList<Exhibitor> listForMap() {
		ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();
		
		SQLiteDatabase db = null;
		Cursor c = null;
		
		try {
			db = _helper.getReadableDatabase();
										  
			// Keeps rows where at least one of the four coordinates differs from '0', so rows with
			// all four at zero are left off the map.
			c = db.rawQuery("select * from ZEXHIBITORS where "
					+ "ZLX<>'0' or ZRX<>'0'"
					+ " or ZLY<>'0' or ZRY<>'0' "
					+ getInitialOrder(Locale.getDefault(), "asc") , null);
			
			c.moveToFirst();
			
			while (!c.isAfterLast()) {
				list.add(getExhibitor(c));
				c.moveToNext();
			}
			
		} catch (Exception e) {
			Logger.error("ExhibitorDao#listForMap, error=" + e.getMessage());
		
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}

		return list;
	}

	/**
	 * マップ用検索リストを取得します
	 * @param word 検索ワード
	 * @return 出展社リスト
	 */
	public ArrayList<Exhibitor> listForMapBySearchWord(String word) {
		ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();
		
		SQLiteDatabase db = null;
		Cursor c = null;
		
		try {
			db = _helper.getReadableDatabase();
			
			StringBuilder sb = new StringBuilder();
			
			// The coordinate or-group is put in parentheses, so the word filter added below is
			// and-ed with the whole group and not with ZRY alone.
			sb.append("select * from ").append("ZEXHIBITORS")
				.append(" where (")
				.append("ZLX")
				.append("<>'0' or ")
				.append("ZRX")
				.append("<>'0' or ")
				.append("ZLY")
				.append("<>'0' or ")
				.append("ZRY")
				.append("<>'0' ) ");

			// With a null or empty word, every row that has coordinates is returned.
			if (!TextUtils.isEmpty(word)) {
				String[] splitword = word.split("\\s+");
			
				sb.append(" and (");
				
				for (int i = 0; i < splitword.length; i++) {
					if (i > 0) {
						sb.append(" and ");
					}
					
					String escaped = escapeDoubleQuote(splitword[i]);
					sb.append("(").append("ZNAME_JA").append(" like \"%").append(escaped).append("%\"")
					.append(" or ").append("ZNAME_EN").append(" like \"%").append(escaped).append("%\"")
					.append(" or ").append("ZFURIGANA").append(" like \"%").append(escaped).append("%\")");
				}
				
				// Closes the group opened by " and (", so all word clauses stay inside one
				// parenthesized term.
				sb.append(" ) ");
			}
			
			sb.append(getInitialOrder(Locale.getDefault(), "asc"));

			c = db.rawQuery(sb.toString(), null);
			
			c.moveToFirst();
			
			while (!c.isAfterLast()) {
				list.add(getExhibitor(c));
				c.moveToNext();
			}
			
		} catch (Exception e) {
			Logger.error("ExhibitorDao#listForMapBySearchWord, error=" + e.getMessage());
		
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}

		return list;
	}

	/**
	 * codesリストに含まれるDBのデータ数を取得します
	 * @param codes codes
	 * @return 数
	 */
	public int countExistExhibitor(ArrayList<String> codes) {
		SQLiteDatabase db = null;
		Cursor c = null;
		
		int count = 0;
		
		try {
			db = _helper.getReadableDatabase();
			
			// count(*) always returns one row, so moveToFirst and getInt(0) read a count even when
			// nothing matches. in() matches each row once, so a duplicated code in the list is
			// counted only once.
			String sql = "select count(*) from ZEXHIBITORS where ZCODE in (";
			for (int i = 0; i < codes.size(); i++) {
				sql += "\"" +  escapeDoubleQuote(codes.get(i)) + "\"";
				
				if (i < codes.size() - 1) {
					sql += ",";
				}
			}
			sql += ")";
			
			c = db.rawQuery(sql, null);
			
			c.moveToFirst();
			
			// If an exception is thrown, count stays 0.
			count = c.getInt(0);
			
		} catch (Exception e) {
			Logger.error("ExhibitorDao#countExistExhibitor, error=" + e.getMessage());
			
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}

		return count;
	}
	
	
	//------------------------------
	// helpers
	//------------------------------
	/**
	 * 出展社検索の条件からSQL文字列を詰め込みます
	 * @param condition 出展社検索条件
	 * @param order order by文字列
	 * @return SQL文字列
	 */
	private String buildSearchSQL(SearchExhibitorCondition condition, String order) {
		// Each non-empty field of the condition adds one parenthesized group. The first group
		// opens with " where (" and later ones with " and (", decided by whether where is still
		// empty.
		StringBuilder sb = new StringBuilder(200);
		
		sb.append("select * from ").append("ZEXHIBITORS");

		StringBuilder where = new StringBuilder(200);
		
		// The booth value is matched as a substring of the Japanese and English names.
		if (!TextUtils.isEmpty(condition.getBooth())) {
			
			where.append(" where (")
					.append("ZNAME_JA").append(" like \"%").append(escapeDoubleQuote(condition.getBooth())).append("%\"")
					.append(" or ").append("ZNAME_EN").append(" like \"%").append(escapeDoubleQuote(condition.getBooth())).append("%\")");
		}

		
		if (!TextUtils.isEmpty(condition.getExhibitorContent())) {
		
			if (where.length() == 0) {
				where.append(" where (");
			} else {
				where.append(" and (");
			}
			
			where.append("ZSUMMARY_JA").append(" like \"%").append(escapeDoubleQuote(condition.getExhibitorContent())).append("%\"")
					.append(" or ").append("ZSUMMARY_EN").append(" like \"%").append(escapeDoubleQuote(condition.getExhibitorContent())).append("%\")");
			
		}

		if (!TextUtils.isEmpty(condition.getZone())) {
		
			if (where.length() == 0) {
				where.append(" where (");
			} else {
				where.append(" and (");
			}
			
			where.append("ZZONE_EN").append(" = '").append(escapeSingleQuote(condition.getZone())).append("'")
					.append(" or ").append("ZZONE_JA").append(" = '").append(escapeSingleQuote(condition.getZone())).append("')");
			
		}

		
		if (!TextUtils.isEmpty(condition.getExhibitionCode())) {
		
			if (where.length() == 0) {
				where.append(" where (");
			} else {
				where.append(" and (");
			}
			
			where.append("ZEXHIBITION_CODE").append(" = '").append(escapeSingleQuote(condition.getExhibitionCode())).append("')");
			
		}

		// Wrapping ZSECTION_CODE in commas lets one like pattern match a whole element: "S1,S2"
		// becomes ",S1,S2,", which matches '%,S2,%', while a column holding "S20" becomes ",S20,"
		// and does not.
		if (!TextUtils.isEmpty(condition.getSectionCode())) {
		
			if (where.length() == 0) {
				where.append(" where (");
			} else {
				where.append(" and (");
			}
			
			where.append("',' || ZSECTION_CODE || ','").append(" like '%,").append(escapeSingleQuote(condition.getSectionCode())).append(",%')");
			
		}

		// The booth number is matched as a substring of ZBOOTH_NUMBER.
		if (!TextUtils.isEmpty(condition.getBoothNumber())) {
		
			if (where.length() == 0) {
				where.append(" where (");
			} else {
				where.append(" and (");
			}
			
			where.append("ZBOOTH_NUMBER").append(" like \"%").append(escapeDoubleQuote(condition.getBoothNumber())).append("%\"")
					.append(" or ").append("ZBOOTH_NUMBER").append(" like \"%").append(escapeDoubleQuote(condition.getBoothNumber())).append("%\")");
			
		}
		
		// When no field is filled, where stays empty and the result is select * from ZEXHIBITORS
		// plus the order text.
		sb.append(where);
		sb.append(order);
		return sb.toString();
	}
	
	/**
	 * 言語に応じたorder by句を返します
	 * @param locale Locale
	 * @param order 順序
	 * @return sql文
	 */
	private String getInitialOrder(Locale locale, String order) {
		StringBuilder builder = new StringBuilder(100);
		
		// Locale.equals compares language, country and variant, so only ja and ja_JP take this
		// branch; for ja_JP the result is " order by ZINITIAL_JA_SORT asc, ZNAME_JA_SORT asc".
		if (locale.equals(Locale.JAPANESE) || locale.equals(Locale.JAPAN)) {
			builder
			.append(" order by ")
			.append("ZINITIAL_JA_SORT")
			.append(" ")
			.append(order)
			.append(", ")
			.append("ZNAME_JA_SORT")
			.append(" ")
			.append(order);
		} else {
			// Every other locale, en_US for example, sorts by English initial and then English
			// name.
			builder
			.append(" order by ")
			.append("ZINITIAL_EN_SORT")
			.append(" ")
			.append(order)
			.append(", ")
			.append("ZNAME_EN_SORT")
			.append(" ")
			.append(order);
		}
		
		return builder.toString();
	}

	/**
	 * セクションコードでのwhere句内容を返します
	 * @param selectSectionCodes セクションコードリスト
	 * @return where句内容
	 */
	private String getSectionCodeWhere(ArrayList<String> selectSectionCodes) {
		// An empty list gives "", though every caller checks for a non-empty list first.
		if (selectSectionCodes.size() == 0) return "";
		
		StringBuilder where = new StringBuilder(100);
		
		for (int i = 0; i < selectSectionCodes.size(); i++) {
			if (i >= 1) {
				where.append(" or ");
			}
			
			// Four patterns match the code as the whole value, the first element, the last
			// element, or a middle element of a comma-separated list. For example, S2 matches
			// "S2", "S2,S3", "S1,S2" and "S1,S2,S3". Codes are joined with or, so a row in any
			// selected section is kept.
			String code = escapeSingleQuote(selectSectionCodes.get(i));
			where.append("ZSECTION_CODE").append(" = '").append(code).append("'")
					.append(" or ").append("ZSECTION_CODE").append(" like '").append(code).append(",%'")
					.append(" or ").append("ZSECTION_CODE").append(" like '%,").append(code).append("'")
					.append(" or ").append("ZSECTION_CODE").append(" like '%,").append(code).append(",%'");
		}
		
		return where.toString();
	}
	
	/**
	 * シングルクォートで囲むSQL文字列用にエスケープします
	 */
	private static String escapeSingleQuote(String value) {
		// Doubles each single quote, so O'Neil becomes O''Neil, for text placed inside '...'. A
		// null value stays null, and string concatenation then writes it as the text null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * ダブルクォートで囲むSQL文字列用にエスケープします
	 */
	private static String escapeDoubleQuote(String value) {
		// Doubles each double quote, so a"b becomes a""b, for text placed inside "...".
		return value == null ? null : value.replace("\"", "\"\"");
	}
	
	
	/**
	 * セクションに紐づく出展社情報の一覧を取得します
	 * @param sectionCode セクションコード
	 * @return List<Exhibitor>
	 */
	public ArrayList<Exhibitor> listBySection(String sectionCode) {
		ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();
		
		SQLiteDatabase db = null;
		Cursor c = null;
		
		try {
			db = _helper.getReadableDatabase();
										  
			// Uses the same comma-wrapping as buildSearchSQL, so only a whole element of
			// ZSECTION_CODE equal to sectionCode matches.
			c = db.rawQuery("select * from ZEXHIBITORS where "
					+ "',' || ZSECTION_CODE || ',' like '%," + escapeSingleQuote(sectionCode) + ",%'"
					+  getInitialOrder(Locale.getDefault(), "asc"), null);
			
			c.moveToFirst();
			
			while (!c.isAfterLast()) {
				list.add(getExhibitor(c));
				c.moveToNext();
			}
			
		} catch (Exception e) {
			Logger.error("ExhibitorDao#listBySection, error=" + e.getMessage());
		
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}

		return list;
	}
	
	/**
	 * ゾーンに紐づく出展社情報の一覧を取得します
	 * @param zone	ゾーン
	 * @return	List<Exhibitor>
	 */
	public ArrayList<Exhibitor> listByZone(String zone) {
		ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();
		
		SQLiteDatabase db = null;
		Cursor c = null;
		
		try {
			db = _helper.getReadableDatabase();
			
			// The one zone value is compared with both language columns, and the results are
			// sorted by booth number rather than by name.
			c = db.rawQuery(
					"select * from ZEXHIBITORS where "
					+ "ZZONE_JA = '" + escapeSingleQuote(zone) + "'"
					+ " or ZZONE_EN = '" + escapeSingleQuote(zone) + "' order by ZBOOTH_NUMBER_SORT asc",
					null);
			c.moveToFirst();
			
			while (!c.isAfterLast()) {
				list.add(getExhibitor(c));
				c.moveToNext();
			}
			
		} catch (Exception e) {
			Logger.error("ExhibitorDao#listByZone, error=" + e.getMessage());
		
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}
		
		return list;
	}

	/**
	 * Builds an Exhibitor from the cursor's current row, finding each column by name. The query
	 * must therefore return all these columns, and every caller selects all of them. The cursor
	 * must also be on a row.
	 */
	private Exhibitor getExhibitor(Cursor c) {
		Exhibitor exhibitor = new Exhibitor();
		// The Z_PK column becomes the id.
		exhibitor.setId(c.getLong(c.getColumnIndex("Z_PK")));
		exhibitor.setCode(c.getString(c.getColumnIndex("ZCODE")));
		exhibitor.setBoothNumber(c.getString(c.getColumnIndex("ZBOOTH_NUMBER")));
		exhibitor.setBoothNumberSort(c.getInt(c.getColumnIndex("ZBOOTH_NUMBER_SORT")));
		exhibitor.setInitialJa(c.getString(c.getColumnIndex("ZINITIAL_JA")));
		exhibitor.setInitialJaSort(c.getInt(c.getColumnIndex("ZINITIAL_JA_SORT")));
		exhibitor.setInitialEn(c.getString(c.getColumnIndex("ZINITIAL_EN")));
		exhibitor.setInitialEnSort(c.getInt(c.getColumnIndex("ZINITIAL_EN_SORT")));
		exhibitor.setNameJa(c.getString(c.getColumnIndex("ZNAME_JA")));
		exhibitor.setNameJaSort(c.getInt(c.getColumnIndex("ZNAME_JA_SORT")));
		exhibitor.setNameEn(c.getString(c.getColumnIndex("ZNAME_EN")));
		exhibitor.setNameEnSort(c.getInt(c.getColumnIndex("ZNAME_EN_SORT")));
		exhibitor.setFurigana(c.getString(c.getColumnIndex("ZFURIGANA")));
		exhibitor.setUrl1Ja(c.getString(c.getColumnIndex("ZURL1_JA")));
		exhibitor.setUrl1En(c.getString(c.getColumnIndex("ZURL1_EN")));
		exhibitor.setUrl2Ja(c.getString(c.getColumnIndex("ZURL2_JA")));
		exhibitor.setUrl2En(c.getString(c.getColumnIndex("ZURL2_EN")));
		exhibitor.setZipcode(c.getString(c.getColumnIndex("ZZIPCODE")));
		exhibitor.setAddressJa(c.getString(c.getColumnIndex("ZADDRESS_JA")));
		exhibitor.setAddressEn(c.getString(c.getColumnIndex("ZADDRESS_EN")));
		exhibitor.setTel(c.getString(c.getColumnIndex("ZTEL")));
		exhibitor.setFax(c.getString(c.getColumnIndex("ZFAX")));
		exhibitor.setEmail(c.getString(c.getColumnIndex("ZEMAIL")));
		exhibitor.setSummaryJa(c.getString(c.getColumnIndex("ZSUMMARY_JA")));
		exhibitor.setSummaryEn(c.getString(c.getColumnIndex("ZSUMMARY_EN")));
		// The four coordinates are read as int; listForMap and listForMapBySearchWord filter on
		// these same columns.
		exhibitor.setLx(c.getInt(c.getColumnIndex("ZLX")));
		exhibitor.setLy(c.getInt(c.getColumnIndex("ZLY")));
		exhibitor.setRx(c.getInt(c.getColumnIndex("ZRX")));
		exhibitor.setRy(c.getInt(c.getColumnIndex("ZRY")));
		exhibitor.setExhibitionCode(c.getString(c.getColumnIndex("ZEXHIBITION_CODE")));
		exhibitor.setExhibitionSort(c.getInt(c.getColumnIndex("ZEXHIBITION_SORT")));
		exhibitor.setExhibitionJa(c.getString(c.getColumnIndex("ZEXHIBITION_JA")));
		exhibitor.setExhibitionEn(c.getString(c.getColumnIndex("ZEXHIBITION_EN")));
		exhibitor.setSectionCode(c.getString(c.getColumnIndex("ZSECTION_CODE")));
		exhibitor.setZoneSort(c.getInt(c.getColumnIndex("ZZONE_SORT")));
		exhibitor.setZoneJa(c.getString(c.getColumnIndex("ZZONE_JA")));
		exhibitor.setZoneEn(c.getString(c.getColumnIndex("ZZONE_EN")));
		exhibitor.setCoexhibitor(c.getString(c.getColumnIndex("ZCOEXHIBITOR")));
		exhibitor.setLogoUrl(c.getString(c.getColumnIndex("ZLOGO_URL")));
		exhibitor.setContactDepJa(c.getString(c.getColumnIndex("ZCONTACT_DEP_JA")));
		exhibitor.setContactDepEn(c.getString(c.getColumnIndex("ZCONTACT_DEP_EN")));
		exhibitor.setTwitterUrl(c.getString(c.getColumnIndex("ZTWITTER_URL")));
		exhibitor.setFacebookUrl(c.getString(c.getColumnIndex("ZFACEBOOK_URL")));
		exhibitor.setSpecial(c.getString(c.getColumnIndex("ZSPECIAL")));
		exhibitor.setWithdrawFlg(c.getInt(c.getColumnIndex("ZWITHDRAW_FLG")));
		return exhibitor;
	}
}
