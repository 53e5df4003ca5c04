/*
 * Keeps the server-supplied URL map and the prepared flag in static state, updated only through
 * update in this package. Lookups fall back to the host when a key is missing, so URLs work before
 * any params arrive.
 */
package com.alvilin.critical.urlparams;

import android.content.Context;

import com.alvilin.base.setting.ApplicationInfo;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's URL setting. getHttpUrl(key) gives the URL that the URL params from the server name
 * for the key, else {@code <host>/<key>}. The host is, in order: SharedPreferences file
 * "url_params" key "host" (setHost), system property "url.params.host", else
 * http://127.0.0.1:8765 (the local server of stubs/). The local server's start() sets that system
 * property to its own base URL, so a run or test that starts it reaches it on whatever port it
 * got; setHost(url) points the app elsewhere.
 */
public class UrlParamsModel {
    public static final String DEFAULT_HOST = "http://127.0.0.1:8765";
    private static final String PREFS = "url_params";
    private static final String KEY_HOST = "host";

    private static final Map<String, String> sUrls = new ConcurrentHashMap<>();
    private static volatile boolean sPrepared;
    /**
     * Only one listener is kept; setting another replaces it, and a listener set after update has
     * run is not called for that earlier update.
     */
    private static UrlParamsPrepareListener sListener;

    public interface UrlParamsPrepareListener {
        void onUrlParamsPrepared();
    }

    public static String getHost() {
        Context context = ApplicationInfo.getContext();
        // Without an application context the preference is skipped and the system property or the
        // default is used.
        String host = context == null ? null
                : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_HOST, null);
        if (host == null || host.length() == 0) {
            host = System.getProperty("url.params.host", DEFAULT_HOST);
        }
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }

    public static void setHost(String host) {
        ApplicationInfo.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_HOST, host).commit();
    }

    public static String getHttpUrl(String key) {
        String url = sUrls.get(key);
        return url != null ? url : getHost() + "/" + key;
    }

    /**
     * The scheme://host:port that serves the key's URL.
     */
    public static String getHttpHostKey(String key) {
        URI uri = URI.create(getHttpUrl(key));
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    public static boolean isUrlParamsPrepared() {
        return sPrepared;
    }

    public static synchronized void setUrlParamsPrepareListener(UrlParamsPrepareListener listener) {
        sListener = listener;
    }

    static void update(Map<String, String> urls) {
        // Between clear and putAll, a concurrent lookup can briefly see the host fallback instead
        // of a server URL.
        sUrls.clear();
        sUrls.putAll(urls);
        sPrepared = true;
        UrlParamsPrepareListener listener;
        // The listener is read under the class lock but called outside it, on the thread that
        // delivered the update.
        synchronized (UrlParamsModel.class) {
            listener = sListener;
        }
        if (listener != null) {
            listener.onUrlParamsPrepared();
        }
    }
}
