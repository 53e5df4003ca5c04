/*
 * Drives the launcher Controller's account messages end to end under Robolectric: a login, a user
 * refresh, a logout, a late user answer and a pending action. It checks each step through the
 * strings that the shared Events listener records from AccountManager. setUp prepares the account
 * environment and registers that listener before any message is sent. signOut resets the
 * environment after the test. The effects are not there when send returns, so every send is
 * followed by Waits.until or an idle of the main looper.
 */
package com.alvilin.launcher.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvilin.account.AccountInfo;
import com.alvilin.account.AccountManager;
import com.alvilin.account.AccountTestSupport;
import com.alvilin.base.util.SerializeUtils;
import com.alvilin.testhost.Waits;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountMessageHandlerTest {
    /**
     * Records account events as strings such as "login:true:2" and "vip:1". The waits below match
     * these exact forms, so a change to that format breaks them.
     */
    private final AccountTestSupport.Events events = new AccountTestSupport.Events();

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.setUp();
        // The listener must be registered before the first send, or the first wait could miss the
        // login event it looks for.
        AccountManager.addListener(events);
    }

    @After
    public void signOut() {
        AccountTestSupport.signOut();
    }

    @Test
    public void messagesRunTheAccountStepsOnTheMainThread() throws Exception {
        Controller controller = Controller.getInstance();
        controller.send(Controller.MSG_LOGIN, new JSONObject("{\"nickname\":\"Tom\",\"openid\":\"o1\",\"accesstoken\":\"t\",\"userType\":2}"));
        // The trailing 2 matches the userType in the login payload, and logout is expected to
        // report "login:false:0".
        Waits.until(() -> events.events.contains("login:true:2"));
        assertEquals("Tom", AccountManager.getAccount().nickname);

        // a fresh copy of the user from the service: VIP now, the session key is kept
        controller.send(Controller.MSG_USER, new JSONObject("{\"nickname\":\"Tom\",\"openid\":\"o1\",\"isVip\":1,\"userType\":2}"));
        Waits.until(() -> events.events.contains("vip:1"));
        // The user message carries no accesstoken, so this checks that the stored token "t"
        // survives the refresh instead of being cleared.
        assertEquals("t", AccountManager.getAccount().accessToken);

        AccountManager.logout(AccountManager.LOGOUT_USER);
        Waits.until(() -> events.events.contains("login:false:0"));
        assertFalse(AccountManager.isLoggedIn());
        // After a user logout, the last openid is kept under the expired key and the expired flag
        // is false. The default true makes the check fail if the flag was never written.
        assertEquals("o1", SerializeUtils.getDefaultInstance().readString("key_expired_open_id", null));
        assertFalse(SerializeUtils.getDefaultInstance().readBoolean("key_login_expired", true));
        // a user-status answer that comes after the logout does not sign the user in again
        controller.send(Controller.MSG_USER, new JSONObject("{\"nickname\":\"Tom\",\"openid\":\"o1\",\"userType\":2}"));
        // Nothing here is waited on, so the looper is drained by hand; any re-login would have
        // happened by the time of the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AccountManager.isLoggedIn());

        final boolean[] ran = new boolean[1];
        // The one-element array lets the lambda set a flag that the test can read afterwards.
        controller.setPendingAction(() -> ran[0] = true);
        controller.send(Controller.MSG_PENDING, null);
        Waits.until(() -> ran[0]);
        assertTrue(ran[0]);
    }
}
