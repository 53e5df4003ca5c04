/*
 * CommonWebViewActivity implements this and forwards both results to Controller.
 */
package com.alvilin.launcher.webview;

/** Pay and login results that a page reports through the JS bridge. */
public interface PayListener {
    void onPaySuccess();

    void onLogin(String json);
}
