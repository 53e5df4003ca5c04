/*
 * Fed by WebClient from WebView callbacks and implemented by CommonWebViewActivity.
 */
package com.alvilin.launcher.webview;

/** Loading state of the page in the web screen. */
public interface WebPageListener {
    void onPageStarted(String url);

    void onPageFinished(String url);

    void onPageError(int errorCode, String description);
}
