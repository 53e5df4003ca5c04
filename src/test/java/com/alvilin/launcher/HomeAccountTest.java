/*
 * Drives a full QR login from the home screen. The account bar first shows the login prompt, and
 * its click starts VipWebViewActivity. QrSocketServer then confirms the last QR code with a
 * nickname, after which both the bar and the UserInfoView tile show that nickname. Saving an
 * account whose end time has passed turns the bar into a renew prompt, and its click starts the
 * same activity with a scene flag.
 */
package com.alvilin.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alvilin.account.AccountInfo;
import com.alvilin.account.AccountManager;
import com.alvilin.account.AccountTestSupport;
import com.alvilin.launcher.widget.UserInfoView;
import com.alvilin.stubs.socket.QrSocketServer;
import com.alvilin.testhost.Waits;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The home screen's account bar and user tile follow a QR login made through the socket stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w1280dp-h720dp-land-mdpi")
public class HomeAccountTest {

    @After
    public void signOut() {
        // Runs after every test, so a stored account never carries over into the next test in the
        // same process.
        AccountTestSupport.signOut();
    }

    @Test
    public void barShowsLoginThenQrLoginShowsTheNameOnBarAndTile() throws Exception {
        AccountTestSupport.setUp();
        MainActivity home = HomeTestSupport.startHome().get();
        TextView barText = home.findViewById(R.id.qqaccount_bar).findViewById(R.id.text);
        HomeTestSupport.waitFor(() -> home.getString(R.string.qq_panel_notice_login).equals(barText.getText().toString()));
        assertEquals(home.getString(R.string.qq_panel_notice_login), barText.getText().toString());

        // the bar opens the QR login screen; the phone confirms the login
        home.findViewById(R.id.qqaccount_bar).performClick();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(VipWebViewActivity.class.getName(), login.getComponent().getClassName());
        VipWebViewActivity qr = Robolectric.buildActivity(VipWebViewActivity.class, login).setup().get();
        // The login is sent only after the QR image has a content description, so lastQrCode is
        // read once this screen has shown its code.
        Waits.until(() -> qr.findViewById(R.id.code_img).getContentDescription() != null);
        QrSocketServer.login(QrSocketServer.lastQrCode(), "Tom");
        // The QR screen finishing ends the login on that side; the home screen updates after that,
        // hence the waits below.
        Waits.until(qr::isFinishing);

        HomeTestSupport.waitFor(() -> "Tom".equals(barText.getText().toString()));
        assertEquals("Tom", barText.getText().toString());
        // The tile is found by type inside the view pager, and its R.id.level view carries the
        // nickname.
        UserInfoView tile = HomeTestSupport.find(home.findViewById(R.id.item_viewpager), UserInfoView.class);
        assertNotNull(tile);
        TextView name = tile.findViewById(R.id.level);
        HomeTestSupport.waitFor(() -> "Tom".equals(name.getText().toString()));
        assertEquals("Tom", name.getText().toString());
        assertEquals(View.VISIBLE, name.getVisibility());

        // The VIP lapsed yesterday (the test's own account record; nothing is paid): the bar asks
        // to renew, and its click opens the purchase screen.
        AccountInfo lapsed = new AccountInfo();
        lapsed.nickname = "Tom";
        // openId and access token are copied from the signed-in account, so the saved record
        // differs only in nickname source and end time.
        lapsed.openId = AccountManager.getOpenId();
        lapsed.accessToken = AccountManager.getAccount().accessToken;
        // endTime is in seconds: the current millis divided by 1000, minus 86400 for one day.
        lapsed.endTime = System.currentTimeMillis() / 1000 - 24 * 3600;
        AccountManager.saveAccount(lapsed, 0);
        String renew = home.getString(R.string.vip_expired_renew);
        HomeTestSupport.waitFor(() -> renew.equals(barText.getText().toString()));
        assertEquals(renew, barText.getText().toString());
        home.findViewById(R.id.qqaccount_bar).performClick();
        Intent pay = shadowOf(home).getNextStartedActivity();
        assertEquals(VipWebViewActivity.class.getName(), pay.getComponent().getClassName());
        // getIntExtra falls back to 0 here, so a value of 1 shows the extra was really set for the
        // purchase scene.
        assertEquals(1, pay.getIntExtra("scene_flag", 0));
        assertFalse(AccountManager.isVip());
    }
}
