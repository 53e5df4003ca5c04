/*
 * Keeps one account per process: getAccount loads it from storage once and caches it, saveAccount
 * stores a replacement and decides whether listeners hear a login or a VIP change, and refresh and
 * requestPay ask the service on worker threads. Those threads never call listeners themselves;
 * results travel through send or handler.post to the main looper. The cached account is read and
 * written under the Controller monitor.
 */
package com.alvilin.launcher.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alvilin.account.AccountInfo;
import com.alvilin.account.AccountListener;
import com.alvilin.account.AccountManager;
import com.alvilin.account.PayListener;
import com.alvilin.account.TimeUtil;
import com.alvilin.account.VipCallback;
import com.alvilin.account.VipInfo;
import com.alvilin.base.setting.ApplicationInfo;
import com.alvilin.base.util.LogUtil;
import com.alvilin.base.util.SerializeUtils;
import com.alvilin.base.util.StringUtil;
import com.alvilin.critical.urlparams.UrlParamsModel;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * The account client behind {@link AccountManager}: keeps the signed-in account on the device
 * (SerializeUtils key {@code key_account_info}), asks the sign-in service about it and runs every
 * account event on the main thread through {@link AccountMessageHandler}.
 */
public class Controller {
    /**
     * The what values given to send, read by AccountMessageHandler on the main thread.
     */
    public static final int MSG_LOGOUT = 0, MSG_USER = 1, MSG_SCAN = 2, MSG_USER_UPDATED = 3, MSG_LOGIN = 5,
            MSG_PAID = 6, MSG_VIP_OPENED = 7, MSG_CHARGED = 8, MSG_PENDING = 12;
    private static final String TAG = "AccountController";
    private static final String KEY_ACCOUNT = "key_account_info";
    private static Controller sInstance;

    /** Hears a logout before the login is cleared, and VIP/user updates. */
    public interface Listener {
        void onLogout();

        void onUserInfoUpdated();
    }

    /**
     * onLogout saves the current openId under key_expired_open_id while the account can still be
     * read; an empty openId leaves that key alone. onUserInfoUpdated reads the VIP state once and
     * gives every listener the same object.
     */
    Listener accountListener = new Listener() {
        @Override
        public void onLogout() {
            AccountInfo old = getAccount();
            if (old != null && StringUtil.isNotEmpty(old.openId)) {
                SerializeUtils.getDefaultInstance().writeString("key_expired_open_id", old.openId);
            }
        }

        @Override
        public void onUserInfoUpdated() {
            VipInfo vipInfo = AccountManager.getVipInfo();
            for (AccountListener l : listeners) {
                l.onVipStateChange(vipInfo);
            }
        }
    };

    /**
     * Each loop walks a snapshot, so listeners may be added or removed during delivery.
     */
    public final List<AccountListener> listeners = new CopyOnWriteArrayList<AccountListener>();
    public final List<PayListener> chargeListeners = new CopyOnWriteArrayList<PayListener>();
    /**
     * Volatile so a value set on any thread is seen by the main-thread runnable in requestPay,
     * which reads it once into a local.
     */
    public volatile VipCallback vipCheckListener;
    private final Handler handler = new AccountMessageHandler(this, Looper.getMainLooper());
    private AccountInfo account;
    /**
     * Once true, getAccount returns the field and never reads storage again, including after
     * clearCachedData.
     */
    private boolean loaded;
    private int logoutCode;
    private Runnable pendingAction;

    public static synchronized Controller getInstance() {
        if (sInstance == null) {
            sInstance = new Controller();
        }
        return sInstance;
    }

    public void send(int what, Object obj) {
        handler.obtainMessage(what, obj).sendToTarget();
    }

    /**
     * Later changes written straight to SerializeUtils are not seen. A null result is what
     * refresh, requestPay and updateUser treat as logged out.
     */
    public synchronized AccountInfo getAccount() {
        if (!loaded) {
            loaded = true;
            account = SerializeUtils.getDefaultInstance().read(KEY_ACCOUNT, AccountInfo.class);
        }
        return account;
    }

    /** Stores the account; a new login or a VIP change is told to the listeners. */
    public void saveAccount(AccountInfo info, int code) {
        AccountInfo old;
        // Reading the old account and storing the new one under one lock keeps two racing saves
        // from comparing against the same old value.
        synchronized (this) {
            old = getAccount();
            account = info;
            SerializeUtils.getDefaultInstance().write(KEY_ACCOUNT, info);
        }
        // login is true only when nothing was stored before, and vipChanged when vip or endTime
        // differ. For example, old vip 0 endTime 100 against new vip 1 endTime 200 gives true,
        // while identical values give no notice. info must not be null, as its fields are read
        // here.
        final boolean login = old == null;
        final boolean vipChanged = old != null && (old.vip != info.vip || old.endTime != info.endTime);
        final int loginType = info.userType;
        // The notices run later on the main thread; saveAccount sends MSG_PENDING only after a
        // fresh login.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (login) {
                    TimeUtil.recordLoginState(context(), true, loginType, TAG);
                    for (AccountListener l : listeners) {
                        l.onLoginStateChange(true, loginType);
                    }
                    if (pendingAction != null) {
                        send(MSG_PENDING, null);
                    }
                } else if (vipChanged) {
                    accountListener.onUserInfoUpdated();
                }
            }
        });
    }

    public void logout(int code) {
        logoutCode = code;
        send(MSG_LOGOUT, null);
    }

    /** Asks the sign-in service about the stored account: logged out, or its fresh user info. */
    public void refresh(final String reason) {
        // query blocks, so it runs on this thread and reports through send. No account sends
        // MSG_USER with null, a failed query sends nothing, and state -1 logs out as expired. Any
        // other answer, including one without state (read as 0), is sent as MSG_USER.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AccountInfo acc = getAccount();
                LogUtil.d(TAG, "refresh: " + reason + ", logged in = " + (acc != null));
                if (acc == null) {
                    send(MSG_USER, null);
                    return;
                }
                JSONObject answer = query(acc);
                if (answer == null) {
                    return;
                }
                if (answer.optInt("state", 0) == -1) {
                    logout(AccountManager.LOGOUT_EXPIRED);
                } else {
                    send(MSG_USER, answer);
                }
            }
        }, "account-refresh").start();
    }

    /** Checks the VIP state with the service and answers the VIP check listener on the main thread. */
    public void requestPay() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AccountInfo acc = getAccount();
                JSONObject answer = acc == null ? null : query(acc);
                // The state is 1 only for an answer with isVip 1; no account or a failed query
                // gives 0. A state -1 answer is not sent on, and the callback is posted in every
                // case.
                final int state = answer != null && answer.optInt("isVip", 0) == 1 ? 1 : 0;
                if (answer != null && answer.optInt("state", 0) != -1) {
                    send(MSG_USER, answer);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        VipCallback callback = vipCheckListener;
                        if (callback != null) {
                            callback.onVipStateChecked(state);
                        }
                    }
                });
            }
        }, "account-vip-check").start();
    }

    /**
     * A new action replaces any earlier one.
     */
    public synchronized void setPendingAction(Runnable action) {
        pendingAction = action;
    }

    /**
     * Blocking GET of the user_status URL with openid and access_token URL-encoded. A null token
     * is sent as the text null, and a null openId throws in encode and lands in the catch. Both
     * timeouts are 5 s.
     */
    static JSONObject query(AccountInfo acc) {
        HttpURLConnection conn = null;
        try {
            String url = UrlParamsModel.getHttpUrl("user_status") + "?openid=" + URLEncoder.encode(acc.openId, "UTF-8")
                    + "&access_token=" + URLEncoder.encode(String.valueOf(acc.accessToken), "UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            InputStream in = conn.getInputStream();
            // The \A delimiter makes the whole body one token; an empty body becomes an empty
            // object, whose state and isVip read as 0.
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            return new JSONObject(scanner.hasNext() ? scanner.next() : "{}");
        } catch (Exception e) {
            LogUtil.e(TAG, "sign-in service not reached: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static Context context() {
        return ApplicationInfo.getContext();
    }

    // ---- the steps run by AccountMessageHandler ----

    synchronized void clearLoginInfo() {
        SerializeUtils.getDefaultInstance().remove(KEY_ACCOUNT);
    }

    synchronized void clearCachedData() {
        account = null;
        loaded = true;
    }

    void handleUserLoggedOut() {
        int code = logoutCode;
        logoutCode = 0;
        TimeUtil.recordLoginState(context(), false, code, TAG);
        for (AccountListener l : listeners) {
            l.onLoginStateChange(false, code);
        }
    }

    /**
     * Missing strings become empty and missing ints take the defaults shown; end_time uses integer
     * division, e.g. 1,500,999 becomes 1500.
     */
    AccountInfo convertToUserInstance(JSONObject json) {
        AccountInfo info = new AccountInfo();
        info.nickname = json.optString("nickname");
        info.avatar = json.optString("avatar");
        info.openId = json.optString("openid");
        info.accessToken = json.optString("accesstoken");
        info.licenseAccount = json.optString("license_account");
        info.licenseOwner = json.optString("license_owner");
        info.vip = json.optInt("isVip", 0);
        info.endTime = json.optLong("end_time", 0L) / 1000L;
        info.autoRenew = json.optInt("isContract", 0);
        info.alvilinToken = json.optString("alvilinToken");
        info.userType = json.optInt("userType", 1);
        info.vuserId = json.optString("vuserid");
        info.vuSession = json.optString("vusession");
        return info;
    }

    /**
     * A fresh copy of the user from the service; the stored session keys are kept. An answer that
     * comes after a logout is dropped: it does not sign the user in again.
     */
    void updateUser(AccountInfo info, int qrSize) {
        AccountInfo old = getAccount();
        if (old == null) {
            return;
        }
        // A copy without a token keeps the stored one; because old is present, saveAccount
        // announces only a vip or endTime change.
        if (StringUtil.isEmpty(info.accessToken)) {
            info.accessToken = old.accessToken;
        }
        saveAccount(info, info.userType);
    }

    void showToastMessage(int resId) {
        Toast.makeText(context(), resId, Toast.LENGTH_SHORT).show();
    }

    void showToastMessage(String text) {
        if (StringUtil.isNotEmpty(text)) {
            Toast.makeText(context(), text, Toast.LENGTH_SHORT).show();
        }
    }

    void onLoginSuccess(JSONObject json) {
        // This is a login only when no account is stored; otherwise the account is replaced and at
        // most a VIP change is announced.
        saveAccount(convertToUserInstance(json), 0);
    }

    void onVipOpened(JSONObject json) {
        // Without user data the payment listeners still hear success.
        if (json != null) {
            updateUser(convertToUserInstance(json), 0);
        }
        for (PayListener l : chargeListeners) {
            l.onPayResult(true);
        }
    }

    void onVideoChargeComplete(String programId) {
        LogUtil.d(TAG, "charge complete for " + programId);
        for (PayListener l : chargeListeners) {
            l.onPlay();
        }
    }

    void syncCollection() {
        LogUtil.d(TAG, "syncCollection: favourites are kept on the device only");
    }

    void collectionDownload() {
        LogUtil.d(TAG, "collectionDownload: favourites are kept on the device only");
    }

    void handlePendingAction() {
        Runnable action;
        // The action is taken and cleared under the lock so it runs at most once, and it is run
        // after the lock is released.
        synchronized (this) {
            action = pendingAction;
            pendingAction = null;
        }
        if (action != null) {
            action.run();
        }
    }
}
