/*
 * Exercises the web screens. CommonWebViewActivity loads its configured page and exposes a
 * JavaScriptBridge under the name OpenTV. ShoppingActivity loads its page with query parameters
 * added and exposes an appcallback interface. The bridge's getUserInfo answer depends on whether
 * an account is saved and on the host of the page being shown. Each test starts from the account
 * set-up and signs out afterwards, so a saved account does not carry over into later tests.
 */
package com.alvilin.launcher.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.alvilin.account.AccountInfo;
import com.alvilin.account.AccountManager;
import com.alvilin.account.AccountTestSupport;
import com.alvilin.critical.urlparams.UrlParamsModel;
import com.alvilin.launcher.R;
import com.alvilin.launcher.ShoppingActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonWebViewActivityTest {
    @Before
    public void setUp() throws Exception {
        AccountTestSupport.setUp();
    }

    @After
    public void signOut() {
        AccountTestSupport.signOut();
    }

    @Test
    public void webScreenOpensItsPageAndTheBridgeAnswers() throws Exception {
        Intent intent = new Intent("alvilin.intent.action.WEB_VIEW");
        Activity activity = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        // With no source URL extra, the screen loads the web_view address, which is a loopback
        // host in tests.
        assertEquals(UrlParamsModel.getHttpUrl("web_view"), shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("http://127.0.0.1:"));

        JavaScriptBridge bridge = (JavaScriptBridge) shadowOf(webView).getJavascriptInterface("OpenTV");
        // Before any account is saved the bridge answers with state -1; once one is saved it
        // answers with state 0 and the account's fields.
        assertEquals(-1, new JSONObject(bridge.getUserInfo()).getInt("state"));

        AccountInfo info = new AccountInfo();
        info.openId = "o1";
        info.nickname = "Tom";
        info.avatar = "http://127.0.0.1/face.png";
        AccountManager.saveAccount(info, 0);
        JSONObject user = new JSONObject(bridge.getUserInfo());
        assertEquals(0, user.getInt("state"));
        assertEquals("Tom", user.getString("nick"));
        assertEquals("http://127.0.0.1/face.png", user.getString("face"));
        // No VIP flag was set on the saved account, so is_vip is 0.
        assertEquals(0, user.getInt("is_vip"));

        bridge.closePage();
        // closePage must finish the hosting activity.
        assertTrue(activity.isFinishing());
    }

    /** A page of another host gets no user from the bridge; the app's own page it then goes to does. */
    @Test
    public void bridgeGivesTheUserOnlyToTheAppsOwnPages() throws Exception {
        AccountInfo info = new AccountInfo();
        info.openId = "o1";
        info.accessToken = "token-1";
        AccountManager.saveAccount(info, 0);
        // The source URL points at a host that is not the app's own.
        Intent intent = new Intent("alvilin.intent.action.WEB_VIEW").putExtra("intent.extra.source_url", "http://pages.example/web_view");
        WebView webView = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get().findViewById(R.id.web_view);
        JavaScriptBridge bridge = (JavaScriptBridge) shadowOf(webView).getJavascriptInterface("OpenTV");
        JSONObject user = new JSONObject(bridge.getUserInfo());
        assertEquals(-1, user.getInt("state"));
        // Neither the access token nor the openid may reach a page on that host.
        assertFalse(user.has("access_token") || user.has("openid"));

        // Calling onPageStarted by hand stands in for navigating to the app's own page. After it,
        // the bridge must hand out the token.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, UrlParamsModel.getHttpUrl("web_view"), null);
        assertEquals("token-1", new JSONObject(bridge.getUserInfo()).getString("access_token"));
    }

    @Test
    public void shoppingScreenOpensItsLoopbackPageAndItsCallbackCloses() throws Exception {
        String page = UrlParamsModel.getHttpUrl("web_view");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoppingActivity.class)
                .putExtra("intent.extra.source_url", page).putExtra("intent.extra.referer", "home");
        Activity activity = Robolectric.buildActivity(ShoppingActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.tv_shopping);
        String loaded = shadowOf(webView).getLastLoadedUrl();
        // The loaded URL is the page with a deviceId query added first and the referer extra last.
        assertTrue(loaded, loaded.startsWith(page + "?deviceId="));
        assertTrue(loaded, loaded.endsWith("&referer=home"));

        ShoppingActivity.JSInterface callback = (ShoppingActivity.JSInterface) shadowOf(webView).getJavascriptInterface("appcallback");
        // A result of 0 from the page closes the shopping screen.
        callback.onBackResult(0);
        assertTrue(activity.isFinishing());
    }
}
