/*
 * The last step of the animated-image chain. Reached through FirstFrameTarget, it gets back to the
 * original GifTarget through frameTarget.loadRunnable.target for the image info and the callback.
 */
package com.alvilin.common.imageloader;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * Replaces the shown first frame with the animated image and starts it; on failure the frame stays.
 */
class FrameDrawableTarget extends SimpleTarget<Drawable> {
    private final FirstFrameTarget frameTarget;
    private final ImageView imageView;
    private final Drawable firstFrame;

    FrameDrawableTarget(FirstFrameTarget frameTarget, ImageView imageView, Drawable firstFrame) {
        // SIZE_ORIGINAL requests the image at its own size, not scaled to the view.
        super(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        this.frameTarget = frameTarget;
        this.imageView = imageView;
        this.firstFrame = firstFrame;
    }

    @Override
    public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
        imageView.setImageDrawable(resource);
        // Only an Animatable drawable is started. A static result is shown but never animated, yet
        // the info is still marked as running.
        if (resource instanceof Animatable) {
            ((Animatable) resource).start();
        }
        frameTarget.loadRunnable.target.imageInfo.setAnimateRunning(true);
        if (frameTarget.loadRunnable.target.callback != null) {
            // The callback hears of success a second time here, after GifTarget already reported
            // the static image.
            frameTarget.loadRunnable.target.callback.onSuccess(resource);
        }
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // Puts back the frame passed in so the view is not left empty; the callback is not told of
        // this failure.
        imageView.setImageDrawable(firstFrame);
    }
}
