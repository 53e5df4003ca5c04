/*
 * Keeps a download position for each id in the file_download table, through one static instance
 * built with the first context passed. getProgress reads a position, saveProgress writes or
 * overwrites it, deleteProgress drops one id and clearAll empties the table. Each call opens and
 * closes its own writable database.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alvilin.base.util.LogUtil;

import com.alvilin.base.util.StringFormatUtil;

public class FileDownloadDao {
    private static FileDownloadDao instance;

    private FileDownloadDbHelper helper;

    private FileDownloadDao(Context context) {
        helper = new FileDownloadDbHelper(context);
    }

    public synchronized static FileDownloadDao getInstance(Context context) {
        if (instance == null) {
            instance = new FileDownloadDao(context);
        }
        return instance;
    }

    public int getProgress(String id) {
        // Stays 0 when no row exists or the query fails, so callers cannot tell a missing record
        // from a stored 0.
        int progress = 0;
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            String sql = "select down_position from " + FileDownloadDbHelper.FILE_DOWNLOAD +
                         " where _id=?";
            LogUtil.d("FileDownloadDbIO",
                    "getRecordProgress:" + sql);
            Cursor cursor = db.rawQuery(sql,
                     new String[]{id});
            if (cursor.moveToNext()) {
                progress = cursor.getInt(0);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return progress;
    }

    public void saveProgress(String id, int position) {
        // Unlike the other methods, this one has no try block, so database errors propagate to the
        // caller.
        SQLiteDatabase db = helper.getWritableDatabase();
        // Insert or replace keys on _id, so a later save replaces the earlier position; url is not
        // written and is left null in the new row.
        String insertSql = "insert or replace into " + FileDownloadDbHelper.FILE_DOWNLOAD +
                "(_id, down_position) values (?, ?)";
        StringFormatUtil.log("insertProgressRecord:", insertSql, "FileDownloadDbIO");
        db.execSQL(insertSql, new Object[]{id, position});

        db.close();
    }

    public void deleteProgress(String id) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.delete(FileDownloadDbHelper.FILE_DOWNLOAD, "_id=?", new String[]{id});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearAll() {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.delete(FileDownloadDbHelper.FILE_DOWNLOAD, null, null);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
