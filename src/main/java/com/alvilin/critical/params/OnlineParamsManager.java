/*
 * Builds a fresh Request on each call, marks it with the serving host's key so that a connection
 * failure flags the URL params for refresh, and submits it as a GET. A single shared listener
 * instance receives the result on the HTTP worker thread.
 */
package com.alvilin.critical.params;

import com.alvilin.base.setting.OnlineParamsLoader;
import com.alvilin.base.util.LogUtil;
import com.alvilin.critical.http.HttpConnectManager;
import com.alvilin.critical.http.OnRequestListener;
import com.alvilin.critical.http.Request;
import com.alvilin.critical.http.Response;
import com.alvilin.critical.urlparams.UrlParamsModel;

/**
 * Fetches the online params (a JSON object) from {@code getHttpUrl("online_params")} and hands
 * them to OnlineParamsLoader, which keeps them and feeds the waiting parsers.
 */
public class OnlineParamsManager implements OnRequestListener {
    private static final String TAG = "OnlineParamsManager";
    private static final OnlineParamsManager sInstance = new OnlineParamsManager();

    public static boolean getOnlineParamsFromServer() {
        // Each call uses a new Request with no stored Last-Modified, so no If-Modified-Since is
        // sent and a 304 reply is not expected here.
        Request request = new Request(UrlParamsModel.getHttpUrl("online_params"));
        request.setRefreshServerHostKey(UrlParamsModel.getHttpHostKey("online_params"));
        request.setOnRequestListener(sInstance);
        // Returns false only when the request could not be queued; a later network failure shows
        // up only in the log.
        return HttpConnectManager.getInstance().doGet(request);
    }

    @Override
    public void onResponse(Request request, int requestType, Response response) {
        if (response != null && response.getState() == Response.STATE_OK) {
            // The raw body string is handed over unparsed; any parsing happens in
            // OnlineParamsLoader.
            OnlineParamsLoader.saveParams((String) response.getResultData());
        } else {
            LogUtil.e(TAG, "online params not loaded");
        }
    }
}
