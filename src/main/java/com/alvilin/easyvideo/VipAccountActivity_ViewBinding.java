/*
 * Butter Knife view binding for VipAccountActivity. The constructor finds each required view in
 * source and writes it into the target's package-visible fields, then attaches click listeners to
 * the buy, auto-renew and logout views. Each listener receives both this binding and the target,
 * so the clicks reach the activity's buyVip, showAutoRenew and logout methods.
 */
package com.alvilin.easyvideo;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvilin.common.widget.LoadingView;
import com.alvilin.launcher.widget.LastUserInfoView;
import com.alvilin.launcher.widget.QRCodeViewLogin;

/**
 * Butter Knife binding for VipAccountActivity: its views, and the buy, auto-renew and logout
 * clicks. unbind leaves the fields set.
 */
public class VipAccountActivity_ViewBinding implements Unbinder {
  @UiThread
  public VipAccountActivity_ViewBinding(VipAccountActivity target, View source) {
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted string names the field in that error message.
    target.mUserLayout = Utils.findRequiredViewAsType(source, R.id.user_layout, "field 'mUserLayout'", LinearLayout.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
    target.mVipState = Utils.findRequiredViewAsType(source, R.id.vip_state, "field 'mVipState'", TextView.class);
    target.mAutoRenewState = Utils.findRequiredViewAsType(source, R.id.auto_renew_state, "field 'mAutoRenewState'", TextView.class);
    target.mLoginLayout = Utils.findRequiredViewAsType(source, R.id.login_layout, "field 'mLoginLayout'", LinearLayout.class);
    target.mQRCodeView = Utils.findRequiredViewAsType(source, R.id.qr_login, "field 'mQRCodeView'", QRCodeViewLogin.class);
    target.mLastUserInfoView = Utils.findRequiredViewAsType(source, R.id.last_user, "field 'mLastUserInfoView'", LastUserInfoView.class);
    // The back view is bound as a plain View, because only a click listener is set on it.
    target.mBackView = Utils.findRequiredView(source, R.id.back, "field 'mBackView'");
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", LoadingView.class);
    target.mErrorViewStub = Utils.findRequiredViewAsType(source, R.id.layout_error, "field 'mErrorViewStub'", ViewStub.class);
    View view;
    // The same local is reused for each clickable view; these views are not stored on the target.
    view = Utils.findRequiredView(source, R.id.buy_vip, "method 'buyVip'");
    view.setOnClickListener(new VipAccountBuyClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.auto_renew, "method 'showAutoRenew'");
    view.setOnClickListener(new VipAccountAutoRenewClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.logout, "method 'logout'");
    view.setOnClickListener(new VipAccountLogoutClickListener(this, target));
  }

  /**
   * Nothing is cleared: the view fields and click listeners stay in place after unbind.
   */
  @Override
  public void unbind() {
  }
}
