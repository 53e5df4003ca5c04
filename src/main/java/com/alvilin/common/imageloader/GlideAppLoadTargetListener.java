/*
 * Reports a GlideApp request into a caller's Target to the request's optional callback and logs
 * the URL either way. Both hooks return false, so Glide still goes on to deliver the drawable, or
 * its failure handling, to the target itself.
 */
package com.alvilin.common.imageloader;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alvilin.base.util.LogUtil;
import com.alvilin.base.util.StringFormatUtil;

class GlideAppLoadTargetListener implements RequestListener {
    final ImageRequest request;

    GlideAppLoadTargetListener(ImageRequest request) {
        this.request = request;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        StringFormatUtil.log(StringFormatUtil.newBuilder("GlideApp load "), request.url, " success", "GlideStrategy");
        if (request.callback != null) {
            // The listener is raw, so the resource is cast; this holds only for requests that
            // decode to a Drawable.
            request.callback.onSuccess((Drawable) resource);
        }
        return false;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        LogUtil.d("GlideStrategy", StringFormatUtil.newBuilder("GlideApp load ").append(request.url).append(" failed: ").append(e == null ? "" : e.getMessage()).toString());
        if (request.callback != null) {
            // When Glide passes no exception, the callback gets an empty string rather than null.
            request.callback.onFailure(e == null ? "" : e.getMessage());
        }
        return false;
    }
}
