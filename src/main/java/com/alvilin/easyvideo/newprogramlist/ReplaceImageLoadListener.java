/*
 * Glide request listener for program images that does nothing extra on failure or success.
 */
package com.alvilin.easyvideo.newprogramlist;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class ReplaceImageLoadListener implements RequestListener {

    ReplaceImageLoadListener(ReplaceProgramAdapter adapter) {
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        // Returning false, here and in onResourceReady, tells Glide the event was not handled, so
        // the target receives it as usual.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        Drawable drawable = (Drawable) resource;
        return false;
    }
}
