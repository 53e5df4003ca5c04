/*
 * Glide request listener with no logic of its own. Both callbacks return false, so Glide goes on
 * with its normal handling: it shows the image on success and the error handling on failure.
 */
package com.alvilin.easyvideo.adapter;

import android.graphics.drawable.Drawable;

import com.alvilin.common.imageloader.BaseImageAdapter;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/** Watches the picture loads of an image adapter; returning false lets Glide set the image. */
class ImageLoadListener implements RequestListener<Drawable> {

    /**
     * The adapter argument is accepted but not stored.
     */
    ImageLoadListener(BaseImageAdapter adapter) {
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
