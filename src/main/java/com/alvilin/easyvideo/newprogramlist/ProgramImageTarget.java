/*
 * Glide target that loads a program image at its original size and sets it on the given ImageView,
 * but only while the presenter has images enabled, so results that arrive during fast scrolling
 * are dropped.
 */
package com.alvilin.easyvideo.newprogramlist;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class ProgramImageTarget extends com.bumptech.glide.request.target.SimpleTarget {
    final ProgramListPresenter presenter;
    final ImageView imageView;

    ProgramImageTarget(ProgramListPresenter presenter, ImageView imageView) {
        super(Integer.MIN_VALUE, Integer.MIN_VALUE);
        this.presenter = presenter;
        this.imageView = imageView;
    }

    @Override
    public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition glideAnimation) {
        Drawable drawable = (Drawable)resource;
        if(presenter.isImageEnabled()) {
            imageView.setImageDrawable(drawable);
        }

    }
}
