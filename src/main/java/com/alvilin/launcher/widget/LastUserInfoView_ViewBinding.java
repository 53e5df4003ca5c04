/*
 * Butter Knife binding that finds LastUserInfoView's four views in the source by id and assigns
 * them to its fields, cast to each field's type.
 */
package com.alvilin.launcher.widget;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvilin.common.widget.CircleImageView;
import com.alvilin.launcher.R;

/** Butter Knife binding for LastUserInfoView: its face, name, VIP icon and membership text. */
public class LastUserInfoView_ViewBinding implements Unbinder {
  @UiThread
  public LastUserInfoView_ViewBinding(LastUserInfoView target, View source) {
    // findRequiredViewAsType throws, naming the field, when an id is missing or has the wrong
    // type. The layout must therefore contain all four views.
    target.mLastUserFace = Utils.findRequiredViewAsType(source, R.id.last_user_face, "field 'mLastUserFace'", CircleImageView.class);
    target.mLastUserName = Utils.findRequiredViewAsType(source, R.id.last_user_name, "field 'mLastUserName'", TextView.class);
    target.mLastUserType = Utils.findRequiredViewAsType(source, R.id.last_user_type, "field 'mLastUserType'", CircleImageView.class);
    target.mLastUserExpirationDate = Utils.findRequiredViewAsType(source, R.id.last_user_expiration_date, "field 'mLastUserExpirationDate'", TextView.class);
  }

  /**
   * This clears nothing, so the target keeps its view references after unbind.
   */
  @Override
  public void unbind() {
  }
}
