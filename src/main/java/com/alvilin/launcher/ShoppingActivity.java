/*
 * Shows a shopping web page in a WebView and decides what the remote control's back key does. init
 * reads the source URL, redirect target and referer from the launching intent, appends device and
 * region query parameters in getCompleteUrl, and loads the result. WebClient keeps every
 * navigation inside the same view and maintains the mIsLoading and mErrorOccurred flags.
 * onBackPressed reads those flags together with mTimeOut. When none is set it hands the key to the
 * page as a script event and schedules a delayed handler message. The page can close the activity
 * through JSInterface or by navigating to EXIT_URL.
 */
package com.alvilin.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.alvilin.base.util.LogUtil;
import com.alvilin.base.util.StringUtil;
import com.alvilin.base.util.SystemUtil;
import com.alvilin.common.activity.AlvilinActivity;
import com.alvilin.common.widget.LoadingView;

import com.alvilin.base.util.DeviceUtil;
import com.alvilin.base.util.StringFormatUtil;

public class ShoppingActivity extends AlvilinActivity {

    private static final String TAG = "ShoppingActivity";

    /**
     * Cleared when a new page starts and after a back press has used it; while it is set, back
     * goes through WebView history instead of through the page's script.
     */
    volatile boolean mTimeOut = false;

    /**
     * True from onPageStarted until onPageFinished, so a back press during loading never reaches a
     * page that is not ready.
     */
    private volatile boolean mIsLoading = false;
    /**
     * Set by onReceivedError and cleared by the next back press that reaches the native branch of
     * onBackPressed.
     */
    private volatile boolean mErrorOccurred = false;

    private static final String EXIT_URL = "xxx://exit";
    /**
     * Characters that Uri.encode leaves untouched in getCompleteUrl. This keeps the scheme, path
     * and query separators intact, and keeps the '%' escapes of a value that was already encoded.
     */
    private static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_REFERER = "referer";
    private static final String KEY_REGION = "region";
    private static final String KEY_REDIRECT_TO = "redirect_to";

    LoadingView mLoadingView;
    WebView mWebView;
    RelativeLayout mWebContainer;

    private Handler mHandler;

    private static final int FAILED = 0;
    private static final int SUCCEED = 1;

    /**
     * Holds the low 32 bits of System.currentTimeMillis(), so it can be negative. It travels as
     * arg1 of the delayed back message.
     */
    int mLastRequestTimeStamp;

    public ShoppingActivity() {
        super();
        // The handler is created here rather than in onCreate, so it exists before any callback
        // can post to it.
        mHandler = new ShoppingHandler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping);
        ButterKnife.bind(this);

        init(getIntent());
    }

    @Override
    public void onBackPressed() {
        LogUtil.d(TAG, "onBackPressed: mTimeout = " + mTimeOut + ",mIsLoading = " + mIsLoading + ",mError = " + mErrorOccurred);
        // If the page timed out, is still loading or failed, it cannot be trusted to handle back.
        // Back then walks WebView history, or leaves the activity when there is no history.
        if(mTimeOut || mIsLoading || mErrorOccurred) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                super.onBackPressed();
            }
            // Only one flag is cleared per press, with mTimeOut first. If both mTimeOut and
            // mErrorOccurred are set, a second press still takes this branch. mIsLoading is left
            // for onPageFinished to clear.
            if(mTimeOut){
                mTimeOut = false;
            } else if(mErrorOccurred){
                mErrorOccurred = false;
            }
            return;
        }
        // inject js back event.
        mWebView.loadUrl("javascript:(function(){"
                + "var customEvent = document.createEvent(\"HTMLEvents\");"
                + "customEvent.initEvent(\"keydown\", true, true);"
                + "customEvent.eventName = \"keydown\";" + "customEvent.keyCode = customEvent.which = 8;"
                + "document.dispatchEvent(customEvent);" + "})();");
        // Dropping pending messages first means repeated presses leave only one delayed message in
        // the queue. That message carries the current mLastRequestTimeStamp and fires three
        // seconds later.
        mHandler.removeCallbacksAndMessages(null);
        Message msg = Message.obtain(mHandler, SUCCEED, mLastRequestTimeStamp, 0);
        mHandler.sendMessageDelayed(msg, 3 * 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebContainer.removeAllViews();
    }

    private String getCompleteUrl(String url, String redirectTo, String referer) {
        String deviceId = DeviceUtil.getDeviceId(getApplicationContext());
        String region = com.alvilin.base.util.SystemUtil.getRegion(getApplicationContext());
        String localCity = SystemUtil.getValueFromSharedPreferences(getApplicationContext(), "multi_process_list",
                "local_city");

        // Uses '&' when the source URL already has a query, so deviceId joins it instead of
        // starting a second '?'.
        StringBuilder sb = new StringBuilder(StringFormatUtil.newBuilder(url)).append(url.contains("?") ? "&" : "?");
        sb.append(KEY_DEVICE_ID).append("=").append(deviceId);
        if (StringUtil.isNotEmpty(redirectTo)) {
            sb.append(getPair(KEY_REDIRECT_TO, redirectTo));
        }

        // region of city
        if (StringUtil.isNotEmpty(localCity)) {
            // A stored local city is appended to the region value before the pair is written. The
            // region pair is therefore also sent when only the city is known.
            region = StringFormatUtil.concat(region, localCity);
        }

        //region
        if (StringUtil.isNotEmpty(region)) {
            sb.append(getPair(KEY_REGION, region));
        }

        if (StringUtil.isNotEmpty(referer)) {
            sb.append(getPair(KEY_REFERER, referer));
        }
        // Encoding runs on the finished string, so spaces or non-ASCII characters in any value
        // become %XX escapes. The separators added above are in the allowed set and stay as they
        // are.
        return Uri.encode(sb.toString(), ALLOWED_URI_CHARS);
    }

    /**
     * Always starts with '&'. This is valid because getCompleteUrl always writes deviceId before
     * any pair.
     */
    private String getPair(String key, String value) {
        return new StringBuilder("&").append(key).append("=").append(value).toString();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(Intent intent) {
        mLoadingView.showLoading();
        String url = intent.getStringExtra("intent.extra.source_url");
        String redirectTo = intent.getStringExtra("intent.extra.redirect_to");
        // Encoded here, before getCompleteUrl, so that a '?', '&' or '=' inside the redirect
        // target cannot split the outer query. Its '%' escapes then pass the second encoding
        // unchanged.
        if (StringUtil.isNotEmpty(redirectTo)) {
            redirectTo = Uri.encode(redirectTo);
        }
        String referer = intent.getStringExtra("intent.extra.referer");
        mWebView.setBackgroundColor(0xff17191e);

        // Scales the page as if it were laid out 1280 pixels wide; see getScale.
        int initScale = getScale();

        mWebView.setInitialScale(initScale);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Page scripts can reach JSInterface under the name "appcallback".
        mWebView.addJavascriptInterface(new JSInterface(), "appcallback");
        mWebView.setWebViewClient(new WebClient());
        // With no source URL the loading view stays up and shows an informational text instead of
        // a page.
        if(StringUtil.isNotEmpty(url)) {
            url = getCompleteUrl(url, redirectTo, referer);
            StringFormatUtil.log("load url ", url, TAG);
            mWebView.loadUrl(url);
        } else {
            mLoadingView.setInfoText(R.string.should_selected);
        }
    }

    /**
     * Returns the screen width as a percentage of 1280, truncated. A 1920-pixel screen gives 150
     * and a 1280-pixel screen gives 100.
     */
    @SuppressWarnings("deprecation")
    private int getScale() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        Double d = new Double(screenWidth);
        Double v = d / new Double(1280) * 100;
        return v.intValue();
    }

    private class WebClient extends WebViewClient {
        @Override
        public void onReceivedSslError(final WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load; the page is never shown over a failed certificate
            // check.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A page navigating to EXIT_URL closes the activity without loading anything.
            if (EXIT_URL.equals(url)) {
                finish();
                return true;
            }

            StringFormatUtil.log("load url ==>", url, TAG);
            // Each link followed records the time of the request, which the next back press sends
            // with its delayed message. Returning true after loadUrl keeps the navigation inside
            // this WebView.
            mLastRequestTimeStamp = (int) System.currentTimeMillis();
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The loading view is hidden on the first finished page and is never shown again by
            // this class.
            mLoadingView.hideLoading();
            LogUtil.d(TAG, "onPageFinished: " + url);
            mIsLoading = false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            StringFormatUtil.log("onPageStarted: ", url, TAG);
            mIsLoading = true;
            mTimeOut = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            StringFormatUtil.log("onReceivedError: ", errorCode, TAG);
            // Only the flag is kept. The page stays as the WebView rendered it, and the next back
            // press uses history.
            mErrorOccurred = true;
        }
    }

    public class JSInterface {

        @JavascriptInterface
        public void onBackResult(int result) {
            StringFormatUtil.log("onBackResult: ", result, TAG);
            finish();
        }
    }

}
