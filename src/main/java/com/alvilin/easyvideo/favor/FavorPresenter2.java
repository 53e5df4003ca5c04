/*
 * Leanback presenter that inflates a favorites tile and binds a LiveVideoItem, unwrapped from a
 * DataHelper.DataWrapper, onto its poster, background, badge and title views. onCreateViewHolder
 * builds an ItemViewHolder that looks up the four views once, and onBindViewHolder fills them for
 * each item. A click handler is attached at bind time only if a listener was set earlier through
 * setOnItemClickedListener, and onUnbindViewHolder removes it so a recycled tile does not report a
 * stale item.
 */
package com.alvilin.easyvideo.favor;

import android.content.Context;
import android.support.v17.leanback.onItemClickedListener;
import android.support.v17.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.d.b.m;
import com.bumptech.glide.i_2;
import com.alvilin.common.entity.livevideo.LiveVideoItem;
import com.alvilin.common.imageloader.ImageLoader;
import com.alvilin.common.imageloader.ImageLoaderOptions;
import com.alvilin.easyvideo.util.DataHelper;

/**
 * Demonstrates a how to create a card with an image and some text, presented inside an item view.
 */
public class FavorPresenter2 extends Presenter {
    /**
     * Stays null until setOnItemClickedListener is called; binding attaches click handlers only
     * while it is non-null, so it must be set before rows are bound to take effect.
     */
    private onItemClickedListener mItemClickListener;
    private Context mContext;

    public FavorPresenter2(Context context) {
        super();
        mContext = context;

        com.bumptech.glide.d_2.b(mContext);

        new com.bumptech.glide.g.c_2().a(i_2.HIGH).b().a(false)
            .a(m.b);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false, so the call returns the tile itself rather than the parent, which
        // is the view the holder must wrap.
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.video_poster2, parent, false);

        return new ItemViewHolder(view);
    }

    public void setOnItemClickedListener(onItemClickedListener listener) {
        mItemClickListener = listener;
    }

    public onItemClickedListener getOnItemViewClickedListener() {
        return mItemClickListener;
    }

    /**
     * Caches the tile's four child views so binding does not repeat findViewById; onBindViewHolder
     * reads these fields directly.
     */
    public class ItemViewHolder extends Presenter.ViewHolder {
        private TextView mTitleText;
        private ImageView mBadgeImage;
        private ImageView mPosterImage;
        private ImageView mBackgroundImage;

        public ItemViewHolder(View view) {
            super(view);
            mPosterImage = (ImageView) view.findViewById(R.id.fav_poster_image);
            mBackgroundImage = (ImageView) view.findViewById(R.id.image);
            mBadgeImage = (ImageView) view.findViewById(R.id.badge_image);
            mTitleText = (TextView) view.findViewById(R.id.fav_title);
        }
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        // The item must be a DataHelper.DataWrapper or the cast throws; a null wrapped video skips
        // all view updates, so a recycled holder keeps what it showed before, though the click
        // handler is still attached.
        LiveVideoItem video = ((DataHelper.DataWrapper) item).getItem();
        if (video != null) {
            // Unavailable videos show only the poster with the deleted-tile drawable as its
            // default; badge, title and background are hidden with INVISIBLE, which keeps their
            // layout space.
            if (!video.isAvailable()) {
                itemViewHolder.mBadgeImage.setVisibility(View.INVISIBLE);
                itemViewHolder.mTitleText.setVisibility(View.INVISIBLE);
                itemViewHolder.mBackgroundImage.setVisibility(View.INVISIBLE);
                ImageLoaderOptions.Builder posterBuilder = new ImageLoaderOptions.Builder();
                posterBuilder.url("fake_image_url");
                posterBuilder.defaultImage(R.drawable.ic_deleted_tile_poster_normal);
                posterBuilder.loadType(3);
                ImageLoader.getInstance().displayImage(mContext, itemViewHolder.mPosterImage,
                    posterBuilder.build());
            } else {

                // Each branch sets every view's visibility explicitly because holders are recycled
                // between available and unavailable items.
                ImageLoaderOptions.Builder posterBuilder = new ImageLoaderOptions.Builder();
                posterBuilder.url("fake_image_url");
                posterBuilder.defaultImage(R.drawable.ic_deleted_tile_picture_normal);
                posterBuilder.loadType(3);
                ImageLoader.getInstance().displayImage(mContext, itemViewHolder.mPosterImage,
                    posterBuilder.build());
                itemViewHolder.mBackgroundImage.setVisibility(View.VISIBLE);
                ImageLoaderOptions.Builder backgroundBuilder = new ImageLoaderOptions.Builder();
                backgroundBuilder.url(video.getImageUrl());
                backgroundBuilder.loadType(3);
                ImageLoader.getInstance().displayImage(mContext, itemViewHolder.mBackgroundImage,
                    backgroundBuilder.build());


                // The VIP icon shows only when hasBadge is true; otherwise the badge is hidden so
                // one from a previously bound item does not remain.
                if (video.hasBadge()) {
                    itemViewHolder.mBadgeImage.setImageResource(R.drawable.ic_vip_small);
                    itemViewHolder.mBadgeImage.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.mBadgeImage.setVisibility(View.INVISIBLE);
                }

                itemViewHolder.mTitleText.setText(video.getTitle());
                itemViewHolder.mTitleText.setVisibility(View.VISIBLE);
            }
        }

        if (mItemClickListener != null) {
            // The handler captures this bind's holder and item, and passes null for the row holder
            // and row arguments.
            itemViewHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onItemClicked(viewHolder, item, null, null);
                }
            });
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;

        // Clearing only when a listener is set mirrors binding, which attaches a handler only in
        // that case.
        if (mItemClickListener != null) {
            itemViewHolder.view.setOnClickListener(null);
        }
    }

}
