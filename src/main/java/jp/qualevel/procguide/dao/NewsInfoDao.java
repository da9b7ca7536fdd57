/*
 * Records which news items have been marked read, in the news_info table of the user database,
 * keyed by news id and a numeric type. save writes one row per item with replace, and
 * getAlreadyReadList reads back the keys whose already_read flag is 1 for a type; the overloads
 * without a type both use type 0. Each call opens its own database handle and closes it before
 * returning, so the methods need no call order and share only the helper.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.qualevel.procguide.db.UserDatabaseOpenHelper;
import jp.qualevel.procguide.model.News;
import jp.qualevel.procguide.util.Logger;

public class NewsInfoDao
{
    /**
     * Helper that supplies the database handles; every method opens and closes its own database
     * through it.
     */
    private UserDatabaseOpenHelper _dbHelper = null;
    
    public NewsInfoDao(Context context)
    {
        // DBHelper 生成
        _dbHelper = new UserDatabaseOpenHelper(context);
    }
    
    /**
     * 既読ニュースのコードリスト取得（種別は0）
     */
    public final ArrayList<String> getAlreadyReadList()
    {
        return getAlreadyReadList(0);
    }
    
    /**
     * 既読ニュースのコードリスト取得
     */
    public final ArrayList<String> getAlreadyReadList(int type)
    {
        ArrayList<String> result = new ArrayList<String>();
        
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = _dbHelper.getReadableDatabase();
            
            // 該当情報取得
            cursor = db.rawQuery("select key from news_info where type=" + type + " and already_read=1", null);
            
            // No matching rows returns null rather than an empty list, while the exception path
            // below returns an empty list, so callers see both.
            if (cursor.getCount() == 0)
            {
                return null;
            }
            
            cursor.moveToFirst();
            
            while (cursor.isAfterLast() == false)
            {
                result.add(cursor.getString(0));
                
                cursor.moveToNext();
            }
        }
        catch (Exception e)
        {
            Logger.error("NewsInfoDao#getAlreadyReadList, error=" + e.getMessage());
            return result;
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            if (db != null)
            {
                db.close();
            }
        }
        
        return result;
    }
    
    /**
     * ニュース情報の保存（種別は0）
     */
    public final void save(News news, boolean alreadyRead)
    {
        save(news, 0, alreadyRead);
    }
    
    /**
     * ニュース情報の保存
     */
    public final void save(News news, int type, boolean alreadyRead)
    {
        SQLiteDatabase db = null;
        try
        {
            db = _dbHelper.getWritableDatabase();
            
            // 対象データ挿入＆置き換え
            ContentValues values = new ContentValues();
            values.put("key", news.getId());
            values.put("type", type);
            // The boolean is bound as 1 or 0, which is what the already_read=1 filter in
            // getAlreadyReadList compares against.
            values.put("already_read", alreadyRead);
            // replace inserts the row, and if it conflicts with a unique key on the table the old
            // row is deleted first, so saving the same news again updates its flag instead of
            // failing.
            db.replace("news_info", null, values);
        }
        catch (Exception e)
        {
            Logger.error("NewsInfoDao#save, error=" + e.getMessage());
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
        }
    }
}
