package com.alvilin.easyvideo.widget.tvrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.d.b.m;
import com.bumptech.glide.d_2;
import com.bumptech.glide.g.c_2;
import com.bumptech.glide.i_2;
import com.bumptech.glide.l;
import com.bumptech.glide.o;
import com.alvilin.easyvideo.newprogramlist.ImageSizeHolder;
import com.alvilin.easyvideo.newprogramlist.PreloadScrollListener;

import java.util.Collections;
import java.util.List;

public abstract class BaseTvAdapter<VH extends TvViewHolder, T> extends TvListAdapter<VH, T> implements PreloadScrollListener.PreloadDataSource<T> {
    /**
     * Passed as the model provider to every scroll listener this adapter creates.
     */
    protected final ImageSizeHolder<T> itemStore = new ImageSizeHolder<>();
    protected o requestManager;
    protected c_2 requestOptions;
    /**
     * Package-private so ScrollForwardingAdapter can read it, and null means no forwarding.
     */
    TvGridScrollListener scrollListener;

    protected abstract String getItemKey(T item);
    protected abstract T getItem(int position);
    public BaseTvAdapter(Context context, List items) {
        super(context, items);
        this.requestManager = d_2.b(context);
        // One options object shared by every request from buildRequest.
        requestOptions = new c_2()
                .a(i_2.HIGH)
                .b()
                .a(false)
                .a(m.b);
    }

    /**
     * Each call makes a new listener, and preloadCount becomes its maxPreload.
     */
    public RecyclerView.OnScrollListener createScrollListener(int preloadCount) {
        return new ScrollForwardingAdapter(this, this.requestManager, this, this.itemStore, preloadCount);
    }

    @Override
    public List<T> getItemList(int position) {
        // Exactly one model per adapter position.
        return Collections.singletonList(getItem(position));
    }

    public l buildRequest(T item) {
        // The request is keyed by getItemKey and always uses the shared options.
        return requestManager.a(getItemKey(item)).a(requestOptions);
    }

    public void setScrollListener(TvGridScrollListener listener) {
        this.scrollListener = listener;
    }

    public interface TvGridScrollListener {
        void onScroll(RecyclerView recyclerView, int scrollState);
    }
}
