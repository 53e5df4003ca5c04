package com.alvilin.easyvideo;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced click that opens the auto-renew view. The view-binding argument is not kept.
 */
class VipAccountAutoRenewClickListener
  extends DebouncingOnClickListener
{
  final VipAccountActivity activity;

  VipAccountAutoRenewClickListener(VipAccountActivity_ViewBinding paramVipAccountActivity_ViewBinding, VipAccountActivity paramVipAccountActivity)
  {
    super();
    this.activity = paramVipAccountActivity;
  }
  
  @Override
  public void doClick(View paramView)
  {
    this.activity.showAutoRenew();
  }
}
