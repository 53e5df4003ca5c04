/*
 * Binds bookmark rows of the favorites grid: each item is a DataHelper.DataWrapper shown in a
 * MyFavorItemView, and its poster is loaded through Glide into a DrawableTarget. An enabled flag,
 * shared with DrawableTarget, gates both starting loads at bind time and applying finished ones,
 * so image work can be paused and the on-screen rows filled later with loadVisibleImages. Click
 * and long-click listeners are held here. ItemClickListener and ItemLongClickListener read them
 * back through the getters when the event happens.
 */
package com.alvilin.easyvideo.favor;

import android.content.Context;
import android.support.v17.leanback.OnItemLongClickListener;
import android.support.v17.leanback.onItemClickedListener;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v17.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.alvilin.easyvideo.R;
import com.alvilin.easyvideo.util.DataHelper;
import com.alvilin.easyvideo.widget.MyFavorItemView;

public class BookmarkPresenter extends Presenter {
    /**
     * Every load this presenter starts uses these options: high priority, center crop, memory
     * cache kept and disk cache off, so posters are cached in memory only.
     */
    protected RequestOptions requestOptions;
    protected RequestManager requestManager;

    private onItemClickedListener clickListener;
    private OnItemLongClickListener longClickListener;

    /**
     * Starts true. While false, binding starts no image loads and DrawableTarget discards results
     * that arrive.
     */
    private boolean enabled = true;

    public BookmarkPresenter(Context context) {
        this.requestManager = Glide.with(context);
        this.requestOptions = new RequestOptions().priority(Priority.HIGH).centerCrop().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.NONE);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Object item) {
        // The casts assume holders come from onCreateViewHolder and items are DataWrapper
        // instances; anything else throws ClassCastException.
        BookmarkViewHolder bookmarkViewHolder = (BookmarkViewHolder) holder;
        DataHelper.DataWrapper wrapper = (DataHelper.DataWrapper) item;
        MyFavorItemView myFavorItemView = (MyFavorItemView) bookmarkViewHolder.view;
        myFavorItemView.setData(wrapper);

        // Text data is set on every bind, but the poster is requested only while enabled. A row
        // bound while disabled gets no request until loadVisibleImages runs.
        if(isEnabled()) {
            loadImage(myFavorItemView.getImageViewUrl(), myFavorItemView.getImageView());
        }

        // Listeners are attached on each bind with this holder and item captured, so the callback
        // reports the item currently bound to the view.
        if (clickListener != null) {
            holder.view.setOnClickListener(new ItemClickListener(this, holder, item));
        }
        if (longClickListener != null) {
            holder.view.setOnLongClickListener(new ItemLongClickListener(this, holder, item));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        View inflate = LayoutInflater.from(context).inflate(R.layout.view_media_library_item, parent, false);
        return new BookmarkViewHolder(inflate);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder holder) {
        // Asks Glide to clear any request tracked for the holder's image view before the holder is
        // reused.
        BookmarkViewHolder bookmarkViewHolder = (BookmarkViewHolder) holder;
        ImageView imageView = bookmarkViewHolder.imageView;
        if (null != requestManager) {
            requestManager.clear(imageView);
        }

        // Mirrors onBindViewHolder: listeners are detached only when one is configured.
        if (clickListener != null) {
            holder.view.setOnClickListener(null);
        }
        if (longClickListener != null) {
            holder.view.setOnLongClickListener(null);
        }
    }

    public OnItemLongClickListener getOnItemLongClickListener() {
        return longClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    public onItemClickedListener getOnItemViewClickedListener() {
        return clickListener;
    }

    public void setOnItemClickListener(onItemClickedListener listener) {
        clickListener = listener;
    }

    private void loadImage(String url, ImageView poster) {
        this.requestManager.load(url)
                .apply(requestOptions)
                .into(new DrawableTarget(this, poster));
    }

    /**
     * Requests a poster for each MyFavorItemView currently attached as a child of the grid, not
     * for every adapter item. The enabled flag is not checked here, but DrawableTarget still drops
     * results while disabled.
     */
    public void loadVisibleImages(HorizontalGridView gridView) {
        int childCount = gridView.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View view = gridView.getChildAt(i);
            // Children of any other type are skipped.
            if (view instanceof MyFavorItemView) {
                MyFavorItemView itemView = (MyFavorItemView) view;
                if (itemView != null) {
                    String imgUrl = itemView.getImageViewUrl();
                    ImageView imageView = itemView.getImageView();

                    this.requestManager.load(imgUrl)
                            .apply(requestOptions)
                            .into(new DrawableTarget(this, imageView));

                }
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    /**
     * Looks up the two child views by id once, at creation. imageView is the one cleared in
     * onUnbindViewHolder.
     */
    public class BookmarkViewHolder extends Presenter.ViewHolder {
        ImageView imageView;
        TextView textView;

        public BookmarkViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_process_image);
            textView = view.findViewById(R.id.tv_item_title);
        }
    }

}
