/*
 * Checks that calling jumpAppPage through the OpenTV bridge of CommonWebViewActivity starts
 * VipAccountActivity and finishes the web screen. The account set-up runs before the test.
 */
package com.alvilin.launcher.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.alvilin.account.AccountTestSupport;
import com.alvilin.easyvideo.VipAccountActivity;
import com.alvilin.launcher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web page's jumpAppPage opens the account centre and closes the web page. */
@RunWith(RobolectricTestRunner.class)
public class JumpAppPageTest {
    @Before
    public void setUp() throws Exception {
        AccountTestSupport.setUp();
    }

    @Test
    public void jumpAppPageOpensTheAccountCentreAndClosesTheWebPage() throws Exception {
        Activity page = Robolectric.buildActivity(CommonWebViewActivity.class).setup().get();
        bridgeOf(page).jumpAppPage(1, "x");
        // Robolectric does not launch activities, so the started intent is read back from the
        // application's shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VipAccountActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    /**
     * Finds the bridge by its registered name OpenTV on the screen's web_view; the cast fails if
     * another type is registered there.
     */
    private static JavaScriptBridge bridgeOf(Activity activity) {
        WebView webView = activity.findViewById(R.id.web_view);
        return (JavaScriptBridge) shadowOf(webView).getJavascriptInterface("OpenTV");
    }
}
