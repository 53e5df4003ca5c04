/*
 * Static facade over the Controller singleton, which is fetched anew on each call. Listeners and
 * the VIP check callback live in the controller's fields. Account state comes from
 * controller().getAccount(), and UserInfo and VipInfo are fresh copies built from it on each call.
 * Many methods are aliases that forward to one another, such as the refresh family and the
 * listener adders. startCharge chains login and payment through the controller's pending action.
 */
package com.alvilin.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alvilin.base.util.SystemUtil;
import com.alvilin.common.api.impl.types.ProgramItem;
import com.alvilin.easyvideo.VipAccountActivity;
import com.alvilin.launcher.VipWebViewActivity;
import com.alvilin.launcher.controller.Controller;

import java.io.Serializable;
import java.util.List;

/**
 * The app's account client: the signed-in account, its VIP state, login and pay screens, and the
 * listeners that hear changes (on the main thread). The work is done by {@link Controller}.
 */
public final class AccountManager {
    /** Logout codes passed to {@link AccountListener#onLoginStateChange}. */
    public static final int LOGOUT_USER = 0;
    /**
     * An AccountUtil.handleLoginStateChange call for a logout with this code shows the
     * expired-login notice.
     */
    public static final int LOGOUT_EXPIRED = 2;

    private AccountManager() {
    }

    private static Controller controller() {
        return Controller.getInstance();
    }

    /**
     * The contains check keeps a listener from being registered twice, and null is ignored.
     */
    public static void addListener(AccountListener listener) {
        if (listener != null && !controller().listeners.contains(listener)) {
            controller().listeners.add(listener);
        }
    }

    public static void removeListener(AccountListener listener) {
        controller().listeners.remove(listener);
    }

    public static void addUserStatusListener(AccountListener listener) {
        addListener(listener);
    }

    public static void removeUserStatusListener(AccountListener listener) {
        removeListener(listener);
    }

    public static void unregisterUserInfoChangeListener(AccountListener listener) {
        removeListener(listener);
    }

    /**
     * The controller holds one VIP check callback, so each call replaces the previous one.
     */
    public static void addVipCheckListener(VipCallback callback) {
        controller().vipCheckListener = callback;
    }

    public static void removeVipCheckListener() {
        controller().vipCheckListener = null;
    }

    public static void addChargeListener(PayListener listener) {
        if (listener != null && !controller().chargeListeners.contains(listener)) {
            controller().chargeListeners.add(listener);
        }
    }

    public static void removeChargeListener(PayListener listener) {
        controller().chargeListeners.remove(listener);
    }

    public static AccountInfo getAccount() {
        return controller().getAccount();
    }

    public static AccountInfo getAccountInfo() {
        return getAccount();
    }

    /**
     * Logged out gives an empty string, not null.
     */
    public static String getOpenId() {
        AccountInfo info = getAccount();
        return info == null ? "" : info.openId;
    }

    /**
     * Logged in means only that the controller holds an account.
     */
    public static boolean isLoggedIn() {
        return getAccount() != null;
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    /**
     * memberStatus, vipLevel and expireTime are not set here and keep their defaults.
     */
    public static UserInfo getUserInfo() {
        AccountInfo info = getAccount();
        if (info == null) {
            return null;
        }
        UserInfo user = new UserInfo();
        user.nickName = info.nickname;
        user.avatarUrl = info.avatar;
        user.loginType = info.userType;
        user.userId = info.openId;
        user.token = info.accessToken;
        return user;
    }

    public static VipInfo getVipInfo() {
        AccountInfo info = getAccount();
        if (info == null) {
            return null;
        }
        VipInfo vip = new VipInfo();
        vip.status = info.vip;
        vip.expireTime = info.endTime;
        vip.autoRenew = info.autoRenew;
        return vip;
    }

    public static boolean isVip() {
        AccountInfo info = getAccount();
        // Only vip equal to 1 counts; any other value is not VIP.
        return info != null && info.vip == 1;
    }

    /** A VIP member may watch every VIP type. */
    public static boolean isVip(int vipType) {
        return isVip();
    }

    /** Programs of a type above 0 are for VIP members. */
    public static boolean isVipType(int vipType) {
        return vipType > 0;
    }

    public static boolean isNeedBuy(int vipType) {
        // vipType 2 for a non-member gives true; vipType 0 never needs buying.
        return isVipType(vipType) && !isVip(vipType);
    }

    /**
     * True when any tag is above 0. Null tags are skipped, and a null or empty list gives false.
     */
    public static boolean isVipProgram(List<Integer> vipTags) {
        if (vipTags != null) {
            for (Integer tag : vipTags) {
                if (tag != null && isVipType(tag)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void saveAccount(AccountInfo info, int code) {
        // A null account is dropped rather than passed on.
        if (info != null) {
            controller().saveAccount(info, code);
        }
    }

    public static void logout(int code) {
        controller().logout(code);
    }

    /**
     * Every refresh alias ends here with its reason string; the parameterless one sends "refresh".
     */
    public static void refresh(String reason) {
        controller().refresh(reason);
    }

    public static void refresh() {
        refresh("refresh");
    }

    public static void refreshAccount(String reason) {
        refresh(reason);
    }

    public static void notifyEvent(String event) {
        refresh(event);
    }

    public static void requestUpdate(String reason) {
        refresh(reason);
    }

    public static void refreshUserStatus() {
        refresh("refresh_user_status");
    }

    /** Opens the QR login screen. */
    public static void startLogin(Context context, String from) {
        Intent intent = new Intent(context, VipWebViewActivity.class);
        // scene_flag 0 together with the source marks the login scene of VipWebViewActivity.
        intent.putExtra("scene_flag", 0);
        intent.putExtra("source", from);
        SystemUtil.startActivity(context, intent);
    }

    /** Opens the account centre. The parent events are not read by that screen. */
    public static void startUserCenter(Context context, Serializable parentEvents) {
        SystemUtil.startActivity(context, new Intent(context, VipAccountActivity.class));
    }

    /** Checks the VIP state; the answer goes to the VIP check listener. */
    public static void requestPay() {
        controller().requestPay();
    }

    /** Opens the QR pay screen; a user who is not logged in logs in first. */
    public static void startCharge(final Activity activity, final String from, final ProgramItem program) {
        Runnable pay = new Runnable() {
            @Override
            public void run() {
                // With a program the pay screen opens for that program, otherwise for a general
                // payment.
                if (program != null) {
                    VipWebViewActivity.intentPayForProgram(activity, program, from);
                } else {
                    VipWebViewActivity.intentPay(activity, from);
                }
            }
        };
        if (isLoggedIn()) {
            pay.run();
        } else {
            // The pay step is not run here but stored in the controller as its pending action. The
            // login screen then opens with the same source.
            controller().setPendingAction(pay);
            startLogin(activity, from);
        }
    }
}
