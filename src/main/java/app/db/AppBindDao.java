/*
 * Stores app items in the bound_apps table of the database opened through AppBindDbHelper, behind
 * one static instance. Each method opens a writable database, runs one statement and closes it.
 * Exceptions are printed and swallowed, so failures show up only as empty results, false, or a
 * write that is silently skipped. Rows are keyed by item id for saving, loading and lookup, while
 * removal matches by package name.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alvilin.base.util.LogUtil;
import com.alvilin.base.util.StringUtil;
import com.alvilin.common.entity.livevideo.AppItemInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 数据库操作类
 * 保存App绑定信息
 */
public class AppBindDao {
    private static AppBindDao instance;

    private AppBindDbHelper helper;
    private AppBindDao(Context context) {
        helper = new AppBindDbHelper(context);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; only the context of the
     * first call is used to build the helper.
     */
    public synchronized static AppBindDao getInstance(Context context) {
        if (instance == null) {
            instance = new AppBindDao(context);
        }
        return instance;
    }

    /**
     * 保存一条记录
     */
    public void save(AppItemInfo item) {
        if (item == null) {
            return;
        }

        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            // Insert or replace overwrites any row with the same _id, so saving an item twice
            // leaves one row holding the latest values; install is stored as 1 or 0.
            db.execSQL("insert or replace into " + AppBindDbHelper.APP_BINDS +
                            "( _id, name, package_name, url, install, md5) values (?, ?, ?, ?, ?, ?)",
                    new Object[]{item.id,
                        item.name,
                        item.packageName,
                        item.url,
                        Integer.valueOf(item.install?1:0),
                        item.md5});
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Closed outside the try so that a failed insert still releases a database that was
        // opened.
        if (db != null) {
            db.close();
        }
    }

    /**
     * 获取所有的绑定数据
     */
    public HashMap<String, AppItemInfo> loadAll() {
        HashMap<String, AppItemInfo> resultList = new HashMap<>();

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getWritableDatabase();
            String sql = "select * from " + AppBindDbHelper.APP_BINDS;
            LogUtil.d("AppBindDbIO", "getRecord: " + sql);
            cursor = db.rawQuery(sql, new String[]{});

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    AppItemInfo item = new AppItemInfo();
                    // Columns are read by position and rely on the order created in
                    // AppBindDbHelper: _id, name, package_name, url, install, md5.
                    item.id = cursor.getString(0);

                    item.name = cursor.getString(1);
                    item.packageName = cursor.getString(2);
                    item.url = cursor.getString(3);
                    // Any stored install value above 0 reads back as true.
                    item.install = cursor.getInt(4) > 0;
                    item.md5 = cursor.getString(5);
                    // Keyed by id, which is the table's primary key, so each row gets its own map
                    // entry.
                    resultList.put(item.id, item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return resultList;
    }

    /**
     * 从数据库获取所有App的packageName
     */
    public ArrayList<String> loadPackageNames() {
        // Returns package names in cursor order, including duplicates when several rows share a
        // name; after a failure it holds whatever was read before it.
        ArrayList<String> packageNames = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getWritableDatabase();
            String sql = "select package_name from "+AppBindDbHelper.APP_BINDS;
            LogUtil.d("AppBindDbIO", "getRecord" + sql);
            cursor = db.rawQuery(sql, new String[]{});

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    packageNames.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return packageNames;
    }

    /**
     * 是否包含指定ID
     */
    public boolean contains(String id) {
        // Null or empty ids are reported as absent without touching the database.
        if (StringUtil.isEmpty(id)) {
            return false;
        }

        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = helper.getWritableDatabase();
            String sql = "select * from "+AppBindDbHelper.APP_BINDS+" where _id=?";
            LogUtil.d("AppBindDbIO", "getRecord" + sql);
            cursor = db.rawQuery(sql, new String[]{id});
            // True when at least one row matches; the finally block still closes the cursor and
            // the database before this value is returned.
            return cursor.moveToNext();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        // Reached only when the query threw, since the try otherwise returns.
        LogUtil.e("AppBindDbIO", "get error when check record");
        return false;
    }

    /**
     * Deletes by package name, not _id, so every row sharing item.packageName is removed.
     */
    public void remove(AppItemInfo item) {
        // A null item throws inside the try, and the exception is only printed.
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.delete(AppBindDbHelper.APP_BINDS, "package_name=?", new String[]{item.packageName});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
