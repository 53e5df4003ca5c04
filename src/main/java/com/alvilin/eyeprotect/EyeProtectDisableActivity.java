/*
 * Hosts a WebView whose page asks for unlock with message 1000. The message comes through the
 * app's message center to this activity's main-thread handler. The handler is registered before
 * the page starts loading and is unregistered in onDestroy, together with destroying the WebView.
 * unlock switches protection off through the bound backend when the binding is there, then
 * finishes whether or not that call worked.
 */
package com.alvilin.eyeprotect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alvilin.common.activity.AlvilinActivity;
import com.alvilin.common.application.AlvilinApplication;
import com.alvilin.easyvideo.R;
import com.alvilin.launcher.webview.WebPageListener;
import com.alvilin.launcher.webview.WebViewController;

/**
 * Shows the eye-protect lock page (intent.extra.web_url) through {@link WebViewController} with
 * intent.extra.loading_text until it has loaded; the page's OpenTV.unLock() (message 1000 of the
 * message center) turns eye protection off in the backend and closes the screen.
 */
public class EyeProtectDisableActivity extends AlvilinActivity implements WebPageListener {
    static final int MSG_UNLOCK = 1000;
    WebView mWebView;
    TextView mLoadingView;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UNLOCK) {
                unlock();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eye_protect_disable);
        mWebView = (WebView) findViewById(R.id.eye_protect_web);
        mLoadingView = (TextView) findViewById(R.id.eye_protect_loading);
        // The loading text comes from the intent and stays visible until onPageFinished hides it.
        mLoadingView.setText(getIntent().getStringExtra("intent.extra.loading_text"));
        WebViewController controller = new WebViewController(this, mWebView);
        controller.setPageListener(this);
        AlvilinApplication.getMessageCenter().register(mHandler);
        controller.loadUrl(getIntent().getStringExtra("intent.extra.web_url"), null);
        // mBackendService may still be null when unlock runs; the null check then skips straight
        // to finish.
        bindBackendService();
    }

    final void unlock() {
        try {
            if (mBackendService != null) {
                mBackendService.setEyeProtectOn(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // finish is outside the try, so the screen closes even when the backend call throws.
        finish();
    }

    @Override
    public void onPageStarted(String url) {
    }

    @Override
    public void onPageFinished(String url) {
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void onPageError(int errorCode, String description) {
    }

    @Override
    protected void onDestroy() {
        AlvilinApplication.getMessageCenter().unregister(mHandler);
        mWebView.destroy();
        super.onDestroy();
    }
}
