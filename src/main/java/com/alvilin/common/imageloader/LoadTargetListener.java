/*
 * Typed Glide listener for plain-Glide loads into a caller's Target. It logs the URL with a "load"
 * prefix and forwards the drawable or the failure message to the request's optional callback.
 * Returning false keeps Glide's normal delivery to the target.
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

class LoadTargetListener implements RequestListener<Drawable> {
    final ImageRequest request;

    LoadTargetListener(ImageRequest request) {
        this.request = request;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        StringFormatUtil.log(StringFormatUtil.newBuilder("load "), request.url, " success", "GlideStrategy");
        if (request.callback != null) {
            request.callback.onSuccess(resource);
        }
        return false;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        LogUtil.d("GlideStrategy", StringFormatUtil.newBuilder("load ").append(request.url).append(" failed: ").append(e == null ? "" : e.getMessage()).toString());
        if (request.callback != null) {
            // A null exception becomes an empty message.
            request.callback.onFailure(e == null ? "" : e.getMessage());
        }
        return false;
    }
}
