/*
 * Stores the server's online parameters as strings and hands them to ParamParser objects. Reads go
 * straight to the preferences, and getInt parses the text. readParamConfig either feeds a parser
 * at once or queues it in sPending. saveParams replaces the stored values, sets sLoaded and drains
 * the queue, so each queued parser is fed once with the new value. sLoaded stays false until the
 * first successful saveParams of the process.
 */
package com.alvilin.base.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvilin.base.util.LogUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The online parameters: key/value pairs from the config server, kept on the device
 * (SharedPreferences "online_params", each value as text).
 * OnlineParamsManager.getOnlineParamsFromServer() hands a fetched JSON object to
 * {@link #saveParams(String)}; that stores it and feeds the parsers that wait for it.
 */
public class OnlineParamsLoader {
    private static final String TAG = "OnlineParamsLoader";
    private static final String PREFS = "online_params";
    /**
     * Parsers waiting for the first saveParams; guarded by its own lock together with sLoaded.
     */
    private static final List<ParamParser> sPending = new ArrayList<ParamParser>();
    private static boolean sLoaded;

    private static SharedPreferences prefs() {
        return ApplicationInfo.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String def) {
        Context context = ApplicationInfo.getContext();
        // With no context this returns the default instead of calling prefs(), which needs a
        // context.
        return context == null ? def : prefs().getString(key, def);
    }

    /** The value as JSON text (null when absent). */
    public static String getJson(String key) {
        return getString(key, null);
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int def) {
        String value = getString(key, null);
        if (value == null) {
            return def;
        }
        try {
            // Surrounding spaces are allowed, e.g. " 12 " gives 12; text such as "abc" or a number
            // too large for int gives def.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Gives the parser its value: at once when it takes the kept value or the server's values
     * have come in this run, else once they come.
     */
    public static void readParamConfig(ParamParser parser) {
        boolean now;
        synchronized (sPending) {
            now = parser.isCache() || sLoaded;
            if (!now) {
                sPending.add(parser);
            }
        }
        // The parser runs outside the lock, so its parse code can call back into this class
        // without blocking on sPending.
        if (now) {
            parser.parse(getString(parser.getKey(), null));
        }
    }

    /**
     * Keeps the server's parameters (a JSON object; nested objects and arrays are kept as their
     * JSON text) in place of the old ones, then feeds the waiting parsers.
     *
     * @return false when the text is not a JSON object (nothing changes then)
     */
    public static boolean saveParams(String json) {
        JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (Exception e) {
            LogUtil.w(TAG, "bad online params: " + e);
            return false;
        }
        // clear() drops every key the new object lacks, so a parameter the server removed reads as
        // null afterwards.
        SharedPreferences.Editor editor = prefs().edit().clear();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.opt(key);
            // JSON null values are not stored and read back as absent; e.g. {"a":1,"b":{"c":2}}
            // keeps "1" and {"c":2} as text.
            if (value != null && value != JSONObject.NULL) {
                editor.putString(key, value.toString());
            }
        }
        editor.commit();
        List<ParamParser> waiting;
        synchronized (sPending) {
            sLoaded = true;
            waiting = new ArrayList<ParamParser>(sPending);
            sPending.clear();
        }
        for (ParamParser parser : waiting) {
            parser.parse(getString(parser.getKey(), null));
        }
        return true;
    }
}
