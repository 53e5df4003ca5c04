/*
 * Debounced click handler that asks the VIP account activity to log out through its logout method.
 */
package com.alvilin.easyvideo;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class VipAccountLogoutClickListener
  extends DebouncingOnClickListener
{
  final VipAccountActivity activity;

  VipAccountLogoutClickListener(VipAccountActivity_ViewBinding binding, VipAccountActivity activity)
  {
    super();
    this.activity = activity;
  }
  
  @Override
  public void doClick(View view)
  {
    this.activity.logout();
  }
}
