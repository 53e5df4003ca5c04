/*
 * Reports one measured item-view size as the preload size for every item. attachToView starts a
 * measurement only when no size is cached and none is pending; Glide then calls onSizeReady, which
 * stores the size and drops the pending target. Until then getSize returns null.
 */
package com.alvilin.easyvideo.newprogramlist;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.Arrays;

public class ImageSizeHolder<T> implements PreloadScrollListener.PreloadModelProvider<T>, SizeReadyCallback {
    @Nullable
    private int[] size;
    @Nullable
    private ViewSizeTarget target;

    @Override
    @Nullable
    public int[] getSize(@NonNull T item, int adapterPosition, int itemPosition) {
        if (size == null) {
            return null;
        }
        // A copy goes out so callers cannot change the cached size.
        return Arrays.copyOf(size, size.length);
    }

    @Override
    public void onSizeReady(int width, int height) {
        size = new int[]{width, height};
        target = null;
    }

    public void attachToView(@NonNull View target) {
        // Only the first attached view is measured; later calls do nothing while a size is cached
        // or pending.
        if (size != null || this.target != null) {
            return;
        }
        this.target = new ViewSizeTarget(target, this);
    }

    private static final class ViewSizeTarget extends ViewTarget<View, Object> {
        public ViewSizeTarget(View view, SizeReadyCallback sizeReadyCallback) {
            super(view);
            // Glide calls back onSizeReady once the view has a usable size, which may happen
            // inside this call if the view is already laid out.
            getSize(sizeReadyCallback);
        }

        /**
         * Left empty: this target is used only to obtain a size.
         */
        @Override
        public void onResourceReady(Object resource, @Nullable Transition<? super Object> transition) {
        }
    }
}
