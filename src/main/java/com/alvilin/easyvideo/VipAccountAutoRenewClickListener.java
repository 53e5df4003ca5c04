/*
 * Debounced click handler that calls showAutoRenew on the VIP account activity; the
 * DebouncingOnClickListener base class decides when doClick runs.
 */
package com.alvilin.easyvideo;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class VipAccountAutoRenewClickListener
  extends DebouncingOnClickListener
{
  final VipAccountActivity activity;

  VipAccountAutoRenewClickListener(VipAccountActivity_ViewBinding binding, VipAccountActivity activity)
  {
    super();
    this.activity = activity;
  }
  
  @Override
  public void doClick(View view)
  {
    this.activity.showAutoRenew();
  }
}
