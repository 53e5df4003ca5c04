/*
 * Wraps one SQLite table behind static synchronized methods, so every read and write runs under
 * the class lock through one lazily created DbHelper. Writes build their row in save, and reads go
 * through query, which parses each row's JSON back into a Bookmark and restores its id from the
 * key column. Callers look records up by program id, by type or all at once, and change them
 * through addOrUpdateRecord, changeUpdateFlagToNormal and the two deletes.
 */
package com.alvilin.backend.databaseIO.livevideo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alvilin.base.setting.ApplicationInfo;
import com.alvilin.base.util.StringUtil;
import com.alvilin.common.entity.livevideo.Bookmark;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The video record store (history and favourites) in SQLite: one row per record, keyed by the
 * bookmark id (the program id when it has none), with program id, type, update state and time as
 * columns and the whole bookmark as JSON. Newest first.
 */
public class VideoDbOperator {
    /** Bookmark.state of a record whose update has been seen. */
    public static final int STATE_NORMAL = 256;

    private static final String TABLE = "video_records";
    private static final Gson GSON = new Gson();
    /**
     * Created on first use from the application context and kept for as long as the process lives.
     */
    private static DbHelper sHelper;

    private VideoDbOperator() {
    }

    static final class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            // Schema version 1; onUpgrade does nothing, so raising this version leaves the
            // existing table as it is.
            super(context, "video_records.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table " + TABLE + " (_id TEXT PRIMARY KEY, program_id TEXT, type INTEGER,"
                    + " state INTEGER, record_time INTEGER, data TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static synchronized SQLiteDatabase db() {
        if (sHelper == null) {
            sHelper = new DbHelper(ApplicationInfo.getContext());
        }
        // SQLiteOpenHelper keeps the database open and hands back the same instance on later
        // calls.
        return sHelper.getWritableDatabase();
    }

    private static String keyOf(Bookmark bookmark) {
        // A bookmark with an empty id is stored under its program id, so two such bookmarks of one
        // program share a single row.
        return StringUtil.isNotEmpty(bookmark.id) ? bookmark.id : bookmark.programId;
    }

    private static ArrayList<Bookmark> query(String where, String[] args) {
        ArrayList<Bookmark> list = new ArrayList<>();
        // Only the key and JSON columns are read; the other columns serve for filtering and for
        // the sort on record_time.
        Cursor cursor = db().query(TABLE, new String[]{"_id", "data"}, where, args, null, null, "record_time desc");
        try {
            while (cursor.moveToNext()) {
                // A record carries the key it is stored under (its id, or the program id of a
                // record written with none), so the callers' deletes by id reach it.
                Bookmark bookmark = GSON.fromJson(cursor.getString(1), Bookmark.class);
                bookmark.id = cursor.getString(0);
                list.add(bookmark);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static void save(Bookmark bookmark) {
        ContentValues values = new ContentValues();
        values.put("_id", keyOf(bookmark));
        values.put("program_id", bookmark.programId);
        values.put("type", bookmark.type);
        values.put("state", bookmark.state);
        values.put("record_time", bookmark.timestamp);
        values.put("data", GSON.toJson(bookmark));
        // CONFLICT_REPLACE turns an insert with an existing key into a replacement, so save both
        // adds and updates.
        db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static synchronized Bookmark queryRecord(String programId) {
        // Rows come newest first, so the most recently stamped record of the program is returned,
        // or null when none matches.
        ArrayList<Bookmark> list = query("program_id=?", new String[]{programId});
        return list.isEmpty() ? null : list.get(0);
    }

    public static synchronized ArrayList<Bookmark> queryRecords() {
        return query(null, null);
    }

    public static synchronized ArrayList<Bookmark> queryRecords(int type) {
        return query("type=?", new String[]{String.valueOf(type)});
    }

    /**
     * Stores the record. updateTime stamps it with the current time (moving it to the front);
     * insertIfAbsent lets a record that is not stored yet be added, else only a stored one is
     * updated.
     */
    public static synchronized void addOrUpdateRecord(Bookmark bookmark, boolean updateTime, boolean insertIfAbsent) {
        // A null bookmark, or one with neither an id nor a program id, is ignored.
        if (bookmark == null || StringUtil.isEmpty(keyOf(bookmark))) {
            return;
        }
        if (!insertIfAbsent && query("_id=?", new String[]{keyOf(bookmark)}).isEmpty()) {
            return;
        }
        if (updateTime) {
            // record_time is taken from timestamp, so stamping it now puts the record first in
            // every query.
            bookmark.timestamp = System.currentTimeMillis();
        }
        save(bookmark);
    }

    /** Marks the program's records as seen (state normal). */
    public static synchronized void changeUpdateFlagToNormal(String programId) {
        // Only rows that are not normal yet are rewritten, each saved with the new state in both
        // its column and its JSON.
        for (Bookmark bookmark : query("program_id=? and state<>?", new String[]{programId, String.valueOf(STATE_NORMAL)})) {
            bookmark.state = STATE_NORMAL;
            save(bookmark);
        }
    }

    public static synchronized void deleteRecord(String id) {
        db().delete(TABLE, "_id=?", new String[]{id});
    }

    /**
     * Takes the record out of the favourites: a record with no visible history goes, else it stays
     * as history with favorite 0.
     */
    public static synchronized void deleteFavoriteRecord(Bookmark bookmark) {
        bookmark.favorite = 0;
        // Either condition deletes the whole row by its key; otherwise the row is rewritten with
        // favorite 0 and its other fields kept.
        if (bookmark.playTime == -1 || bookmark.isHistoryHidden()) {
            deleteRecord(keyOf(bookmark));
        } else {
            save(bookmark);
        }
    }
}
