/*
 * Handles plain-Glide preloads. It logs with a "preload" prefix and passes the cached drawable or
 * the failure text to the request callback when one is set. Both hooks return false, leaving the
 * preload to finish as Glide normally would.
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

class PreloadListener implements RequestListener {
    final ImageRequest request;

    PreloadListener(ImageRequest request) {
        this.request = request;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        StringFormatUtil.log(StringFormatUtil.newBuilder("preload "), request.url, " success", "GlideStrategy");
        if (request.callback != null) {
            // The resource arrives as Object because the listener is raw, so it is cast; a
            // non-Drawable result would throw.
            request.callback.onSuccess((Drawable) resource);
        }
        return false;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        LogUtil.d("GlideStrategy", StringFormatUtil.newBuilder("preload ").append(request.url).append(" failed: ").append(e == null ? "" : e.getMessage()).toString());
        if (request.callback != null) {
            // When Glide passes no exception, the callback receives an empty string.
            request.callback.onFailure(e == null ? "" : e.getMessage());
        }
        return false;
    }
}
