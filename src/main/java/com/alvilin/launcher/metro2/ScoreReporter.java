/*
 * Two unrelated static helpers. getCacheFile maps a picture URL to a fixed file name under the
 * cache's images folder, and updateScore swaps the stored points total and sends one statistic
 * record with the old and new values.
 */
package com.alvilin.launcher.metro2;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvilin.base.util.DateTimeUtil;
import com.alvilin.common.application.EventReporter;
import com.alvilin.datacenter.statistic.StatisticUtils;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;

/**
 * The user's points total (kept in prefs "tog_pref" and reported when it changes) and the local
 * cache files of downloaded pictures (splash images), named by the MD5 of their URL.
 */
public class ScoreReporter {
    private static final String PREFS = "tog_pref";
    private static final String KEY_SCORE = "tog_current_score";
    private static final String STAT_ID = "tog_score";

    /** Null when the URL is empty. */
    public static File getCacheFile(Context context, String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            // BigInteger(1, …) reads the digest as positive and %032x zero-pads it, so the name is
            // always 32 hex digits even when the hash starts with zero bits. The images folder is
            // not created here.
            return new File(new File(context.getCacheDir(), "images"), String.format("%032x", new BigInteger(1, md5)));
        } catch (Exception e) {
            return null;
        }
    }

    /** Keeps the new total and reports it with the one before (-1 for none). */
    public static void updateScore(Context context, int score) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // It is read before the write so last holds the previous total, and apply stores the new
        // one asynchronously. Every call reports, even when score equals last.
        int last = prefs.getInt(KEY_SCORE, -1);
        prefs.edit().putInt(KEY_SCORE, score).apply();
        HashMap<String, Object> record = new HashMap<String, Object>();
        record.put("stat_id", STAT_ID);
        record.put("session_id", STAT_ID + DateTimeUtil.currentTime());
        record.put("current_score", score);
        record.put("last_score", last);
        StatisticUtils.appendBasicInfo(record);
        EventReporter.report(record);
    }
}
