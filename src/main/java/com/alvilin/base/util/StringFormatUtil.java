/*
 * Helpers that build text with null treated as empty, and log it at debug level through LogUtil.
 */
package com.alvilin.base.util;

/**
 * Builds short strings and writes "message + value" debug logs.
 */
public class StringFormatUtil {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start == null ? "" : start);
    }

    /** The two parts joined; a null part counts as empty. */
    public static String concat(String a, String b) {
        return newBuilder(a).append(b == null ? "" : b).toString();
    }

    /** Logs msg followed by value under tag. */
    public static void log(String msg, Object value, String tag) {
        // append(Object) writes a null value as the text null.
        LogUtil.d(tag, newBuilder(msg).append(value).toString());
    }

    /** Logs the builder's text followed by value and suffix under tag. */
    public static void log(StringBuilder builder, String value, String suffix, String tag) {
        // This appends to the caller's builder, so the builder keeps the added text after the
        // call.
        LogUtil.d(tag, builder.append(value).append(suffix).toString());
    }
}
