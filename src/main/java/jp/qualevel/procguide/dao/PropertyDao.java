/*
 * Stores key/value Property records in the properties table reached through
 * UserDatabaseOpenHelper. save inserts or updates and then rereads the row through findById, so
 * the caller gets what the table holds; the finders and getProperties map rows back with
 * getProperty. Each call opens and closes its own database handle, and errors are logged and
 * turned into null or false instead of being thrown.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jp.qualevel.procguide.db.UserDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Property;
import jp.qualevel.procguide.util.Logger;

public class PropertyDao {

    private UserDatabaseOpenHelper _helper = null;


    public PropertyDao(Context context) {
        _helper = new UserDatabaseOpenHelper(context);
    }

    /**
     * A property without an id is inserted, and one with an id updates the row of that id. Either
     * way the saved row is reread and returned, or null if any step failed.
     */
    public Property save(Property property) {
        SQLiteDatabase db = null;
        try {
            db = _helper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("key", property.getKey());
            values.put("value", property.getValue());

            Long id = property.getId();
            if (id == null) {
                // insert
                id = db.insert("properties", null, values);
            } else {
                // update
                db.update("properties", values, "id=?", new String[] { String.valueOf(id) });
            }

            // findById opens its own handle while this one is still open; this handle is closed
            // afterwards in finally.
            return findById(id);

        } catch (Exception e) {
            Logger.error("PropertyDao#save, error=" + e.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return null;
    }

    /**
     * Returns true whenever no exception occurs, including when no row had the given id.
     */
    public boolean delete(Property property) {
        SQLiteDatabase db = null;
        try {
            db = _helper.getWritableDatabase();
            db.delete("properties", "id = ?", new String[] { String.valueOf(property.getId()) });
        } catch (Exception e) {
            Logger.error("PropertyDao#delete, error=" + e.getMessage());
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return true;
    }

    public Property findById(Long id) {
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = _helper.getReadableDatabase();
            c = db.query("properties", null, "id = ?", new String[] { String.valueOf(id) }, null,
                    null,
                    null
            );
            if (c.getCount() == 0) {
                return null;
            }
            c.moveToFirst();
            return getProperty(c);
        } catch (Exception e) {
            Logger.error("PropertyDao#findById, error=" + e.getMessage());
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Returns the first row whose key equals the argument, or null when none matches or an error
     * occurs.
     */
    public Property findByKey(String key) {
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = _helper.getReadableDatabase();
            c = db.query("properties", null, "key = ?", new String[] { key }, null, null, null);
            if (c.getCount() == 0) {
                return null;
            }
            c.moveToFirst();
            return getProperty(c);
        } catch (Exception e) {
            Logger.error("PropertyDao#findByKey, error=" + e.getMessage());
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Matches keys with LIKE against preFix followed by %, so "sync." matches "sync.last"; a % or
     * _ inside preFix also acts as a wildcard, and SQLite's LIKE ignores ASCII case by default.
     * Returns null, not an empty array, when no key matches.
     */
    public Property[] getProperties(String preFix) {
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = _helper.getReadableDatabase();
            c = db.query("properties", null, "key like ?", new String[] { preFix + "%" }, null,
                    null, null);
            if (c.getCount() == 0) {
                return null;
            }
            // The array is sized from the row count and index walks it in step with the cursor, so
            // each slot is filled exactly once.
            Property[] props = new Property[c.getCount()];
            int index = 0;
            c.moveToFirst();
            while (!c.isAfterLast()) {
                props[index] = getProperty(c);
                c.moveToNext();
                index++;
            }
            return props;
        } catch (Exception e) {
            Logger.error("PropertyDao#getPropertes, error=" + e.getMessage());
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /* privates */

    private Property getProperty(Cursor c) {
        // Columns are read by position, so this relies on the table holding id, key and value as
        // its first three columns in that order, as the all-column queries return them.
        Property p = new Property();
        p.setId(c.getLong(0));
        p.setKey(c.getString(1));
        p.setValue(c.getString(2));
        return p;
    }
}
