package com.alvilin.easyvideo;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced logout button that hands off to the activity. The view-binding argument is not kept.
 */
class VipAccountLogoutClickListener
  extends DebouncingOnClickListener
{
  final VipAccountActivity activity;

  VipAccountLogoutClickListener(VipAccountActivity_ViewBinding paramVipAccountActivity_ViewBinding, VipAccountActivity paramVipAccountActivity)
  {
    super();
    this.activity = paramVipAccountActivity;
  }
  
  @Override
  public void doClick(View paramView)
  {
    this.activity.logout();
  }
}
