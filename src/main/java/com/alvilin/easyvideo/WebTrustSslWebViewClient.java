/*
 * WebViewClient for the web activity that cancels any load that hits an SSL error and opens every
 * navigated URL in the same WebView.
 */
package com.alvilin.easyvideo;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebTrustSslWebViewClient extends WebViewClient {
    WebTrustSslWebViewClient(WebActivity webActivity) {
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Pages with an invalid certificate are not loaded
        sslErrorHandler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning true after loadUrl keeps navigation inside this WebView, so the URL is not
        // handed to another app.
        webView.loadUrl(url);
        return true;
    }
}
