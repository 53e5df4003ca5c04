/*
 * Wraps one named SharedPreferences file per instance, opened through the application context on
 * every call. Objects go in and out as Gson JSON strings; ints, booleans and strings are stored as
 * their own types. Writes use apply, so they return before reaching disk, while later reads in the
 * same process already see them.
 */
package com.alvilin.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvilin.base.setting.ApplicationInfo;
import com.google.gson.Gson;

/**
 * Small key-value store on the device (one SharedPreferences file per name). Objects are kept as
 * JSON (Gson), numbers, flags and plain strings as their own types.
 */
public class SerializeUtils {
    private static final String DEFAULT_NAME = "default_serialize";
    /**
     * Shared instance for the default file, made on first use; getDefaultInstance is synchronized
     * so only one is made.
     */
    private static SerializeUtils sDefault;
    private static final Gson GSON = new Gson();

    private final String mName;

    public SerializeUtils(String name) {
        mName = name;
    }

    public static synchronized SerializeUtils getDefaultInstance() {
        if (sDefault == null) {
            sDefault = new SerializeUtils(DEFAULT_NAME);
        }
        return sDefault;
    }

    private SharedPreferences prefs() {
        return ApplicationInfo.getContext().getSharedPreferences(mName, Context.MODE_PRIVATE);
    }

    /** Returns the object stored under key by write, or null if absent or unreadable as type. */
    public <T> T read(String key, Class<T> type) {
        try {
            String json = prefs().getString(key, null);
            // Gson maps the JSON back onto type; text that does not fit the type throws and ends
            // as null.
            return json == null ? null : GSON.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void write(String key, Object value) {
        // A null value stores null, which SharedPreferences treats as removing the key.
        prefs().edit().putString(key, value == null ? null : GSON.toJson(value)).apply();
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    public int readInt(String key, int def) {
        try {
            return prefs().getInt(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public void writeInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public boolean readBoolean(String key, boolean def) {
        try {
            return prefs().getBoolean(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public void writeBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public String readString(String key, String def) {
        try {
            return prefs().getString(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public void writeString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
