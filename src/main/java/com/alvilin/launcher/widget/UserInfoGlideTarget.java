/*
 * Glide target that puts a loaded drawable into UserInfoView's background image. Both sizes are
 * Integer.MIN_VALUE, which Glide treats as the original size. The resource must be a Drawable
 * because it is cast before use.
 */
package com.alvilin.launcher.widget;

import android.graphics.drawable.Drawable;

class UserInfoGlideTarget extends com.bumptech.glide.request.target.SimpleTarget {
    final UserInfoView userInfoView;

    UserInfoGlideTarget(UserInfoView userInfoView) {
        super(Integer.MIN_VALUE, Integer.MIN_VALUE);
        this.userInfoView = userInfoView;
    }

    @Override
    public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
        Drawable drawable = (Drawable) resource;
        userInfoView.mBgImageView.setImageDrawable(drawable);
    }
}
