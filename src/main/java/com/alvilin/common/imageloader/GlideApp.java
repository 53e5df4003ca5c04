/*
 * A thin wrapper: each call to with() makes a new instance holding the context and its Glide
 * RequestManager, so nothing is shared between calls. load() starts a GlideRequestBuilder for a
 * Drawable with the given URL.
 */
package com.alvilin.common.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Entry of loader type 1: requests built as GlideRequestBuilder (typed applyOptions, transitionOptions, listener).
 */
public class GlideApp {
    private final Context context;
    private final RequestManager requestManager;

    private GlideApp(Context context) {
        this.context = context;
        this.requestManager = Glide.with(context);
    }

    public static GlideApp with(Context context) {
        return new GlideApp(context);
    }

    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<Drawable> load(String url) {
        return (GlideRequestBuilder<Drawable>) new GlideRequestBuilder<Drawable>(Glide.get(context), requestManager,
                Drawable.class, context).load(url);
    }
}
