/*
 * GlideStrategy.load uses this for plain-Glide loads into an ImageView. It logs success or failure
 * and tells the request's callback, if there is one. Both hooks return false, so Glide still
 * performs the cross-fade into the view.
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

class LoadViewListener implements RequestListener<Drawable> {
    final ImageRequest request;

    LoadViewListener(ImageRequest request) {
        this.request = request;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        StringFormatUtil.log(StringFormatUtil.newBuilder("load "), request.url, " success", "GlideStrategy");
        if (request.callback != null) {
            // The callback runs before Glide sets the drawable on the view.
            request.callback.onSuccess(resource);
        }
        return false;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        LogUtil.d("GlideStrategy", StringFormatUtil.newBuilder("load ").append(request.url).append(" failed: ").append(e == null ? "" : e.getMessage()).toString());
        if (request.callback != null) {
            // The message passed on is empty when Glide supplies no exception.
            request.callback.onFailure(e == null ? "" : e.getMessage());
        }
        return false;
    }
}
