/*
 * Glide target that sets a loaded drawable on ZoneView's background image. The sizes ask Glide for
 * the original size, and the resource must be a Drawable because it is cast.
 */
package com.alvilin.launcher.widget;

import android.graphics.drawable.Drawable;

class ZoneGlideTarget extends com.bumptech.glide.request.target.SimpleTarget {
    final ZoneView zoneView;

    ZoneGlideTarget(ZoneView zoneView) {
        super(Integer.MIN_VALUE, Integer.MIN_VALUE);
        this.zoneView = zoneView;
    }

    @Override
    public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
        Drawable drawable = (Drawable) resource;
        zoneView.mBgImageView.setImageDrawable(drawable);
    }
}
