/*
 * Keeps response text per request URL in the request_caches table reached through
 * UserDatabaseOpenHelper. save inserts or updates a row and rereads it through findById, while
 * findByUrl and findByUrlPrefix read entries back through getRequestCache and deleteByKey removes
 * them by URL. Each method opens its own handle and closes it before returning. Failures in save,
 * deleteByKey and the single-row finders are logged and end in null or nothing, while
 * findByUrlPrefix lets exceptions reach the caller.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.db.UserDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.RequestCache;
import jp.qualevel.procguide.util.Logger;

public final class RequestCacheDao {

    private UserDatabaseOpenHelper _helper = null;

    public RequestCacheDao(Context context) {
        _helper = new UserDatabaseOpenHelper(context);
    }

    /**
     * An entry with a null id is inserted; otherwise the row with that id gets the new url and
     * value. The result is the row as reread, or null on any failure, including an insert that
     * returned -1.
     */
    public RequestCache save(RequestCache rc) {
        SQLiteDatabase db = null;
        try {
            db = _helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("url", rc.getUrl());
            values.put("value", rc.getValue());

            Long id = rc.getId();
            if (id == null) {
                // insert
                id = db.insert("request_caches", null, values);
            } else {
                // update
                db.update("request_caches", values, "id = ?",
                        new String[] { String.valueOf(id) });
            }
            // findById uses its own handle; the one opened here is closed in finally after it
            // returns.
            return findById(id);
        } catch (Exception e) {
            Logger.error("RequestCacheDao#save, error=" + e.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return null;
    }

    /**
     * Removes every row whose url equals the argument; errors are only logged and nothing is
     * reported back.
     */
    public void deleteByKey(String url) {
        SQLiteDatabase db = null;
        try {
            db = _helper.getWritableDatabase();
            db.delete("request_caches", "url = ?", new String[] { url });
        } catch (Exception e) {
            Logger.error("RequestCacheDao#deleteByKey, error=" + e.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Returns null when no row matches, the handle is null, or the query throws.
     */
    public RequestCache findById(Long id) {
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = _helper.getReadableDatabase();
            if (db == null) {
                Logger.error("Database not exist.");
                return null;
            }
            c = db.query("request_caches", null, "id = ?",
                    new String[] { String.valueOf(id) }, null, null, null);
            if (c.getCount() == 0) {
                return null;
            }
            c.moveToFirst();
            return getRequestCache(c);
        } catch (Exception e) {
            Logger.error("RequestCacheDao#findById, error=" + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return null;

    }

    /**
     * If several rows share a url, only the first one the cursor yields is returned.
     */
    public RequestCache findByUrl(String url) {
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = _helper.getReadableDatabase();
            if (db == null) {
                Logger.error("Database not exist.");
                return null;
            }
            c = db.query("request_caches", null, "url = ?", new String[] { url }, null, null, null);
            if (c.getCount() == 0) {
                return null;
            }
            c.moveToFirst();
            return getRequestCache(c);
        } catch (Exception e) {
            Logger.error("RequestCacheDao#findByUrl, error=" + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return null;

    }

    public List<RequestCache> findByUrlPrefix(String urlPrefix) {
        ArrayList<RequestCache> list = new ArrayList<RequestCache>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = _helper.getReadableDatabase();
            if (db == null) {
                Logger.error("Database not exist.");
                return list;
            }
            // The prefix is bound twice: substr takes the first length(prefix) characters of url
            // and compares them with the prefix, so the prefix "abc" of length 3 matches "abcdef"
            // but not "abXdef". Unlike LIKE, no character in the prefix acts as a wildcard, and
            // the comparison is case-sensitive.
            c = db.rawQuery("select * from request_caches WHERE substr(url, 1, length(?)) = ? ORDER BY url ASC",
                    new String[] { urlPrefix, urlPrefix });
            c.moveToFirst();
            while (!c.isAfterLast()) {
                list.add(getRequestCache(c));
                c.moveToNext();
            }
        } finally {
            if (db != null) {
                db.close();
            }
            if (c != null) {
                c.close();
            }
        }
        return list;
    }


    /* privates */

    private RequestCache getRequestCache(Cursor c) {
        // Columns are looked up by name, so the table's column order does not matter here, but
        // each of the three must exist.
        RequestCache rc = new RequestCache();
        rc.setId(c.getLong(c.getColumnIndex("id")));
        rc.setUrl(c.getString(c.getColumnIndex("url")));
        rc.setValue(c.getString(c.getColumnIndex("value")));
        return rc;
    }

}
