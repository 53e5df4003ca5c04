/*
 * Checks, on Robolectric with local stubs, that a session ended at the server makes the next
 * status refresh log the user out as expired and keep that fact in the default store. setUp points
 * the client at the stubs and adds a recording listener; signOut after each test clears any login
 * left behind.
 */
package com.alvilin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvilin.base.util.SerializeUtils;
import com.alvilin.stubs.server.AccountStubs;
import com.alvilin.testhost.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    /**
     * Records listener calls as strings such as "login:true:0" for the waits below to match.
     */
    private final AccountTestSupport.Events events = new AccountTestSupport.Events();

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.setUp();
        // Added after setUp, so the listener is attached to the freshly reset account client.
        AccountManager.addListener(events);
    }

    @After
    public void signOut() {
        AccountTestSupport.signOut();
    }

    @Test
    public void endedSessionLogsOutAsExpired() throws Exception {
        AccountInfo info = AccountTestSupport.signIn("Ann");
        // Login events arrive from other threads, so the test waits for the recorded login with
        // code 0 instead of asserting at once.
        Waits.until(() -> events.events.contains("login:true:0"));

        // The session is ended only at the stub, so the client still counts as logged in until the
        // refresh asks the server.
        AccountStubs.signOut(info.openId);
        AccountManager.refresh("check_login_status");
        Waits.until(() -> !AccountManager.isLoggedIn());
        Waits.until(() -> events.events.contains("login:false:" + AccountManager.LOGOUT_EXPIRED));
        SerializeUtils store = SerializeUtils.getDefaultInstance();
        // Both the expired flag and the expired user's openId are written to the default store.
        assertTrue(store.readBoolean("key_login_expired", false));
        assertEquals(info.openId, store.readString("key_expired_open_id", null));
    }
}
