package com.alvilin.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvilin.account.AccountTestSupport;
import com.alvilin.launcher.widget.UserInfoView;
import com.alvilin.stubs.socket.QrSocketServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The home screen's account bar and user tile follow a QR login made through the socket stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w1280dp-h720dp-land-mdpi")
public class HomeAccountTest {

    @Test
    public void barShowsLoginThenQrLoginShowsTheNameOnBarAndTile() throws Exception {
        AccountTestSupport.setUp();
        MainActivity home = HomeTestSupport.startHome().get();
        TextView barText = home.findViewById(R.id.qqaccount_bar).findViewById(R.id.text);
        HomeTestSupport.waitFor(() -> home.getString(R.string.qq_panel_notice_login).equals(barText.getText().toString()), 5000);
        assertEquals(home.getString(R.string.qq_panel_notice_login), barText.getText().toString());

        // the bar opens the QR login screen; the phone confirms the login
        home.findViewById(R.id.qqaccount_bar).performClick();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(VipWebViewActivity.class.getName(), login.getComponent().getClassName());
        VipWebViewActivity qr = Robolectric.buildActivity(VipWebViewActivity.class, login).setup().get();
        AccountTestSupport.waitFor(() -> qr.findViewById(R.id.code_img).getContentDescription() != null);
        QrSocketServer.login(QrSocketServer.lastQrCode(), "Tom");
        AccountTestSupport.waitFor(qr::isFinishing);

        HomeTestSupport.waitFor(() -> "Tom".equals(barText.getText().toString()), 5000);
        assertEquals("Tom", barText.getText().toString());
        UserInfoView tile = find(home.findViewById(R.id.item_viewpager));
        assertNotNull(tile);
        TextView name = tile.findViewById(R.id.level);
        HomeTestSupport.waitFor(() -> "Tom".equals(name.getText().toString()), 5000);
        assertEquals("Tom", name.getText().toString());
        assertEquals(View.VISIBLE, name.getVisibility());
    }

    private static UserInfoView find(View view) {
        if (view instanceof UserInfoView) {
            return (UserInfoView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                UserInfoView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
