/*
 * Null-tolerant string checks, query building on a URL, and reading a stream to text.
 */
package com.alvilin.base.util;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class StringUtil {

    public static boolean isEmpty(String s) {
        // Only null and length 0 count as empty; a string of spaces does not.
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isEquals(String a, String b) {
        // Two nulls are equal; a null and any string are not.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isNotEquals(String a, String b) {
        return !isEquals(a, b);
    }

    /** Appends each entry of the map to the url as an encoded query parameter. */
    public static String appendUri(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            // The url comes back unchanged when there is nothing to add.
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Uri.Builder encodes keys and values, e.g. a value "a b" is added as a%20b.
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
    }

    /** Reads the whole stream as UTF-8 text and closes it. */
    public static String getStringFromInputStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Closed in finally, so the stream is closed even when a read fails.
            in.close();
        }
    }
}
