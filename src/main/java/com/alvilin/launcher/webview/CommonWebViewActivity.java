/*
 * Hosts a WebView run by WebViewController and serves as its page and pay listener. onCreate binds
 * the views, wires the controller, chooses the URL and starts the load. Page callbacks then switch
 * the spinner and error text, and pay or login results are forwarded to Controller.
 */
package com.alvilin.launcher.webview;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.alvilin.account.AccountManager;
import com.alvilin.base.util.StringUtil;
import com.alvilin.common.widget.LoadingView;
import com.alvilin.critical.urlparams.UrlParamsModel;
import com.alvilin.launcher.R;
import com.alvilin.launcher.controller.Controller;
import com.alvilin.ui.widget.ScaleTextView;

import org.json.JSONObject;


/**
 * The web screen (action {@code alvilin.intent.action.WEB_VIEW}): shows
 * {@code intent.extra.source_url} (URL-encoded), else the app's {@code web_view} page, with the
 * {@code OpenTV} JS bridge of {@link WebViewController}.
 */
public class CommonWebViewActivity extends Activity implements WebPageListener, PayListener {
    WebView mWebView;
    LoadingView mLoading;
    ScaleTextView mErrorText;
    WebViewController mController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web_view);
        // This must run first because it fills mWebView, mLoading and mErrorText, and the
        // controller is built from mWebView.
        new CommonWebViewActivity_ViewBinding(this, getWindow().getDecorView());
        mController = new WebViewController(this, mWebView);
        mController.setPageListener(this);
        mController.setPayListener(this);
        String url = getIntent().getStringExtra("intent.extra.source_url");
        // An empty extra falls back to the configured web_view page. A supplied URL arrives
        // encoded and is decoded.
        url = StringUtil.isEmpty(url) ? UrlParamsModel.getHttpUrl("web_view") : Uri.decode(url);
        // The spinner shows unless no_loading_animation is true. onPageFinished or onPageError
        // hides it.
        if (!getIntent().getBooleanExtra("no_loading_animation", false)) {
            mLoading.showLoading();
        }
        mController.loadUrl(url, getIntent().getStringExtra("source"));
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the activity only when no history is left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPageStarted(String url) {
        // When a new page starts, an earlier error text is hidden.
        mErrorText.setVisibility(View.GONE);
    }

    @Override
    public void onPageFinished(String url) {
        mLoading.hideLoading();
    }

    @Override
    public void onPageError(int errorCode, String description) {
        mLoading.hideLoading();
        mErrorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPaySuccess() {
        Controller.getInstance().send(Controller.MSG_PAID, null);
        AccountManager.refresh("web_pay");
    }

    @Override
    public void onLogin(String json) {
        // Invalid JSON is logged and no login message is sent.
        try {
            Controller.getInstance().send(Controller.MSG_LOGIN, new JSONObject(json));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
