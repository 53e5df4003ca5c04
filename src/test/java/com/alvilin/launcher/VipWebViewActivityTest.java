/*
 * Tests VipWebViewActivity's QR flows against QrSocketServer: open starts the activity with a
 * scene and waits until the QR image's content description equals the last code the server issued.
 * The login test has the server log in with that code; the pay test signs in, asks for payment,
 * then has the server pay. Each test adds an events listener to AccountManager after
 * AccountTestSupport.setUp and signs out afterwards.
 */
package com.alvilin.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.alvilin.account.AccountInfo;
import com.alvilin.account.AccountManager;
import com.alvilin.account.AccountTestSupport;
import com.alvilin.account.PayListener;
import com.alvilin.account.VipCallback;
import com.alvilin.stubs.socket.QrSocketServer;
import com.alvilin.testhost.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VipWebViewActivityTest {
    /**
     * JUnit makes a new test instance for each test, so every test records into a fresh events
     * object.
     */
    private final AccountTestSupport.Events events = new AccountTestSupport.Events();

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.setUp();
        AccountManager.addListener(events);
    }

    @After
    public void signOut() {
        AccountTestSupport.signOut();
    }

    /**
     * Scene 0 issues a code starting "login:" and scene 1 one starting "pay:", as the tests check.
     */
    private Activity open(int scene) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipWebViewActivity.class)
                .putExtra("scene_flag", scene).putExtra("source", "test");
        ActivityController<VipWebViewActivity> controller = Robolectric.buildActivity(VipWebViewActivity.class, intent);
        final Activity activity = controller.setup().get();
        // The content description is set once the code image shows a QR code, so waiting on it
        // waits for the code to arrive.
        Waits.until(() -> {
            ImageView code = activity.findViewById(R.id.code_img);
            return code != null && code.getContentDescription() != null;
        });
        ImageView code = activity.findViewById(R.id.code_img);
        // The image shows the same code the server issued last.
        assertEquals(QrSocketServer.lastQrCode(), code.getContentDescription().toString());
        return activity;
    }

    @Test
    public void qrLoginSavesTheAccountAndTellsListeners() throws Exception {
        Activity activity = open(0);
        assertTrue(QrSocketServer.lastQrCode().startsWith("login:"));
        QrSocketServer.login(QrSocketServer.lastQrCode(), "Tom");
        // The activity finishes once the login went through.
        Waits.until(activity::isFinishing);

        // The listener has to have recorded exactly this login event.
        assertTrue(events.events.contains("login:true:1"));
        assertEquals("Tom", AccountManager.getUserInfo().nickName);
        // Logging in alone does not make the account VIP.
        assertFalse(AccountManager.isVip());
    }

    @Test
    public void vipPurchaseStaysUnpaidUnlessTheTestPays() throws Exception {
        // Signing in first gives the account an openid that the pay code must carry.
        AccountInfo info = AccountTestSupport.signIn("Ann");
        final List<Integer> states = new ArrayList<Integer>();
        AccountManager.addVipCheckListener(new VipCallback() {
            @Override
            public void onVipStateChecked(int state) {
                states.add(state);
            }
        });
        final List<String> charges = new ArrayList<String>();
        AccountManager.addChargeListener(new PayListener() {
            @Override
            public void onPlay() {
                charges.add("play");
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onPayResult(boolean paid) {
                charges.add("paid:" + paid);
            }
        });
        // Asking to pay starts a VIP check, whose first reported state must be 0.
        AccountManager.requestPay();
        Waits.until(() -> states.size() == 1);
        assertEquals(0, (int) states.get(0));

        Activity activity = open(1);
        assertTrue(QrSocketServer.lastQrCode().startsWith("pay:"));
        // The pay code's parameters include the signed-in account's openid.
        assertEquals(info.openId, QrSocketServer.params(QrSocketServer.lastQrCode()).optString("openid"));
        // Waiting for the threads whose names start with "account-" to end makes the unpaid
        // assertions hold only after the account's answers are in.
        Waits.threadsEnded("account-"); // the account's answers are in: still unpaid
        assertFalse(AccountManager.isVip());
        assertTrue(charges.isEmpty());

        // Only after the server pays does the activity finish, the charge listener get "paid:true"
        // and VIP status 1 appear.
        QrSocketServer.pay(QrSocketServer.lastQrCode());
        Waits.until(activity::isFinishing);
        Waits.until(() -> charges.contains("paid:true"));
        assertTrue(AccountManager.isVip());
        assertNotNull(AccountManager.getVipInfo());
        assertEquals(1, AccountManager.getVipInfo().status);
    }
}
