package com.alvilin.common.imageloader;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.alvilin.base.util.LogUtil;
import com.alvilin.base.util.StringFormatUtil;

/**
 * Gets the first frame of an animated image, shows it with a fade, then requests the animated
 * image itself.
 */
class FirstFrameTarget extends SimpleTarget<Drawable> {
    final RetryLoadRunnable retryRunnable;

    FirstFrameTarget(RetryLoadRunnable retryRunnable) {
        super(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        this.retryRunnable = retryRunnable;
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        LogUtil.d("GlideStrategy", retryRunnable.target.imageInfo.getFirstFrameImageUrl() + " first frame image onResourceReady");
        // An animated image that does not autoplay shows its first frame only while the view is
        // selected. Otherwise the frame is dropped.
        if (retryRunnable.target.imageInfo.isAnimate() && !retryRunnable.target.imageInfo.isAutoPlay() && !retryRunnable.target.imageView.isSelected()) {
            LogUtil.d("GlideStrategy", StringFormatUtil.newBuilder("ImageView is not selected. "
                    + "Don't load first frame image ").append(retryRunnable.target.imageInfo.getFirstFrameImageUrl()).toString());
            return;
        }

        retryRunnable.target.fadeOutAnimator.start();
        retryRunnable.target.imageView.setImageDrawable(resource);
        retryRunnable.target.fadeInAnimator.start();

        // The frame now on screen goes to FrameDrawableTarget along with the view.
        GlideApp.with(retryRunnable.target.context)
                .load(retryRunnable.target.imageInfo.getAnimateImageUrl())
                .applyOptions(retryRunnable.target.strategy.imageOptions)
                .into(new FrameDrawableTarget(this, retryRunnable.target.imageView, resource));
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        LogUtil.d("GlideStrategy", retryRunnable.target.imageInfo.getFirstFrameImageUrl() + " first frame image onLoadFailed");
        // On failure the view falls back to the runnable's placeholder, and the callback gets an
        // empty message.
        retryRunnable.target.imageView.setImageDrawable(retryRunnable.placeholder);
        if (retryRunnable.target.callback != null) {
            retryRunnable.target.callback.onFailure("");
        }
    }
}
