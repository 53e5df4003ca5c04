/*
 * Reads date text in a few fixed formats or as epoch milliseconds, and formats durations as clock
 * text.
 */
package com.alvilin.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /** The app's clock: the current time in milliseconds. */
    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" or a number of milliseconds
     * since the epoch; null when empty or unreadable.
     */
    public static Date parseDate(String text) {
        if (StringUtil.isEmpty(text)) {
            return null;
        }
        String s = text.trim();
        // Nine or more digits are taken as epoch milliseconds, e.g. "123456789"; shorter digit
        // strings go to the patterns and fail there.
        if (s.matches("\\d{9,}")) {
            return new Date(Long.parseLong(s));
        }
        // Longest pattern first: parse does not have to use up the whole text, so a shorter
        // pattern tried first would match a date that has a time and drop the time.
        for (String pattern : DATE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            try {
                return format.parse(s);
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return null;
    }

    /** Milliseconds as HH:mm:ss. */
    public static String formatTime(long millis) {
        // E.g. 3725000 ms is 3725 s, shown as 01:02:05; negative input shows 00:00:00.
        long sec = Math.max(0, millis / 1000);
        return String.format(Locale.US, "%02d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60);
    }
}
