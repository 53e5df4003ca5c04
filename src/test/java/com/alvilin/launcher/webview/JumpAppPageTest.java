package com.alvilin.launcher.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.alvilin.account.AccountInfo;
import com.alvilin.account.AccountManager;
import com.alvilin.account.AccountTestSupport;
import com.alvilin.launcher.R;
import com.alvilin.launcher.VipWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web page's jumpAppPage opens the account centre: login when logged out, else the renew (pay) screen. */
@RunWith(RobolectricTestRunner.class)
public class JumpAppPageTest {
    @Before
    public void setUp() throws Exception {
        AccountTestSupport.setUp();
    }

    @Test
    public void jumpAppPageOpensTheAccountCentreAndClosesTheWebPage() throws Exception {
        JavaScriptBridge bridge = bridgeOf(Robolectric.buildActivity(CommonWebViewActivity.class).setup().get());
        bridge.jumpAppPage(1, "x");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VipWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("scene_flag", -1));

        AccountInfo info = new AccountInfo();
        info.openId = "o1";
        AccountManager.saveAccount(info, 0);
        Activity page = Robolectric.buildActivity(CommonWebViewActivity.class).setup().get();
        bridgeOf(page).jumpAppPage(1, "x");
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VipWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("scene_flag", -1));
        assertTrue(page.isFinishing());
    }

    private static JavaScriptBridge bridgeOf(Activity activity) {
        WebView webView = activity.findViewById(R.id.web_view);
        return (JavaScriptBridge) shadowOf(webView).getJavascriptInterface("OpenTV");
    }
}
