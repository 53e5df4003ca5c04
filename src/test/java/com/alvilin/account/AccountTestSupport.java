package com.alvilin.account;

import com.alvilin.base.setting.ApplicationInfo;
import com.alvilin.base.setting.OnlineParamsLoader;
import com.alvilin.critical.urlparams.UrlParamsModel;
import com.alvilin.launcher.controller.Controller;
import com.alvilin.stubs.server.AccountStubs;
import com.alvilin.stubs.server.LocalServer;
import com.alvilin.stubs.socket.QrSocketServer;
import com.alvilin.testhost.Waits;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Shared set-up of the account tests: a fresh account client pointed at the local stand-ins. */
public final class AccountTestSupport {
    /**
     * Static helpers only; the class is never instantiated.
     */
    private AccountTestSupport() {
    }

    public static void setUp() throws Exception {
        // a fresh application each test: the account store must not keep an earlier test's login
        Field context = ApplicationInfo.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, null);
        ApplicationInfo.init(RuntimeEnvironment.getApplication());
        // Clears Controller's static instance, which would otherwise carry over from an earlier
        // test.
        Field instance = Controller.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Each port property is set only once per JVM, so later tests reuse the same ports.
        freePort("local.server.port");
        freePort("socket.server.port");
        UrlParamsModel.setHost(LocalServer.start());
        // The websocket online param is set to the value QrSocketServer.start() returns, and that
        // param is where the client is pointed for QR login.
        OnlineParamsLoader.saveParams("{\"websocket\":\"" + QrSocketServer.start() + "\"}");
    }

    private static void freePort(String property) throws Exception {
        // A port already chosen, by an earlier test or from outside, is kept as it is.
        if (System.getProperty(property) == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty(property, String.valueOf(socket.getLocalPort()));
            }
        }
    }

    /** Signs the user in at the sign-in stand-in and saves the account as a QR login does. */
    public static AccountInfo signIn(String nickname) {
        Map<String, Object> user = AccountStubs.signIn(nickname);
        AccountInfo info = new AccountInfo();
        // openid and accesstoken come from the stub's map. A missing key gives null; a value that
        // is not a String throws ClassCastException.
        info.openId = (String) user.get("openid");
        info.accessToken = (String) user.get("accesstoken");
        info.nickname = nickname;
        // AccountManagerTest waits for "login:true:0" after this save.
        AccountManager.saveAccount(info, 0);
        return info;
    }

    /**
     * Waits for the answers of the account's threads, then logs out whoever is signed in and waits
     * for the logout: run after each test that signs in, so no user stays signed in for later tests.
     */
    public static void signOut() {
        // Waits until threads whose names start with "account-" have ended, so no late answer
        // changes the login state after this point.
        Waits.threadsEnded("account-");
        if (AccountManager.isLoggedIn()) {
            // The logged-in state may change only after logout returns, so the wait below follows
            // the call.
            AccountManager.logout(AccountManager.LOGOUT_USER);
            Waits.until(() -> !AccountManager.isLoggedIn());
        }
    }

    /** Records what the account listeners hear. */
    public static class Events implements AccountListener {
        /**
         * Entries in order of arrival, e.g. "login:false:" followed by the logout code.
         */
        public final List<String> events = new ArrayList<String>();

        @Override
        public void onLoginStateChange(boolean isLogin, int code) {
            events.add("login:" + isLogin + ":" + code);
        }

        @Override
        public void onVipStateChange(VipInfo vipInfo) {
            // A null VipInfo is recorded as status -1.
            events.add("vip:" + (vipInfo == null ? -1 : vipInfo.status));
        }
    }
}
