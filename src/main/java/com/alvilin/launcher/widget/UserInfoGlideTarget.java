package com.alvilin.launcher.widget;

import android.graphics.drawable.Drawable;

/**
 * Load target for UserInfoView's background. Every load gets a new instance holding the view.
 */
class UserInfoGlideTarget extends com.bumptech.glide.g.a.g {
    final UserInfoView userInfoView;

    UserInfoGlideTarget(UserInfoView userInfoView) {
        super(Integer.MIN_VALUE, Integer.MIN_VALUE);
        this.userInfoView = userInfoView;
    }

    @Override
    public void a(Object obj, com.bumptech.glide.g.b.d_2 transition) {
        // The cast throws ClassCastException if the loaded object is not a Drawable.
        Drawable drawable = (Drawable) obj;
        userInfoView.mBgImageView.setImageDrawable(drawable);
    }
}
