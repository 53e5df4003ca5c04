/*
 * An abstract adapter that adds Glide image loading and scroll-driven preloading on top of
 * TvListAdapter. Subclasses supply the item at a position and a key string, and that key is what
 * Glide loads. createScrollListener wires this adapter in as the preload data source and itemStore
 * as the model provider. It also wires in scrollListener, so one listener both preloads and
 * reports scroll-state changes.
 */
package com.alvilin.easyvideo.widget.tvrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.alvilin.easyvideo.newprogramlist.ImageSizeHolder;
import com.alvilin.easyvideo.newprogramlist.PreloadScrollListener;

import java.util.Collections;
import java.util.List;

public abstract class BaseTvAdapter<VH extends TvViewHolder, T> extends TvListAdapter<VH, T> implements PreloadScrollListener.PreloadDataSource<T> {
    protected final ImageSizeHolder<T> itemStore = new ImageSizeHolder<>();
    protected RequestManager requestManager;
    protected RequestOptions requestOptions;
    /**
     * Package-private so ScrollForwardingAdapter can read it directly; it stays null until
     * setScrollListener is called.
     */
    TvGridScrollListener scrollListener;

    protected abstract String getItemKey(T item);
    protected abstract T getItem(int position);
    public BaseTvAdapter(Context context, List items) {
        super(context, items);
        this.requestManager = Glide.with(context);
        // High priority and center crop; the memory cache stays on but DiskCacheStrategy.NONE
        // keeps nothing on disk, so an image evicted from memory is fetched again.
        requestOptions = new RequestOptions()
                .priority(Priority.HIGH)
                .centerCrop()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
    }

    public RecyclerView.OnScrollListener createScrollListener(int preloadCount) {
        // Call after the adapter is built and add the result to the RecyclerView; preloadCount is
        // passed on as the maximum number of items to preload.
        return new ScrollForwardingAdapter(this, this.requestManager, this, this.itemStore, preloadCount);
    }

    @Override
    public List<T> getItemList(int position) {
        // Each position yields exactly one preload model, wrapped in a single-element list.
        return Collections.singletonList(getItem(position));
    }

    public RequestBuilder buildRequest(T item) {
        // Every request, preload or bind, shares the same options, so changing requestOptions
        // affects both.
        return requestManager.load(getItemKey(item)).apply(requestOptions);
    }

    public void setScrollListener(TvGridScrollListener listener) {
        this.scrollListener = listener;
    }

    public interface TvGridScrollListener {
        void onScroll(RecyclerView recyclerView, int scrollState);
    }
}
