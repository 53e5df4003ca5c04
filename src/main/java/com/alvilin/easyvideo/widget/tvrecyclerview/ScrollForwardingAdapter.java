/*
 * Runs the preload logic of PreloadScrollListener on each scroll-state change, then hands the same
 * view and state to the adapter's TvGridScrollListener.
 */
package com.alvilin.easyvideo.widget.tvrecyclerview;

import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.alvilin.easyvideo.newprogramlist.PreloadScrollListener;

/**
 * Forwards scroll state changes to the adapter's scroll listener.
 */
class ScrollForwardingAdapter extends PreloadScrollListener {

    /**
     * The listener is looked up on each change rather than copied, so a listener set after
     * creation is still used.
     */
    final BaseTvAdapter adapter;

    ScrollForwardingAdapter(BaseTvAdapter adapter, RequestManager requestManager, PreloadScrollListener.PreloadDataSource dataSource, PreloadScrollListener.PreloadModelProvider modelProvider, int maxPreload) {
        super(requestManager, dataSource, modelProvider, maxPreload);
        this.adapter = adapter;
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int scrollState) {
        // Superclass first so preloading runs even when no listener is set.
        super.onScrollStateChanged(view, scrollState);

        if (adapter.scrollListener != null) {
            adapter.scrollListener.onScroll(view, scrollState);
        }
    }
}
