/*
 * Glide target that puts each loaded drawable straight into the carousel inner view's background
 * image view, with no check on whether loading is still wanted.
 */
package com.alvilin.launcher.widget;

import android.graphics.drawable.Drawable;

class CarouselImageTarget extends com.bumptech.glide.request.target.SimpleTarget {
    final CarouselInnerView innerView;

    CarouselImageTarget(CarouselInnerView view) {
        // MIN_VALUE for both sides requests the image at its original size.
        super(Integer.MIN_VALUE, Integer.MIN_VALUE);
        this.innerView = view;

    }

    @Override
    public void onResourceReady(Object resource,
                       com.bumptech.glide.request.transition.Transition transition) {
        Drawable drawable = (Drawable) resource;
        innerView.mBgView.setImageDrawable(drawable);
    }
}
