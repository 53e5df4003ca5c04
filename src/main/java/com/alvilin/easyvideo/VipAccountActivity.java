/*
 * Activity for the account centre. onCreate binds the views with Butter Knife, wires the back
 * button, builds the UserLoginController with the state callback and a last-user listener,
 * registers that callback with AccountManager and starts the media SDK's asynchronous init. The
 * views are package-visible fields so that UserLoginController and the helper listener classes can
 * set them directly. mHandler runs on the main looper and shows or hides the last-user view for
 * messages 8 and 7. onDestroy undoes the registration, releases the QR login and drops pending
 * handler messages.
 */
package com.alvilin.easyvideo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alvilin.account.AccountInfo;
import com.alvilin.account.AccountManager;
import com.alvilin.account.AccountStateCallback;
import com.alvilin.account.UserInfo;
import com.alvilin.account.VipInfo;
import com.alvilin.common.widget.LoadingView;
import com.alvilin.critical.http.HttpConnectManager;
import com.alvilin.critical.http.Request;
import com.alvilin.critical.urlparams.UrlParamsModel;
import com.alvilin.easyvideo.widget.NetWorkErrorView;
import com.alvilin.launcher.widget.LastUserInfoView;
import com.alvilin.launcher.widget.LogoutDialog;
import com.alvilin.launcher.widget.QRCodeViewLogin;
import com.alvilin.media.tencent.TencentMedia;

import org.apache.http.message.BasicNameValuePair;

/**
 * The account centre (AccountManager.startUserCenter, the home's user tile). Once the media SDK is
 * ready a logged-in user sees the nickname and VIP state, opens the purchase screen, reads the
 * auto-renew state or logs out after a confirm dialog; a logged-out user gets the QR login and the
 * last login user.
 */
public class VipAccountActivity extends Activity {
    private static final String TAG = "VipAccountActivity";

    LinearLayout mUserLayout;
    TextView mUserName;
    TextView mVipState;
    TextView mAutoRenewState;
    LinearLayout mLoginLayout;
    QRCodeViewLogin mQRCodeView;
    LastUserInfoView mLastUserInfoView;
    View mBackView;
    LoadingView mLoadingView;
    ViewStub mErrorViewStub;
    NetWorkErrorView mErrorView;

    /**
     * Bound to the main looper, so messages posted from worker or HTTP threads update views on the
     * UI thread.
     */
    final Handler mHandler = new VipAccountHandler(Looper.getMainLooper());
    /**
     * One instance is both added to AccountManager and handed to UserLoginController, so the same
     * object is registered in onCreate and removed in onDestroy.
     */
    final AccountStateCallback mUserInfoChangeListener = new VipAccountLoginListener(this);
    UserLoginController mUserLoginController;
    LogoutDialog mLogoutDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_account);
        // Must run after setContentView and before any view field is used; the back listener and
        // the controller below rely on the bound fields.
        ButterKnife.bind(this);
        mBackView.setOnClickListener(new VipAccountBackListener(this));
        mUserLoginController = new UserLoginController(this, mUserInfoChangeListener,
                new VipAccountLastUserListener(this));
        AccountManager.addListener(mUserInfoChangeListener);
        // The account part is not refreshed here; checkUserLoginState is the entry point once
        // setup continues.
        TencentMedia.asyncInitMedia(new VipAccountMediaReadyListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops account events from reaching a destroyed screen; release then stops
        // the QR login.
        AccountManager.unregisterUserInfoChangeListener(mUserInfoChangeListener);
        mUserLoginController.release();
        // A null token removes every pending message, so a late last-user result cannot touch the
        // views after destroy.
        mHandler.removeCallbacksAndMessages(null);
    }

    final void checkUserLoginState() {
        // Skips the refresh when the activity is finishing, so no new QR login is started for a
        // screen that is closing.
        if (!isFinishing()) {
            mUserLoginController.refresh();
        }
    }

    final void initErrorView() {
        // The stub can be inflated only once, so the inflated view is kept and later calls just
        // show it again.
        if (mErrorView == null) {
            mErrorView = (NetWorkErrorView) mErrorViewStub.inflate();
        }
        mErrorView.show();
    }

    final void stopLoadingView() {
        mLoadingView.hideLoading();
    }

    final void buyVip() {
        AccountManager.startCharge(this, TAG, null);
    }

    final void showAutoRenew() {
        VipInfo vipInfo = AccountManager.getVipInfo();
        // A null VipInfo reads as auto-renew off, as does any autoRenew value other than 1.
        mAutoRenewState.setText(vipInfo != null && vipInfo.autoRenew == 1
                ? R.string.vip_auto_renew_on : R.string.vip_auto_renew_off);
        mAutoRenewState.setVisibility(View.VISIBLE);
    }

    final void logout() {
        // The dialog and its listeners are built on first use; later logouts show the same
        // instance.
        if (mLogoutDialog == null) {
            mLogoutDialog = new LogoutDialog(this);
            mLogoutDialog.setTitle(getString(R.string.vip_account_logout_title));
            mLogoutDialog.setOkeyAndCancelListener(new VipAccountLogoutListener(this),
                    new LogoutDialogClickListener(this));
        }
        mLogoutDialog.show();
    }

    /** Ends the QQ login's session at the sign-in service. */
    final void qqlogout() {
        // No listener is set on this request, so its answer is not read; getAccount is expected to
        // be non-null here.
        AccountInfo account = AccountManager.getAccount();
        Request request = new Request(UrlParamsModel.getHttpUrl("user_logout"));
        request.addUriParam(new BasicNameValuePair("openid", account.openId));
        request.addUriParam(new BasicNameValuePair("access_token", account.accessToken));
        HttpConnectManager.getInstance().doGet(request);
    }

    /** 8: show the last login user (msg.obj); 7: there is none to show. */
    class VipAccountHandler extends Handler {
        VipAccountHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 8:
                    // msg.obj is cast to UserInfo, so message 8 must carry a UserInfo (null is
                    // allowed by the cast).
                    mLastUserInfoView.setUserInfo((UserInfo) message.obj);
                    mLastUserInfoView.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    mLastUserInfoView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }
}
