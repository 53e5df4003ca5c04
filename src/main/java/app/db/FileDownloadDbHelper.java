/*
 * Defines the download_file.db database at version 1 and creates the file_download table the first
 * time the database is opened; FILE_DOWNLOAD is package-visible for FileDownloadDao.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alvilin.base.util.LogUtil;

public class FileDownloadDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "download_file.db";
    private static final int DB_VERSION = 1;
    static final String FILE_DOWNLOAD = "file_download";

    public FileDownloadDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // down_position holds the integer that FileDownloadDao saves for each _id; url is declared
        // but is not written by that DAO.
        String sql = "CREATE TABLE IF NOT EXISTS " + FILE_DOWNLOAD +
                "(_id TEXT PRIMARY KEY" +
                ", url CHAR" +
                ", down_position INTEGER" +
                ")";

        LogUtil.d("AppFileDownloadManager", "SQL oncreate:" + sql);
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
