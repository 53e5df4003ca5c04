/*
 * Debounced click listener that forwards a press on the right arrow to
 * MultiValueRelativeLayout.onRightArrowBtnPressed. DebouncingOnClickListener drops clicks that
 * follow too closely on an earlier one.
 */
package com.alvilin.launcher.widget;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RightArrowClickListener extends DebouncingOnClickListener {
  final MultiValueRelativeLayout layout;

  RightArrowClickListener(MultiValueRelativeLayout_ViewBinding layout_ViewBinding, MultiValueRelativeLayout layout) {
    this.layout = layout;
  }

  @Override public void doClick(View view) {
    layout.onRightArrowBtnPressed();
  }
}
