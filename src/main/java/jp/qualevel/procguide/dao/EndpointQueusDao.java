/*
 * Keeps a queue of login-token and endpoint pairs with an enable flag in the endpoint_queus table
 * of the user database. save inserts one row, the list methods read back every row, and delete
 * removes a row by its id. Each method opens its own database connection and closes it in finally.
 * Errors are logged through Logger instead of being thrown. A caller therefore sees a failed save
 * as a silent no-op and a failed delete as a false result.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.qualevel.procguide.db.UserDatabaseOpenHelper;
import jp.qualevel.procguide.model.EndpointQueus;
import jp.qualevel.procguide.util.Logger;

public class EndpointQueusDao {
    /** データベースヘルパー */
	private UserDatabaseOpenHelper _dbHelper = null;

    /** コンストラクタ */
    public EndpointQueusDao(final Context context) {
        super();

        // Uses the user database helper, not the DatabaseOpenHelper that AuthorDao reads from.
        _dbHelper = new UserDatabaseOpenHelper(context);
    }
	/**
	 * Endpoint Queustabele取得
	 * @return
	 */
	public final ArrayList<EndpointQueus> getEndpointQueus() {
		// A plain alias, so both methods return the same result, null included.
		return getEndpointQueusList();
	}

	/**
	 * Endpoint Queustable リスト取得
	 * @return 取得結果、データが無い場合はnull
	 */
	public final ArrayList<EndpointQueus> getEndpointQueusList() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<EndpointQueus> results = new ArrayList<EndpointQueus>();
        // If an exception occurs, it is logged and the rows collected up to that point are
        // returned, possibly an empty list, rather than null.
        try {
            db = _dbHelper.getReadableDatabase();
            StringBuilder sbSelectSQL = new StringBuilder();
            sbSelectSQL.append("select ").append("id").append(", ")
                                         .append("login_token").append(", ")
            							 .append("endpoint").append(", ")
            							 .append("enable_flg")
                       .append(" from ").append("endpoint_queus");
            cursor = db.rawQuery(sbSelectSQL.toString(), null);

            if (cursor.getCount() == 0) {
            	cursor.close();
                return null;
            }

            cursor.moveToFirst();
            // Copies rows in the table's natural order, since the query has no ORDER BY.
            while(cursor.isAfterLast() == false) {
            	EndpointQueus endpointQueus = getEndpointQueus(cursor);
                results.add(endpointQueus);

                cursor.moveToNext();
            }
        } catch (Exception e) {
    		Logger.error("EndpointQueusDao#getEndpointQueusList, error=" + e.getMessage());
        }finally{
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
	 * Endpoint Queus tableへデータ保存
	 * @param loginToken ログイントークン
	 * @param endpoint エンドポイント
	 * @param enableFlg 有効フラグ
	 */
	public final void save(final String loginToken, final String endpoint, final String enableFlg) {
		SQLiteDatabase db = null;
		try {
			// Every call inserts a new row with no id given, so saving the same values twice
			// leaves two queued rows.
			db = _dbHelper.getWritableDatabase();
			// データ挿入
			final ContentValues values = new ContentValues();
			values.put("login_token", loginToken);
			values.put("endpoint", endpoint);
			values.put("enable_flg", enableFlg);
			// The insert's return value is not checked, so a failed insert is not reported to the
			// caller.
			db.insert("endpoint_queus", null, values);
		} catch (final Exception e) {
			Logger.error("EndpointQueusDao#insert, error=" + e.getMessage());
		}
		finally {
			if (db != null) {
				db.close();
			}
		}
	}


	/**
	 * Endpoint Queus tableへデータ消去
	 * @return
	 */
	public boolean delete(final EndpointQueus endpointQueus){
		SQLiteDatabase db = null;

		try {
			db = _dbHelper.getWritableDatabase();
            //削除
            db.delete("endpoint_queus", "id" + "=?", new String[]{String.valueOf(endpointQueus.getId())});

        } catch (Exception e) {
    		Logger.error("EndpointQueusDao#delete, error=" + e.getMessage());
            return false;

        } finally{
            if(db != null) {
                db.close();
            }
        }
    	// Returns true whenever no exception was thrown, even when no row had that id.
    	return true;
	}

    /**
     * EndpointQueusにデータを内部クラスに詰め替える
     * @param cursor 該当データ対象カーソル
     * @return
     */
    private EndpointQueus getEndpointQueus(final Cursor cursor) {
        // Columns are read by name and must match those selected in getEndpointQueusList.
        EndpointQueus endpointQueus = new EndpointQueus();
        endpointQueus.setId(cursor.getLong(cursor.getColumnIndex("id")));
        endpointQueus.setLoginToken(cursor.getString(cursor.getColumnIndex("login_token")));
        endpointQueus.setEnebleflg(cursor.getString(cursor.getColumnIndex("enable_flg")));
        endpointQueus.setEndpoint(cursor.getString(cursor.getColumnIndex("endpoint")));
        return endpointQueus;
    }

}
