/*
 * Base of list adapters that load row posters with Glide. The constructor ties one RequestManager
 * to the context, builds the options once for every request, and gives the same manager to an
 * ImageRecycler. Subclasses supply the items and their keys through the two abstract methods.
 */
package com.alvilin.common.imageloader;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.ViewPreloadSizeProvider;

/**
 * List adapter whose rows show posters through Glide: one request manager, shared options, a size
 * provider for preloading and a recycler that frees a row's image before it is reused.
 */
public abstract class BaseImageAdapter extends BaseAdapter {
    protected RequestManager requestManager;
    /**
     * A second name for the same RequestManager; both fields point at one object.
     */
    protected RequestManager glideHelper;
    protected RequestOptions requestOptions;
    protected ViewPreloadSizeProvider<Object> imageProvider = new ViewPreloadSizeProvider<Object>();
    protected ImageRecycler imageRecycler;

    public BaseImageAdapter(Context context) {
        requestManager = Glide.with(context);
        glideHelper = requestManager;
        // High priority, center crop, memory cache allowed and nothing stored on disk, so a
        // reloaded poster comes from memory or the network.
        requestOptions = new RequestOptions().priority(Priority.HIGH).centerCrop().skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        // The recycler shares the adapter's manager, so its clear calls act on requests this
        // adapter started.
        imageRecycler = new ImageRecycler(requestManager);
    }

    protected abstract String getItemKey(Object item);

    protected abstract Object getItemAt(int position);

    /** Frees the image of a row view before it shows another item. */
    public static class ImageRecycler {
        private final RequestManager manager;

        ImageRecycler(RequestManager manager) {
            this.manager = manager;
        }

        public void recycle(ImageView view) {
            if (view != null) {
                // Clearing first cancels any pending load, so it cannot land in the view after the
                // view shows a new item; the old drawable is then dropped.
                manager.clear(view);
                view.setImageDrawable(null);
            }
        }
    }
}
