/*
 * Receives Glide results for BookmarkPresenter and applies each one to its image view, but only if
 * the presenter is still enabled when the image arrives.
 */
package com.alvilin.easyvideo.favor;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

class DrawableTarget extends SimpleTarget<Drawable> {
    final ImageView imageView;
    final BookmarkPresenter presenter;

    DrawableTarget(BookmarkPresenter presenter, ImageView imageView) {
        // 按原始尺寸加载
        super(Integer.MIN_VALUE, Integer.MIN_VALUE);
        this.presenter = presenter;
        this.imageView = imageView;
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
        // Checked at delivery, not at request time. Loads that finish after the presenter is
        // disabled are dropped rather than shown, and such a view is filled only by a later load.
        if(presenter.isEnabled()) {
            this.imageView.setImageDrawable(resource);
        }
    }
}
