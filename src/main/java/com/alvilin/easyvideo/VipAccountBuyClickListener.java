/*
 * Debounced click handler that starts the VIP purchase flow through the activity's buyVip method.
 */
package com.alvilin.easyvideo;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class VipAccountBuyClickListener
  extends DebouncingOnClickListener
{
  final VipAccountActivity activity;

  VipAccountBuyClickListener(VipAccountActivity_ViewBinding binding, VipAccountActivity activity)
  {
    super();
    this.activity = activity;
  }
  
  @Override
  public void doClick(View view)
  {
    this.activity.buyVip();//点击开通会员入口
  }
}
