/*
 * Switches the account centre between its logged-in and logged-out layouts, driven by refresh. The
 * QR login lives in loginController: a non-null value means a QR request is under way, refresh
 * creates it at most once while logged out, and release ends it. While logged out, refresh also
 * starts the last-user lookup; that request's answer comes back through onResponse, which turns
 * the JSON into a UserInfo or a retry signal for the last-user listener. Of the QR events, only a
 * failed QR code is acted on.
 */
package com.alvilin.easyvideo;

import android.view.View;

import com.alvilin.account.AccountInfo;
import com.alvilin.account.AccountManager;
import com.alvilin.account.AccountStateCallback;
import com.alvilin.account.QrAccountListener;
import com.alvilin.account.TimeUtil;
import com.alvilin.account.UserInfo;
import com.alvilin.account.VipInfo;
import com.alvilin.base.util.SerializeUtils;
import com.alvilin.base.util.StringUtil;
import com.alvilin.critical.http.HttpConnectManager;
import com.alvilin.critical.http.OnRequestListener;
import com.alvilin.critical.http.Request;
import com.alvilin.critical.http.Response;
import com.alvilin.critical.urlparams.UrlParamsModel;
import com.alvilin.launcher.metro.QrLoginController;
import com.alvilin.launcher.widget.LastUserInfoView;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account centre's user part. Logged in: nickname and VIP state. Logged out: the QR login on
 * the screen's QR view and the last login user, looked up at the sign-in service by the open id
 * kept at logout (the answer goes to the last-user listener on the HTTP thread). The callback hears
 * a QR code that could not be had (onError) and a part that is shown (onFinish).
 */
class UserLoginController implements QrAccountListener, OnRequestListener {
    private final VipAccountActivity activity;
    private final AccountStateCallback callback;
    private final LastUserInfoView.UserInfoListener lastUserListener;
    private QrLoginController loginController;

    UserLoginController(VipAccountActivity activity, AccountStateCallback callback,
            LastUserInfoView.UserInfoListener lastUserListener) {
        this.activity = activity;
        this.callback = callback;
        this.lastUserListener = lastUserListener;
    }

    /**
     * AccountManager.getAccount decides the layout: user layout for an account, login layout for
     * null; callback.onFinish runs on every call, whichever branch was taken.
     */
    void refresh() {
        AccountInfo account = AccountManager.getAccount();
        activity.mUserLayout.setVisibility(account != null ? View.VISIBLE : View.GONE);
        activity.mLoginLayout.setVisibility(account != null ? View.GONE : View.VISIBLE);
        if (account != null) {
            // A running QR login is stopped as soon as an account exists, so that after a later
            // logout the null check below starts a fresh one.
            release();
            activity.mUserName.setText(account.nickname);
            activity.mVipState.setText(getVipState(AccountManager.getVipInfo()));
        } else if (loginController == null) {
            loginController = new QrLoginController(activity.mQRCodeView.isInTouchMode(), this);
            loginController.setView(activity.mQRCodeView);
            loginController.requestLogin("VipAccountActivity");
            requestLastUser();
        }
        callback.onFinish();
    }

    void release() {
        if (loginController != null) {
            loginController.release();
            loginController = null;
        }
    }

    private String getVipState(VipInfo vipInfo) {
        // Status 1 means active, and the expiry is shown as a date; expireTime is multiplied by
        // 1000L in long arithmetic, so 90 becomes 90000 for TimeUtil.format. Any other status with
        // an expiry above 0 reads as expired, and 0 reads as not a member.
        if (vipInfo.status == 1) {
            return activity.getString(R.string.vip_valid_until, TimeUtil.format(vipInfo.expireTime * 1000L));
        }
        return activity.getString(vipInfo.expireTime > 0 ? R.string.vip_expired_text : R.string.not_member);
    }

    private void requestLastUser() {
        // The open id comes from the default SerializeUtils store under key_expired_open_id; a
        // missing or empty value reports no last user at once, without a network request.
        String openId = SerializeUtils.getDefaultInstance().readString("key_expired_open_id", null);
        if (StringUtil.isEmpty(openId)) {
            lastUserListener.onUserInfo(null);
            return;
        }
        // The open id goes in as a query parameter, and this controller is the listener, so the
        // answer arrives in onResponse.
        Request request = new Request(UrlParamsModel.getHttpUrl("last_user"));
        request.addUriParam(new BasicNameValuePair("openid", openId));
        request.setOnRequestListener(this);
        HttpConnectManager.getInstance().doGet(request);
    }

    @Override
    public void onResponse(Request request, int requestType, Response response) {
        // A missing response, a non-OK state or a body that is not valid JSON all ask the listener
        // to retry rather than report no user.
        if (response == null || response.getState() != Response.STATE_OK) {
            lastUserListener.onRetry();
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject((String) response.getResultData());
        } catch (JSONException e) {
            lastUserListener.onRetry();
            return;
        }
        // A well-formed answer without an openid means there is no last user, which is reported as
        // null and not retried.
        if (StringUtil.isEmpty(json.optString("openid"))) {
            lastUserListener.onUserInfo(null);
            return;
        }
        UserInfo user = new UserInfo();
        user.nickName = json.optString("nickname");
        user.avatarUrl = json.optString("avatar");
        user.expireTime = json.optLong("end_time", 0L);
        // memberStatus is 1 when isVip is 1, otherwise 2 when an end time above 0 exists,
        // otherwise 0; for example isVip 0 with end_time 500 gives 2.
        user.memberStatus = json.optInt("isVip", 0) == 1 ? 1 : user.expireTime > 0 ? 2 : 0;
        lastUserListener.onUserInfo(user);
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onQrCodeFailed() {
        // Only a QR code that could not be obtained is reported, as onError; the other QR events
        // are left empty.
        callback.onError();
    }

    @Override
    public void onLogin(boolean isVip) {
    }

    @Override
    public void onVipActivated() {
    }

    @Override
    public void onPlay() {
    }
}
