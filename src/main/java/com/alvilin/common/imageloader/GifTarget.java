/*
 * Start of the animated-image chain. Glide delivers the static image here, and it goes into the
 * view and to the callback. If the info says the image is animated, a FirstFrameLoadRunnable is
 * posted to the view; it loads the first frame and hands on to FirstFrameTarget and then
 * FrameDrawableTarget. The fields are package-visible because those later steps read them.
 */
package com.alvilin.common.imageloader;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.alvilin.launcher.config.AnimateImageInfo;

/**
 * Shows the static image of an animated image, then (if animated) starts the first-frame request.
 */
class GifTarget extends SimpleTarget<Drawable> {
    final GlideStrategy strategy;
    final AnimateImageInfo imageInfo;
    final ImageView imageView;
    final Context context;
    final ObjectAnimator fadeOutAnimator;
    final ObjectAnimator fadeInAnimator;
    final LoadCallback callback;

    GifTarget(GlideStrategy strategy, AnimateImageInfo imageInfo, ImageView imageView, Context context,
              ObjectAnimator fadeOutAnimator, ObjectAnimator fadeInAnimator, LoadCallback callback) {
        super(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        this.strategy = strategy;
        this.imageInfo = imageInfo;
        this.imageView = imageView;
        this.context = context;
        this.fadeOutAnimator = fadeOutAnimator;
        this.fadeInAnimator = fadeInAnimator;
        this.callback = callback;
    }

    @Override
    public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
        imageView.setImageDrawable(resource);
        if (callback != null) {
            callback.onSuccess(resource);
        }
        if (imageInfo.isAnimate()) {
            // Posting to the view runs the next request after this callback has returned, not
            // inside Glide's delivery. The static drawable travels along as the placeholder.
            imageView.post(new FirstFrameLoadRunnable(this, resource));
        }
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        if (callback != null) {
            // Failure reports an empty message, and the view keeps whatever it already showed.
            callback.onFailure("");
        }
    }
}
