/*
 * Shows favorite items, each a DataHelper.DataWrapper, in a MyFavorItemView inside a Leanback
 * list, and loads each item's picture through requestManager with the one requestOptions built in
 * the constructor. onBindViewHolder fills the view and starts the picture load only while
 * loadImages is true. It attaches click and long-click handlers only for listeners already set.
 * onUnbindViewHolder passes the holder's image view to requestManager and removes those handlers.
 * When loading was switched off during binding, loadVisibleImages starts the loads afterwards for
 * the item views currently attached to the grid.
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

import com.bumptech.glide.d.b.m;
import com.bumptech.glide.d_2;
import com.bumptech.glide.g.c_2;
import com.bumptech.glide.i_2;
import com.bumptech.glide.o;
import com.alvilin.easyvideo.util.DataHelper;
import com.alvilin.easyvideo.widget.MyFavorItemView;

public class FavorPresenter extends Presenter {

    private onItemClickedListener clickListener;
    private OnItemLongClickListener longClickListener;
    protected o requestManager;
    protected c_2 requestOptions;
    /**
     * Read only in onBindViewHolder. loadVisibleImages ignores it, so switching it back on does
     * nothing for views already bound unless loadVisibleImages is called.
     */
    private boolean loadImages = true;

    public FavorPresenter(Context context) {
        super();
        requestManager = d_2.b(context);
        // Built once here and reused by every load, from both loadImage and loadVisibleImages.
        requestOptions = new c_2()
                .a(i_2.HIGH)
                .b()
                .a(false)
                .a(m.b);
    }

    private void loadImage(String url, ImageView imageView) {

        requestManager
                .a(url)
                .a(requestOptions)
                .a(new FavorImageTarget(this, imageView));
    }

    public void loadVisibleImages(HorizontalGridView listView) {
        int childCount = listView.getChildCount();
        MyFavorItemView itemview = null;
        // Only attached children are visited, and children of other view types are skipped. A row
        // scrolled out of view gets its picture when it is next bound, if loadImages is true then.
        for (int i = 0; i < childCount; i++) {
            if (listView.getChildAt(i) instanceof MyFavorItemView) {
                itemview = (MyFavorItemView) listView.getChildAt(i);
                if (itemview != null) {
                    String URL =  itemview.getImageViewUrl();
                    ImageView imageView = itemview.getImageView();
                    // The same request as loadImage, using the URL the item view reports after
                    // setData.
                    requestManager.a(URL).a(requestOptions).a(new FavorImageTarget(this, imageView));
                }
            }
        }
    }

    public void setLoadImages(boolean loadImages) {
        this.loadImages = loadImages;
    }

    public boolean isLoadImages() {
        return loadImages;
    }

    public void setOnItemClickedListener(onItemClickedListener clickListener) {
        this.clickListener = clickListener;
    }

    public onItemClickedListener getOnItemViewClickedListener() {
        return clickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener clickListener) {
        this.longClickListener = clickListener;
    }

    public OnItemLongClickListener getOnItemLongClickListener() {
        return longClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(2131493055, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        DataHelper.DataWrapper dataWrapper = (DataHelper.DataWrapper) item;

        // The holder's view is cast directly, so the layout inflated in onCreateViewHolder must
        // have a MyFavorItemView as its root.
        MyFavorItemView myFavorItemView = (MyFavorItemView) itemViewHolder.view;
        myFavorItemView.setData(dataWrapper);
        if (isLoadImages()) {
            this.loadImage(myFavorItemView.getImageViewUrl(), myFavorItemView.getImageView());
        }
       
        // A handler is attached only if its listener exists at bind time. Setting a listener later
        // affects only rows bound after that.
        if (clickListener != null) {
            itemViewHolder.view.setOnClickListener(new ItemViewClickListener(this, viewHolder, item));
        }

        if (longClickListener != null) {
            itemViewHolder.view.setOnLongClickListener(new ItemViewLongClickListener(this, viewHolder, item));
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        ImageView imageView = itemViewHolder.imageView;

        // This runs before the holder is reused for another item. Each handler is cleared only
        // when its listener is still set, which mirrors the checks in onBindViewHolder.
        if (requestManager != null) {
            requestManager.a(imageView);
        }

        if (clickListener != null) {
            itemViewHolder.view.setOnClickListener(null);
        }

        if (longClickListener != null) {
            itemViewHolder.view.setOnLongClickListener(null);
        }
    }

    public class ItemViewHolder extends ViewHolder {
        ImageView imageView;

        public ItemViewHolder(View view) {
            super(view);
            // Kept on the holder so onUnbindViewHolder can reach the image view without casting
            // the view again.
            imageView = (ImageView) view.findViewById(R.id.card_image);
            TextView titleView = (TextView) view.findViewById(R.id.card_title);
        }
    }
}
