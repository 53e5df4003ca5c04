/*
 * Connects WebView loading events to WebViewController. Each started page's URL is stored in
 * controller.pageUrl, and start, finish and error events go to controller.pageListener when one is
 * set.
 */
package com.alvilin.launcher.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Passes the page's loading state to the controller's page listener, and the started page's URL to the controller. */
class WebClient extends WebViewClient {
    final WebViewController controller;

    WebClient(WebViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // pageUrl is stored before the listener is told, so the listener already finds the new URL
        // in the controller.
        controller.pageUrl = url;
        // The listener is optional. Without it the page still loads and only pageUrl changes.
        if (controller.pageListener != null) {
            controller.pageListener.onPageStarted(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (controller.pageListener != null) {
            controller.pageListener.onPageFinished(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (controller.pageListener != null) {
            controller.pageListener.onPageError(errorCode, description);
        }
    }
}
