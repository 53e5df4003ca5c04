/*
 * Glide target that receives a loaded drawable and puts it into the inner view's background image
 * view, but only if the inner view still wants its image when the result arrives.
 */
package com.alvilin.launcher.widget;

import android.graphics.drawable.Drawable;

class BackgroundImageTarget extends com.bumptech.glide.request.target.SimpleTarget {
    final InnerView innerView;
    BackgroundImageTarget(InnerView innerView) {
        // Integer.MIN_VALUE is Glide's original-size marker, so the image is requested at its own
        // size rather than the view's size.
        super(Integer.MIN_VALUE, Integer.MIN_VALUE);
        this.innerView = innerView;
    }

    @Override
    public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
        Drawable drawable = (Drawable) resource;
        if (this.innerView.isNeedLoadImage()) {
            this.innerView.mBgImageView.setImageDrawable(drawable);
        }
    }
}
