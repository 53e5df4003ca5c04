/*
 * Lets a Glide request that uses a listener instead of a target reuse GifTarget. It builds one
 * GifTarget from the same arguments and forwards both outcomes to it.
 */
package com.alvilin.common.imageloader;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alvilin.launcher.config.AnimateImageInfo;

/**
 * Listener form of GifTarget for loader type 0: hands the static image to the same steps.
 */
class GifRequestListener implements RequestListener<Drawable> {
    private final GifTarget target;

    GifRequestListener(GlideStrategy strategy, AnimateImageInfo imageInfo, ImageView view, Context context,
                       ObjectAnimator fadeOutAnimator, ObjectAnimator fadeInAnimator, LoadCallback callback) {
        target = new GifTarget(strategy, imageInfo, view, context, fadeOutAnimator, fadeInAnimator, callback);
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> t, DataSource dataSource, boolean isFirstResource) {
        target.onResourceReady(resource, null);
        // Returning true tells Glide the resource is handled, so Glide does not set it on its own
        // target; GifTarget has already put it in the view.
        return true;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> t, boolean isFirstResource) {
        // Passes a null error drawable, so GifTarget only tells the callback.
        target.onLoadFailed(null);
        // Returning false leaves Glide to handle the failure in its usual way.
        return false;
    }
}
