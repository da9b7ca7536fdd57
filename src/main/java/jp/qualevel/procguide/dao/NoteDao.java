/*
 * Stores note rows in the notes table of the user database and maps them to Note models. Each note
 * belongs to a target kind and a target code; save inserts or updates by id and then rereads the
 * row, findById and findByTargetCode fetch single notes, listSortByTarget and getNoteCount work
 * per target kind, and getNote converts the current cursor row. Every public method opens its own
 * handle from the shared helper and closes it in finally. Failures are logged and turned into
 * null, false, 0 or the list built so far rather than thrown.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.qualevel.procguide.db.UserDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.util.Logger;

/**
 * 付箋データの DAO.
 */
public final class NoteDao
{
    /**
     * Helper shared by all methods; each call obtains a database through it and closes that
     * database before returning.
     */
    private UserDatabaseOpenHelper _dbHelper = null;

    /**
     * コンストラクタ.
     *
     * @param context コンテキスト
     */
    public NoteDao(Context context)
    {
        // DBHelper 生成
        _dbHelper = new UserDatabaseOpenHelper(context);
    }

    /**
     * 付箋の登録/更新.
     *
     * @param note 付箋モデル
     * @return 登録/更新結果モデル
     */
    public Note save(Note note)
    {
        SQLiteDatabase db = null;
        Long noteId = null;
        try
        {
            db = _dbHelper.getWritableDatabase();

            // 対象データ挿入＆置き換え
            ContentValues values = new ContentValues();
            values.put("target", note.getTarget());
            values.put("target_code", note.getTargetCode());
            values.put("detail", note.getDetail());
            values.put("sort1", note.getSort1());
            values.put("sort2", note.getSort2());
            noteId = note.getId();
            // A null id means a new row: insert returns the new row id, or -1 on failure, in which
            // case findById below finds nothing and save returns null.
            if (noteId == null)
            {
                // IDがない場合は新規登録
                noteId = db.insert("notes", null, values);
            }
            else
            {
                // IDがある場合は更新
                db.update("notes", values, "id=?", new String[] { String.valueOf(noteId) });
            }
            // Rereading through findById returns the row as stored, with its id set, rather than
            // the caller's object.
            return findById(noteId);
        }
        catch (Exception e)
        {
            Logger.error("NoteDao#save, error=" + e.getMessage());
            return null;
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
        }
    }

    /**
     * 付箋の削除.
     *
     * @param note 付箋モデル
     * @return 削除成功: true, 削除失敗: false
     */
    public boolean delete(Note note)
    {
        SQLiteDatabase db = null;
        try
        {
            db = _dbHelper.getWritableDatabase();
            // true means no exception occurred, not that a row was removed; an id with no row
            // still returns true.
            db.delete("notes", "id = ?", new String[] { String.valueOf(note.getId()) });
            return true;
        }
        catch (Exception e)
        {
            Logger.error("NoteDao#delete, error=" + e.getMessage());
            return false;
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
        }
    }

    /**
     * 付箋の取得 (付箋ID指定).
     *
     * @param id 付箋ID
     * @return 付箋モデル
     */
    public Note findById(Long id)
    {
        SQLiteDatabase db = null;
        Cursor c = null;
        try
        {
            db = _dbHelper.getReadableDatabase();

            // 該当情報取得
            c = db.query("notes", null, "id=?", new String[] { String.valueOf(id) }, null, null, null);

            if (c.getCount() == 0)
            {
                return null;
            }

            c.moveToFirst();

            return getNote(c);
        }
        catch (Exception e)
        {
            Logger.error("NoteDao#findById, error=" + e.getMessage());
            return null;
        }
        finally
        {
            if (null != c)
            {
                c.close();
            }
            if (null != db)
            {
                db.close();
            }
        }
    }

    /**
     * 付箋の取得 (コード指定)
     *
     * @param target 付箋の対象区分
     * @param targetCode 付箋の対象コード
     * @return 付箋モデル
     */
    public Note findByTargetCode(int target, String targetCode)
    {
        SQLiteDatabase db = null;
        Cursor c = null;
        try
        {
            db = _dbHelper.getReadableDatabase();

            // 該当情報取得
            c = db.query("notes", null, "target=? and target_code = ?",
                    new String[] { String.valueOf(target), targetCode }, null, null, null);

            if (c.getCount() == 0)
            {
                return null;
            }

            // When several notes share the target and code, only the first row the query returns
            // is used.
            c.moveToFirst();

            return getNote(c);
        }
        catch (Exception e)
        {
            Logger.error("NoteDao#findByTargetCode, error=" + e.getMessage());
            return null;
        }
        finally
        {
            if (null != c)
            {
                c.close();
            }
            if (null != db)
            {
                db.close();
            }
        }
    }

    /**
     * 付箋件数を取得する。
     *
     * @param target 対象区分
     * @return 対象区分の件数
     */
    public int getNoteCount(int target)
    {
        SQLiteDatabase db = null;
        Cursor c = null;
        try
        {
            db = _dbHelper.getReadableDatabase();

            // 該当情報取得
            String sql = "";
            // count(*) always yields exactly one row, so moveToFirst and getInt(0) need no empty
            // check; with no notes for the target the count is 0.
            sql += "select count(*) from notes where target=" + target;
            c = db.rawQuery(sql, null);

            c.moveToFirst();

            return c.getInt(0);
        }
        catch (Exception e)
        {
            Logger.error("NoteDao#list_sort_by_target, error=" + e.getMessage());
            return 0;
        }
        finally
        {
            if (null != c)
            {
                c.close();
            }
            if (null != db)
            {
                db.close();
            }
        }
    }

    /**
     * 付箋一覧の取得.
     *
     * @param target 対象区分
     * @return 付箋リスト
     */
    public ArrayList<Note> listSortByTarget(int target)
    {
        ArrayList<Note> result = new ArrayList<Note>();

        SQLiteDatabase db = null;
        Cursor c = null;
        try
        {
            db = _dbHelper.getReadableDatabase();

            // 該当情報取得
            String sql = "";
            sql += "select * from notes where target=" + target;
            // 対象区分0はsort1のみで並べる
            if (target == Note.SEMINAR_TARGET)
            {
                sql += " order by sort1 asc ";
            }
            else
            {
                sql += " order by sort1 asc, sort2 asc ";
            }
            c = db.rawQuery(sql, null);
            // On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
            // skipped and an empty list is returned.
            c.moveToFirst();

            while (c.isAfterLast() == false)
            {
                result.add(getNote(c));
                c.moveToNext();
            }
        }
        catch (Exception e)
        {
            Logger.error("NoteDao#list_sort_by_target, error=" + e.getMessage());
            // The list built so far is returned, so a failure partway through the loop gives a
            // partial list.
            return result;
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
            if (db != null)
            {
                db.close();
            }
        }

        return result;
    }

    /**
     * Builds a Note from the cursor's current row by column name; the cursor must sit on a row
     * that includes all six columns, as the null-projection and select * queries used here
     * provide.
     */
    private Note getNote(Cursor c)
    {
        Note note = new Note();
        note.setId(c.getLong(c.getColumnIndex("id")));
        note.setTarget(c.getInt(c.getColumnIndex("target")));
        note.setTargetCode(c.getString(c.getColumnIndex("target_code")));
        note.setDetail(c.getString(c.getColumnIndex("detail")));
        note.setSort1(c.getString(c.getColumnIndex("sort1")));
        note.setSort2(c.getString(c.getColumnIndex("sort2")));
        return note;
    }
}
