/*
 * Connects MultiValueRelativeLayout to its inflated children. The constructor finds the title, the
 * value and both arrow buttons by id, casts them to ScaleTextView or ScaleButton and stores them
 * in the target's fields. Each arrow button also gets a click listener that holds this binding and
 * the target, and that listener is what performClick in the layout triggers. The required lookups
 * throw when an id is missing.
 */
package com.alvilin.launcher.widget;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvilin.base.R;
import com.alvilin.ui.widget.ScaleButton;
import com.alvilin.ui.widget.ScaleTextView;

public class MultiValueRelativeLayout_ViewBinding implements Unbinder {
  @UiThread
  public MultiValueRelativeLayout_ViewBinding(final MultiValueRelativeLayout target, View source) {
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", ScaleTextView.class);
    target.mValue = Utils.findRequiredViewAsType(source, R.id.value, "field 'mValue'", ScaleTextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.right_arrow_btn, "field 'mRightArrowBtn' and method 'onRightArrowBtnPressed'");
    target.mRightArrowBtn = Utils.castView(view, R.id.right_arrow_btn, "field 'mRightArrowBtn'", ScaleButton.class);
    view.setOnClickListener(new RightArrowClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.left_arrow_btn, "field 'mLeftArrowBtn' and method 'onLeftArrowBtnPressed'");
    target.mLeftArrowBtn = Utils.castView(view, R.id.left_arrow_btn, "field 'mLeftArrowBtn'", ScaleButton.class);
    view.setOnClickListener(new LeftArrowClickListener(this, target));
  }

  @Override
  public void unbind() {
  }
}
