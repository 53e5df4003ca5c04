/*
 * Holds one image request: public fields set once from a Builder, whose integer codes
 * GlideStrategy.buildOptions later maps to Glide options. Builder fields left unset stay 0, false
 * or null, which the strategy reads as its defaults. The alias setters forward to the core
 * setters, and setLoadMode and type store nothing.
 */
package com.alvilin.common.imageloader;

import android.content.Context;

import com.alvilin.common.application.AlvilinApplication;
import com.alvilin.base.util.StringFormatUtil;

/**
 *
 * 采用builder模式封装了一些常用的ImageRequest字段
 */
public class ImageRequest {


    /**
     * Not validated here; ImageLoader.preload rejects null or empty values.
     */
    public String url;
    //必须是 Drawable resource id， 例如 R.drawable.ic_launcher
    public int placeholder;
    /**
     * When true, the memory cache is skipped; disk caching still follows diskCacheStrategy.
     */
    public boolean skipMemoryCache;
    /**
     * The codes are 1 DATA, 2 RESOURCE, 3 NONE and 4 ALL; any other value means DATA.
     */
    public int diskCacheStrategy;
    /**
     * Optional; every listener checks it for null before calling it.
     */
    public LoadCallback callback;
    /**
     * Codes 1 to 4 run from IMMEDIATE down to LOW; any other value means HIGH.
     */
    public int priority;
    /**
     * 0 selects plain Glide and 1 selects GlideApp; any other value makes GlideStrategy skip the
     * request.
     */
    public int loaderType;
    /**
     * The codes are 0 centerCrop, 1 fitCenter, 2 centerInside and 3 circleCrop; any other value
     * gives centerCrop.
     */
    public int scaleType;


    /**
     * Copies each field, so later changes to the builder do not reach this request; the callback
     * object is shared by reference.
     */
    public ImageRequest(Builder builder) {
        this.url = builder.url;
        this.placeholder = builder.placeholder;
        this.skipMemoryCache = builder.skipMemoryCache;
        this.diskCacheStrategy = builder.diskCacheStrategy;
        this.callback = builder.callback;
        this.priority = builder.priority;
        this.loaderType = builder.loaderType;
        this.scaleType = builder.scaleType;
    }

    public static class Builder {
        private String url;
        private int placeholder;
        private boolean skipMemoryCache;
        private int diskCacheStrategy;
        private int priority;
        private int loaderType;
        private LoadCallback callback;
        private int scaleType;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setLoaderType(int loaderType) {
            this.loaderType = loaderType;
            return this;
        }

        public Builder setPlaceholder(int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Builder setScaleType(int scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        /**
         * Same android.resource URI as ImageLoader.loadResource, but resolved through
         * AlvilinApplication instead of a caller Context. An unknown resId throws
         * Resources.NotFoundException.
         */
        public Builder setUrlFromResource(int resId) {
            // The app context must be available here; if it is null, the getResources call throws.
            Context context = AlvilinApplication.getAppContext();
            this.url = StringFormatUtil.newBuilder("android.resource://")
                    .append(context.getResources().getResourcePackageName(resId))
                    .append('/')
                    .append(context.getResources().getResourceTypeName(resId))
                    .append('/')
                    .append(context.getResources().getResourceEntryName(resId))
                    .toString();
            return this;
        }

        public Builder setDiskCacheStrategy(int diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        public Builder setSkipMemoryCache(boolean skipMemoryCache) {
            this.skipMemoryCache = skipMemoryCache;
            return this;
        }

        public Builder setCallback(LoadCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Forwards to setUrl, as setImageUrl below does.
         */
        public Builder url(String url) { return setUrl(url); }

        public Builder setImageUrl(String url) { return setUrl(url); }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        /**
         * This and the next three placeholder aliases forward to setPlaceholder, so whichever one
         * is called last wins.
         */
        public Builder defaultImage(int resId) { return setPlaceholder(resId); }

        public Builder setDefaultImage(int resId) { return setPlaceholder(resId); }

        public Builder setDefaultResId(int resId) { return setPlaceholder(resId); }

        public Builder setLoadingImage(int resId) { return setPlaceholder(resId); }

        /**
         * Replaces any URL set earlier with the android.resource form of the id.
         */
        public Builder setIconRes(int resId) { return setUrlFromResource(resId); }

        public Builder setListener(LoadCallback callback) { return setCallback(callback); }

        /** The callers' load mode (3 in all of them): the loader has one mode. */
        public Builder setLoadMode(int loadMode) {
            // The value is discarded and the builder is returned unchanged.
            return this;
        }

        public Builder type(int loadMode) { return setLoadMode(loadMode); }

        /**
         * Each call makes a new request from the builder's current values.
         */
        public ImageRequest build() {
            return new ImageRequest(this);
        }
    }
}
