package com.alvilin.easyvideo;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced click on the open-membership entry. The view-binding argument is not kept.
 */
class VipAccountBuyClickListener
  extends DebouncingOnClickListener
{
  final VipAccountActivity activity;

  VipAccountBuyClickListener(VipAccountActivity_ViewBinding paramVipAccountActivity_ViewBinding, VipAccountActivity paramVipAccountActivity)
  {
    super();
    this.activity = paramVipAccountActivity;
  }
  
  @Override
  public void doClick(View paramView)
  {
    this.activity.buyVip();//点击开通会员入口
  }
}
