/*
 * Binds user-info cards in the favorites grid, each a DataHelper.DataWrapper carrying a FavorItem.
 * When the item reports a logged-in state, the card shows a poster, avatar thumbnail, badge and
 * name; otherwise it shows a placeholder poster with the other views hidden. Images go through the
 * shared ImageLoader rather than Glide directly. One click listener is kept here and read at click
 * time by CardClickListener.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.alvilin.common.entity.livevideo.FavorItem;
import com.alvilin.common.imageloader.ImageLoader;
import com.alvilin.common.imageloader.ImageRequest;
import com.alvilin.easyvideo.R;
import com.alvilin.easyvideo.util.DataHelper;

public class CardPresenter extends Presenter {

    /**
     * Kept for the ImageLoader calls, which take a context with each request.
     */
    private Context context;
    private onItemClickedListener clickListener;

    public CardPresenter(Context context) {
        this.context = context;
        Glide.with(context);
        new RequestOptions().priority(Priority.HIGH).centerCrop().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.NONE);
    }

    public void setOnItemClickListener(onItemClickedListener listener) {
        clickListener = listener;
    }

    public onItemClickedListener getOnItemViewClickedListener() {
        return clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        Context contextxt = parent.getContext();
        View inflate = LayoutInflater.from(contextxt).inflate(R.layout.view_channel_media, parent, false);
        return new CardViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Object item) {
        CardViewHolder cardViewHolder = (CardViewHolder) holder;
        DataHelper.DataWrapper wrapper = (DataHelper.DataWrapper) item;
        // With no FavorItem, the views are left untouched and only the click listener is attached.
        FavorItem favorItem = wrapper.getUserInfo();
        if (favorItem != null) {
            // Views are recycled between items, so each branch sets the visibility of the badge,
            // title and thumbnail. This keeps state from the previously bound item from showing.
            if (favorItem.isLoggedIn()) {
                ImageLoader.getInstance().displayImage(this.context, cardViewHolder.poster,
                        new ImageRequest.Builder().setUrl("fake_image_url").setDefaultImage(R.drawable.video_default_thumbnail).setLoadMode(3).build());

                cardViewHolder.thumbnail.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(this.context, cardViewHolder.thumbnail,
                        new ImageRequest.Builder().setUrl(favorItem.getAvatarUrl()).setLoadMode(3).build());

                // INVISIBLE rather than GONE keeps the badge's space in the layout, so the card
                // does not reflow between badged and unbadged users.
                if (favorItem.hasBadge()) {
                    cardViewHolder.badge.setImageResource(R.drawable.w_tag);
                    cardViewHolder.badge.setVisibility(View.VISIBLE);
                } else {
                    cardViewHolder.badge.setVisibility(View.INVISIBLE);
                }
                cardViewHolder.titleText.setText(favorItem.getName());
                cardViewHolder.titleText.setVisibility(View.VISIBLE);
            } else {
                // Logged out: the avatar, badge and name are hidden, and the poster gets the
                // padding drawable as its default image.
                cardViewHolder.badge.setVisibility(View.INVISIBLE);
                cardViewHolder.titleText.setVisibility(View.INVISIBLE);
                cardViewHolder.thumbnail.setVisibility(View.INVISIBLE);

                ImageLoader.getInstance().displayImage(this.context, cardViewHolder.poster,
                        new ImageRequest.Builder().setUrl("fake_image_url").setDefaultImage(R.drawable.padding).setLoadMode(3).build());

            }
        }

        // Attached in every state, including when there is no FavorItem.
        if (clickListener != null) {
            cardViewHolder.view.setOnClickListener(new CardClickListener(this, holder, item));
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder holder) {

        CardViewHolder cardViewHolder = (CardViewHolder) holder;
        // Only the click listener is cleared; image requests are not cancelled here.
        if (clickListener != null) {
            cardViewHolder.view.setOnClickListener(null);
        }
    }

    /**
     * Looks up the four views once, when the holder is created; onBindViewHolder reads them
     * directly.
     */
    public class CardViewHolder extends Presenter.ViewHolder {
        private ImageView poster;
        private ImageView thumbnail;
        private ImageView badge;
        private TextView titleText;

        public CardViewHolder(View view) {
            super(view);
            poster = view.findViewById(R.id.iv_process_image);
            thumbnail = view.findViewById(R.id.user_thumbnail);
            badge = view.findViewById(R.id.tw_flag);
            titleText = view.findViewById(R.id.tv_user_name);
        }
    }

}
