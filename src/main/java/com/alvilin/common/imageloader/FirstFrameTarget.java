/*
 * Receives the first-frame drawable of an animated image, decoded at source size, and shows it
 * with a fade unless the view is meant to stay idle. It then requests the animated URL into a
 * FrameDrawableTarget, which is given this target and the first frame. All state is read through
 * loadRunnable.target, which holds the view, image info, animators, context, strategy and
 * callback. On failure the runnable's placeholder is shown and the callback gets an empty message.
 */
package com.alvilin.common.imageloader;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.alvilin.base.util.LogUtil;
import com.alvilin.base.util.StringFormatUtil;

class FirstFrameTarget extends SimpleTarget<Drawable> {
    final FirstFrameLoadRunnable loadRunnable;

    FirstFrameTarget(FirstFrameLoadRunnable loadRunnable) {
        // SIZE_ORIGINAL is used for both sides because no view supplies a size for this target.
        super(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        this.loadRunnable = loadRunnable;
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        LogUtil.d("GlideStrategy", loadRunnable.target.imageInfo.getFirstFrameImageUrl() + " first frame image onResourceReady");
        // Example: an animated image that does not auto-play, in a view that is not selected,
        // returns here, so nothing is shown and no callback fires. Auto-play or a selected view
        // continues.
        if (loadRunnable.target.imageInfo.isAnimate() && !loadRunnable.target.imageInfo.isAutoPlay() && !loadRunnable.target.imageView.isSelected()) {
            LogUtil.d("GlideStrategy", StringFormatUtil.newBuilder("ImageView is not selected. "
                    + "Don't load first frame image ").append(loadRunnable.target.imageInfo.getFirstFrameImageUrl()).toString());
            return;
        }

        // The fade-out starts before the drawable is swapped and the fade-in after it; both
        // animators act on the same view.
        loadRunnable.target.fadeOutAnimator.start();
        loadRunnable.target.imageView.setImageDrawable(resource);
        loadRunnable.target.fadeInAnimator.start();

        GlideApp.with(loadRunnable.target.context)
                .load(loadRunnable.target.imageInfo.getAnimateImageUrl())
                .applyOptions(loadRunnable.target.strategy.imageOptions)
                .into(new FrameDrawableTarget(this, loadRunnable.target.imageView, resource));
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        LogUtil.d("GlideStrategy", loadRunnable.target.imageInfo.getFirstFrameImageUrl() + " first frame image onLoadFailed");
        loadRunnable.target.imageView.setImageDrawable(loadRunnable.placeholder);
        if (loadRunnable.target.callback != null) {
            // SimpleTarget's failure hook carries no exception, so the message passed on is empty.
            loadRunnable.target.callback.onFailure("");
        }
    }
}
