/*
 * Methods a page script can call on window.OpenTV. The getters hand strings to the page, and the
 * void methods report payment, login, logs and navigation to the app.
 */
package com.alvilin.launcher.webview;

/** What a page in the web screen may call on {@code window.OpenTV}. */
public interface JavaScriptBridge {
    String getDeviceId();

    String getDeviceInfo();

    String getUserInfo();

    void writePayInfo(String json, int platId, String token);

    void setInfo(String key, String value, String source);

    void log(String msg);

    void startPushServer();

    void unLock();

    void onPay(String openId);

    void onLogin(String json);

    void jumpAppPage(int type, String packageName);

    void closePage();
}
