package com.alvilin.launcher.widget;

import android.graphics.drawable.Drawable;

class BackgroundImageTarget extends com.bumptech.glide.g.a.g {
    final InnerView innerView;
    BackgroundImageTarget(InnerView innerViewView) {
        super(Integer.MIN_VALUE, Integer.MIN_VALUE);
        this.innerView = innerViewView;
    }

    @Override
    public void a(Object resource, com.bumptech.glide.g.b.d_2 transition) {
        Drawable drawable = (Drawable) resource;
        // Drops the drawable when the view no longer needs an image.
        if (this.innerView.isNeedLoadImage()) {
            this.innerView.mBgImageView.setImageDrawable(drawable);
        }
    }
}
