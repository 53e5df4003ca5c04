/*
 * Debounced click listener that forwards a press on the left arrow to
 * MultiValueRelativeLayout.onLeftArrowBtnPressed. DebouncingOnClickListener drops clicks that
 * follow too closely on an earlier one.
 */
package com.alvilin.launcher.widget;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class LeftArrowClickListener extends DebouncingOnClickListener {
  final MultiValueRelativeLayout layout;

  LeftArrowClickListener(MultiValueRelativeLayout_ViewBinding layout_ViewBinding, MultiValueRelativeLayout layout) {
    this.layout = layout;
  }

  @Override public void doClick(View view) {
    layout.onLeftArrowBtnPressed();
  }
}
