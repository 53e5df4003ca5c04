/*
 * Posted to the view by GifTarget once the static image is shown. It reads the context, the
 * first-frame URL and the options from that target, and passes itself to FirstFrameTarget, which
 * can reach the placeholder through it.
 */
package com.alvilin.common.imageloader;

import android.graphics.drawable.Drawable;

/**
 * Each run starts a new first-frame request with gifOptions. The result is handled by
 * FirstFrameTarget.
 */
class FirstFrameLoadRunnable implements Runnable {
    final GifTarget target;
    final Drawable placeholder;

    FirstFrameLoadRunnable(GifTarget target, Drawable placeholder) {
        this.target = target;
        this.placeholder = placeholder;
    }

    @Override
    public void run() {
        GlideApp.with(target.context)
                .load(target.imageInfo.getFirstFrameImageUrl())
                .applyOptions(target.strategy.gifOptions)
                .into(new FirstFrameTarget(this));
    }
}
