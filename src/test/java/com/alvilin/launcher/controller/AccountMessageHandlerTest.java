package com.alvilin.launcher.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvilin.account.AccountInfo;
import com.alvilin.account.AccountManager;
import com.alvilin.account.AccountTestSupport;
import com.alvilin.base.util.SerializeUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountMessageHandlerTest {
    private final AccountTestSupport.Events events = new AccountTestSupport.Events();

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.setUp();
        AccountManager.addListener(events);
    }

    @Test
    public void messagesRunTheAccountStepsOnTheMainThread() throws Exception {
        Controller controller = Controller.getInstance();
        controller.send(Controller.MSG_LOGIN, new JSONObject("{\"nickname\":\"Tom\",\"openid\":\"o1\",\"accesstoken\":\"t\",\"userType\":2}"));
        AccountTestSupport.waitFor(() -> events.events.contains("login:true:2"));
        assertEquals("Tom", AccountManager.getAccount().nickname);

        // a fresh copy of the user from the service: VIP now, the session key is kept
        controller.send(Controller.MSG_USER, new JSONObject("{\"nickname\":\"Tom\",\"openid\":\"o1\",\"isVip\":1,\"userType\":2}"));
        AccountTestSupport.waitFor(() -> events.events.contains("vip:1"));
        assertEquals("t", AccountManager.getAccount().accessToken);

        AccountManager.logout(AccountManager.LOGOUT_USER);
        AccountTestSupport.waitFor(() -> events.events.contains("login:false:0"));
        assertFalse(AccountManager.isLoggedIn());
        assertEquals("o1", SerializeUtils.getDefaultInstance().readString("key_expired_open_id", null));
        assertFalse(SerializeUtils.getDefaultInstance().readBoolean("key_login_expired", true));

        final boolean[] ran = new boolean[1];
        controller.setPendingAction(() -> ran[0] = true);
        controller.send(Controller.MSG_PENDING, null);
        AccountTestSupport.waitFor(() -> ran[0]);
        assertTrue(ran[0]);
    }
}
