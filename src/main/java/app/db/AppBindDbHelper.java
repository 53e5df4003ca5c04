/*
 * Defines the app_bind_info.db database at version 1 and creates its bound_apps table on first
 * open; APP_BINDS is package-visible so the DAO can build its SQL.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alvilin.base.util.LogUtil;

public class AppBindDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "app_bind_info.db";
    private static final int DB_VERSION = 1;
    static final String APP_BINDS = "bound_apps";

    public AppBindDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is a text primary key, and install defaults to 0, which AppBindDao reads back as not
        // installed.
        String sql = "CREATE TABLE IF NOT EXISTS " + APP_BINDS +
                "(_id TEXT PRIMARY KEY" +
                ", name CHAR" +
                ", package_name CHAR" +
                ", url CHAR" +
                ", install INT DEFAULT 0" +
                ", md5 CHAR" +
                ")";

        LogUtil.d("AppBindDbHelper", "SQL on create:" + sql);
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
