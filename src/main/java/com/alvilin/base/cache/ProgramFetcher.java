/*
 * Builds content API URLs from a key and query parameters, fetches them over HTTP, and keeps each
 * successful body in a cache folder under a name taken from the URL's hash. In fetch, buildUrl
 * makes the URL and a 200 body is stored and returned. On a 5xx status or an I/O failure, the
 * stored body is read back instead. initCache must run first for that fallback to exist; until it
 * does, every failure is thrown.
 */
package com.alvilin.base.cache;

import com.alvilin.critical.urlparams.UrlParamsModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Fetches content API answers (GET on the URL that UrlParamsModel gives for a key) and keeps the
 * last good answer of each request on disk, which is returned when the server can't be reached.
 * Call from a worker thread.
 */
public final class ProgramFetcher {
    /** Thrown for an HTTP error status; code is the status. */
    public static class HttpError extends Exception {
        public final int code;

        HttpError(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }

    /**
     * Null until initCache runs; while it is null, fetch neither writes nor reads cache files.
     */
    private static File sCacheDir;

    private ProgramFetcher() {
    }

    public static synchronized void initCache(File dir) {
        sCacheDir = new File(dir, "program_cache");
        sCacheDir.mkdirs();
    }

    public static String buildUrl(String key, Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder(UrlParamsModel.getHttpUrl(key));
        // Uses '&' when the base URL already has a query, e.g. a base ending ?a=1 plus {b: x}
        // gives ?a=1&b=x.
        char sep = sb.indexOf("?") < 0 ? '?' : '&';
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Entries with a null value are left out. Keys are appended as given; only values are
            // URL-encoded.
            if (e.getValue() != null) {
                sb.append(sep).append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                sep = '&';
            }
        }
        return sb.toString();
    }

    /** The body of a 200 answer; the cached body when the server fails; HttpError for 4xx. */
    public static String fetch(String key, Map<String, String> params) throws Exception {
        String url = buildUrl(key, params);
        // One file per full URL, named by its hash in hex, so different parameters get separate
        // cache entries.
        File cache = sCacheDir == null ? null : new File(sCacheDir, Integer.toHexString(url.hashCode()));
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            int code = c.getResponseCode();
            // Any status other than 200, other 2xx codes included, is thrown as HttpError and
            // handled by the catch below.
            if (code != 200) {
                c.disconnect();
                throw new HttpError(code);
            }
            String body = read(c.getInputStream());
            c.disconnect();
            if (cache != null) {
                FileOutputStream out = new FileOutputStream(cache);
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            return body;
        } catch (HttpError e) {
            // Below 500 the error goes to the caller; a 5xx falls back to the cached body when one
            // exists.
            if (e.code < 500 || cache == null || !cache.exists()) {
                throw e;
            }
        } catch (java.io.IOException e) {
            if (cache == null || !cache.exists()) {
                throw e;
            }
        }
        return read(new FileInputStream(cache));
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
