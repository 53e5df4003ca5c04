/*
 * refresh fetches the URL-params JSON through HttpConnectManager. onResponse runs on the worker
 * thread, resolves relative paths against the current host, then replaces the whole map in
 * UrlParamsModel. needRefresh starts true and is cleared only after a body parses completely.
 */
package com.alvilin.critical.urlparams;

import com.alvilin.base.util.LogUtil;
import com.alvilin.critical.http.HttpConnectManager;
import com.alvilin.critical.http.OnRequestListener;
import com.alvilin.critical.http.Request;
import com.alvilin.critical.http.Response;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Fetches the URL params (a JSON object key -> URL, relative ones taken against the host) from
 * {@code getHttpUrl("url_params")} into UrlParamsModel. needRefresh is cleared once they arrive.
 */
public class UrlParamsManager implements OnRequestListener {
    private static final String TAG = "UrlParamsManager";
    public static volatile boolean needRefresh = true;
    private static final UrlParamsManager sInstance = new UrlParamsManager();

    public static UrlParamsManager getInstance() {
        return sInstance;
    }

    public void refresh() {
        // The fetch URL itself may come from a previously loaded set of URL params and otherwise
        // falls back to host + "/url_params". No host key is set, so a failure of this request
        // does not touch needRefresh.
        Request request = new Request(UrlParamsModel.getHttpUrl("url_params"));
        request.setOnRequestListener(this);
        HttpConnectManager.getInstance().doGet(request);
    }

    @Override
    public void onResponse(Request request, int requestType, Response response) {
        if (response == null || response.getState() != Response.STATE_OK) {
            LogUtil.e(TAG, "url params not loaded");
            return;
        }
        try {
            JSONObject json = new JSONObject((String) response.getResultData());
            String host = UrlParamsModel.getHost();
            Map<String, String> urls = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String url = json.getString(key);
                urls.put(key, url.startsWith("/") ? host + url : url);
            }
            // A parse error throws before this point, so the old URLs and the needRefresh flag
            // both stay as they were.
            needRefresh = false;
            UrlParamsModel.update(urls);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
