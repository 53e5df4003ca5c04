/*
 * Each record is serialised on the calling thread and then posted on one shared daemon thread, so
 * records go out in the order they were received. The URL is looked up again for every post. A
 * failed or non-200 upload is only logged, and the record is not retried.
 */
package com.alvilin.datacenter.statistic;

import com.alvilin.base.util.LogUtil;
import com.alvilin.common.application.SessionEventSink;
import com.alvilin.critical.urlparams.UrlParamsModel;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends each statistic record (session records, events) as one JSON object by POST to the
 * statistics server, URL key "statistics" of the app's URL setting. The record is turned into JSON
 * at once (its maker keeps changing it), then sent in order on one worker thread; a record that
 * can't be sent is dropped.
 */
public class StatisticUploader implements SessionEventSink {
    private static final String TAG = "StatisticUploader";
    private static final String URL_KEY = "statistics";
    /**
     * The executor is static, so all instances share one queue and one ordering.
     */
    private static final ExecutorService sWorker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, TAG);
            t.setDaemon(true);
            return t;
        }
    });
    private final Gson mGson = new Gson();

    public StatisticUploader() {
    }

    @Override
    public void onSessionEvent(Map<String, ?> record) {
        if (record == null) {
            return;
        }
        // Serialising right away captures the record as it is now; later changes by its maker do
        // not affect what is sent.
        final String json = mGson.toJson(record);
        sWorker.execute(new Runnable() {
            @Override
            public void run() {
                post(json);
            }
        });
    }

    private void post(String json) {
        HttpURLConnection conn = null;
        try {
            // Resolving the URL at send time means URL params that arrive later apply to records
            // still queued.
            conn = (HttpURLConnection) new URL(UrlParamsModel.getHttpUrl(URL_KEY)).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            // Any code other than 200, including other 2xx codes, is logged as a warning.
            if (code != HttpURLConnection.HTTP_OK) {
                LogUtil.w(TAG, "upload answered " + code);
            }
        } catch (IOException e) {
            LogUtil.w(TAG, "upload failed: " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
