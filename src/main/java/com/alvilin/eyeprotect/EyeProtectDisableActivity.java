package com.alvilin.eyeprotect;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alvilin.common.activity.AlvilinActivity;
import com.alvilin.easyvideo.R;

/**
 * Shows the eye-protect lock page (intent.extra.web_url) with intent.extra.loading_text until it
 * has loaded; the page's OpenTV.unLock() turns eye protection off in the backend and closes the
 * screen.
 */
public class EyeProtectDisableActivity extends AlvilinActivity {
    WebView mWebView;
    TextView mLoadingView;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eye_protect_disable);
        mWebView = (WebView) findViewById(R.id.eye_protect_web);
        mLoadingView = (TextView) findViewById(R.id.eye_protect_loading);
        mLoadingView.setText(getIntent().getStringExtra("intent.extra.loading_text"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new LockBridge(), "OpenTV");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mLoadingView.setVisibility(View.GONE);
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("intent.extra.web_url"));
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
        finish();
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }

    final class LockBridge {
        @JavascriptInterface
        public void unLock() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    unlock();
                }
            });
        }
    }
}
