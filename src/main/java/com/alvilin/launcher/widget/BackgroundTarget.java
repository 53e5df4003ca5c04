/*
 * Glide target that puts the loaded drawable into AppView.mBgImageView and ignores the transition.
 */
package com.alvilin.launcher.widget;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/** Glide target whose image becomes the app tile's background. */
class BackgroundTarget extends SimpleTarget<Drawable> {
    final AppView appView;

    BackgroundTarget(AppView appView) {
        // Integer.MIN_VALUE in both dimensions is Glide's SIZE_ORIGINAL, so the image loads at its
        // own size and not the view's.
        super(Integer.MIN_VALUE, Integer.MIN_VALUE);
        this.appView = appView;
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        appView.mBgImageView.setImageDrawable(resource);
    }
}
