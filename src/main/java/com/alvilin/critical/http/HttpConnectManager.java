/*
 * Provides a lazily created singleton that runs requests on a pool of three daemon threads. submit
 * screens the request, queues it, and on the worker calls execute and then the request's own
 * listener. execute turns every outcome into a Response and never throws IOException to the
 * caller. The request's lastModified is read before sending and overwritten from the reply, so
 * reusing one Request makes later fetches conditional.
 */
package com.alvilin.critical.http;

import com.alvilin.base.util.LogUtil;
import com.alvilin.base.util.StringUtil;
import com.alvilin.critical.urlparams.UrlParamsManager;

import org.apache.http.NameValuePair;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs requests on worker threads with HttpURLConnection and calls the request's listener there.
 * doGet/doPost return false when the request can't be started (no url, invalidated).
 * A failed connection on a request with a server host key asks for fresh URL params.
 */
public class HttpConnectManager {
    private static final String TAG = "HttpConnectManager";
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 15000;
    private static HttpConnectManager sInstance;

    /**
     * Daemon threads keep this pool from holding the process open; at most three requests are in
     * flight and the rest wait in the queue.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpConnectManager");
            t.setDaemon(true);
            return t;
        }
    });

    public static synchronized HttpConnectManager getInstance() {
        if (sInstance == null) {
            sInstance = new HttpConnectManager();
        }
        return sInstance;
    }

    public boolean doGet(Request request) {
        return submit(request, false);
    }

    public boolean doPost(Request request) {
        return submit(request, true);
    }

    private boolean submit(final Request request, final boolean post) {
        // Rejected requests are not queued and get no callback; only the false return reports
        // them.
        if (request == null || request.isInvalid() || StringUtil.isEmpty(request.getUrl())) {
            return false;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Response response = execute(request, post);
                OnRequestListener listener = request.getOnRequestListener();
                // Invalidity is checked again after the network work, so a request invalidated
                // while running still goes over the network but its listener is not called. The
                // listener always receives a non-null Response, including failures.
                if (listener != null && !request.isInvalid()) {
                    listener.onResponse(request, request.getRequestType(), response);
                }
            }
        });
        return true;
    }

    Response execute(Request request, boolean post) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.getRequestGetUrl()).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            // Caching is allowed only when the request asks for it; otherwise a no-cache header is
            // also sent.
            conn.setUseCaches(request.hasCacheControl());
            if (!request.hasCacheControl()) {
                conn.setRequestProperty("Cache-Control", "no-cache");
            }
            if (request.getHttpHead() != null) {
                for (NameValuePair p : request.getHttpHead()) {
                    conn.setRequestProperty(p.getName(), p.getValue());
                }
            }
            // The validator from a previous reply turns this into a conditional GET.
            if (StringUtil.isNotEmpty(request.getLastModified())) {
                conn.setRequestProperty("If-Modified-Since", request.getLastModified());
            }
            if (post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                // A POST with no entity still opens and closes the output stream, sending an empty
                // body.
                if (request.getPostEntity() != null) {
                    request.getPostEntity().writeTo(out);
                }
                out.close();
            }
            int code = conn.getResponseCode();
            // Last-Modified is stored whenever the header is present, even for 304 or error codes,
            // before the status is checked.
            String lastModified = conn.getHeaderField("Last-Modified");
            if (lastModified != null) {
                request.setLastModified(lastModified);
            }
            if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {
                return new Response(Response.STATE_NOT_MODIFIED, code, null);
            }
            // Redirects that HttpURLConnection does not follow, and all 4xx/5xx codes, end here as
            // failures with no body.
            if (code < 200 || code >= 300) {
                return new Response(Response.STATE_FAILED, code, null);
            }
            return new Response(Response.STATE_OK, code, StringUtil.getStringFromInputStream(conn.getInputStream()));
        } catch (IOException e) {
            LogUtil.e(TAG, "request failed: " + request.getUrl() + " " + e);
            // Only requests marked with a server host key flag the URL params for a refresh when
            // the connection fails.
            if (StringUtil.isNotEmpty(request.getRefreshServerHostKey())) {
                UrlParamsManager.needRefresh = true;
            }
            // A status of -1 marks a failure without any HTTP reply.
            return new Response(Response.STATE_FAILED, -1, null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
