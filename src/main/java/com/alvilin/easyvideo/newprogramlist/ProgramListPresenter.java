/*
 * Binds ProgramItem data into program grid cells for a leanback list: title, last-play mark,
 * episode text, a VIP tag or a coloured text tag, and a poster loaded through Glide. Each bind
 * stores the image URL on the ProgramGridItem root, so refreshImages can later reload posters for
 * the cells on screen, which matters when binding ran with images turned off through
 * setImageEnabled. Unbinding cancels the cell's Glide request and clears its image. Click wiring
 * depends on a listener being set before bind.
 */
package com.alvilin.easyvideo.newprogramlist;

import android.content.Context;
import android.support.v17.leanback.onItemClickedListener;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.VerticalGridView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.alvilin.base.util.StringUtil;
import com.alvilin.common.api.impl.types.ProgramItem;
import com.alvilin.easyvideo.R;
import com.alvilin.easyvideo.widget.ProgramGridItem;
import com.alvilin.easyvideo.widget.VipTagHelper;

import com.alvilin.base.util.ScaleUtil;

public class ProgramListPresenter extends Presenter {
    private onItemClickedListener onItemClickListener;
    protected RequestManager glideManager;
    protected RequestOptions requestOptions;
    /**
     * When false, onBindViewHolder skips image requests; refreshImages ignores this flag.
     */
    private boolean imageEnabled = true;

    public ProgramListPresenter(Context context) {
        this.glideManager = Glide.with(context);
        // Posters stay in Glide's memory cache but are never written to disk, so an image dropped
        // from memory is fetched again; centerCrop fills the image view.
        this.requestOptions = new RequestOptions()
                .priority(Priority.HIGH)
                .centerCrop()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
    }

    /**
     * Walks only the grid's current child views, so off-screen items are untouched; each
     * ProgramGridItem child is reloaded from the URL stored at bind. The log counts all children,
     * including non-ProgramGridItem ones.
     */
    public void refreshImages(VerticalGridView verticalGridView) {
        int childCount = verticalGridView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (verticalGridView.getChildAt(i) instanceof ProgramGridItem) {
                ProgramGridItem programGridItem = (ProgramGridItem) verticalGridView.getChildAt(i);
                if (programGridItem != null) {
                    String imageUrl = programGridItem.getImageUrl();
                    ImageView imageView = programGridItem.getImageView();
                    this.glideManager.load(imageUrl).apply(this.requestOptions).into(new ProgramImageTarget(this, imageView));
                }
            }
        }
        Log.v("ProgramListPresenter", "refresh image for " + childCount + " child view");
    }

    public onItemClickedListener getOnItemViewClickedListener() {
        return this.onItemClickListener;
    }

    @Override // android.support.v17.leanback.widget.Presenter
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object obj) {
        ViewHolderContent viewHolderContent = (ViewHolderContent) viewHolder;
        ProgramItem programItem = (ProgramItem) obj;
        View view = viewHolderContent.view;
        // Stored even when image loading is off, so refreshImages still has the URL later.
        if (view instanceof ProgramGridItem) {
            ((ProgramGridItem) view).setImageUrl(programItem.imageUrl);
        }
        if (isImageEnabled()) {
            loadImage(programItem.imageUrl, viewHolderContent.mImage);
        }
        viewHolderContent.mTitle.setText(programItem.title);
        if (viewHolderContent.mMark != null) {
            // INVISIBLE keeps the mark's space in the layout while its text is still updated.
            viewHolderContent.mMark.setVisibility(View.INVISIBLE);
            viewHolderContent.mMark.setText(programItem.markText);
        }
        if (viewHolderContent.mEpisode != null) {
            // When StringUtil reports the episode text empty, an empty string is shown, so a
            // reused cell never keeps the previous item's text.
            viewHolderContent.mEpisode.setText(StringUtil.isEmpty(programItem.episodeText) ? "" : programItem.episodeText);
            viewHolderContent.mEpisode.setVisibility(View.VISIBLE);
        }
        if (viewHolderContent.mProgramTag != null) {
            // Hidden first because view holders are reused; it is shown again below only when no
            // VIP tag applies and tagText is non-empty.
            viewHolderContent.mProgramTag.setVisibility(View.GONE);
        }
        // When applyTag returns true, the text tag stays hidden.
        if (!VipTagHelper.applyTag(viewHolderContent.mVipTag, programItem.vipTags) && viewHolderContent.mProgramTag != null) {
            if (StringUtil.isNotEmpty(programItem.tagText)) {
                viewHolderContent.mProgramTag.setVisibility(View.VISIBLE);
                // Calling equalsIgnoreCase on the literal means a null tagColor does not throw;
                // null and unrecognised colours, e.g. "yellow", get the red background.
                if ("green".equalsIgnoreCase(programItem.tagColor)) {
                    viewHolderContent.mProgramTag.setBackgroundResource(R.drawable.tag_bg_green);
                } else if ("red".equalsIgnoreCase(programItem.tagColor)) {
                    viewHolderContent.mProgramTag.setBackgroundResource(R.drawable.tag_bg_red);
                } else if ("blue".equalsIgnoreCase(programItem.tagColor)) {
                    viewHolderContent.mProgramTag.setBackgroundResource(R.drawable.tag_bg_blue);
                } else if ("orange".equalsIgnoreCase(programItem.tagColor)) {
                    viewHolderContent.mProgramTag.setBackgroundResource(R.drawable.tag_bg_orange);
                } else if ("purple".equalsIgnoreCase(programItem.tagColor)) {
                    viewHolderContent.mProgramTag.setBackgroundResource(R.drawable.tag_bg_purple);
                } else {
                    viewHolderContent.mProgramTag.setBackgroundResource(R.drawable.tag_bg_red);
                }
                viewHolderContent.mProgramTag.setText(programItem.tagText);
                // A one-character tag gets 16 scaled units of side padding; longer text gets 7.
                if (programItem.tagText.length() == 1) {
                    viewHolderContent.mProgramTag.setPadding(ScaleUtil.scaleWidth(16), 0, ScaleUtil.scaleWidth(16), 0);
                } else {
                    viewHolderContent.mProgramTag.setPadding(ScaleUtil.scaleWidth(7), 0, ScaleUtil.scaleWidth(7), 0);
                }
            } else {
                viewHolderContent.mProgramTag.setVisibility(View.GONE);
            }
        }
        // Clicks are wired only if a listener was set before this bind.
        if (this.onItemClickListener != null) {
            viewHolderContent.view.setOnClickListener(new ProgramItemClickListener(this, viewHolder, obj));
        }
    }

    @Override // android.support.v17.leanback.widget.Presenter
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new ViewHolderContent(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_program_recyclerview_item, viewGroup, false));
    }

    @Override // android.support.v17.leanback.widget.Presenter
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        ViewHolderContent viewHolderContent = (ViewHolderContent) viewHolder;
        // Cancelling the Glide request and clearing the drawable stops a late load from landing in
        // a recycled cell and drops the old poster.
        if (viewHolderContent.mImage != null && this.glideManager != null) {
            this.glideManager.clear(viewHolderContent.mImage);
            viewHolderContent.mImage.setImageDrawable(null);
        }
        if (this.onItemClickListener != null) {
            viewHolderContent.view.setOnClickListener(null);
        }
    }

    private void loadImage(String url, ImageView imageView) {
        this.glideManager.load(url).apply(this.requestOptions).into(new ProgramImageTarget(this, imageView));
    }

    /**
     * Holds the cell's child views; mark, episode and tag may be absent from the layout and are
     * null-checked on use, while the title is assumed present.
     */
    public class ViewHolderContent extends Presenter.ViewHolder implements View.OnFocusChangeListener, View.OnClickListener {
        ImageView mImage;
        TextView mMark;
        TextView mEpisode;
        TextView mTitle;
        TextView mProgramTag;
        ImageView mVipTag;
        RelativeLayout mImagePanel;

        public ViewHolderContent(View view) {
            super(view);
            mImage = (ImageView) view.findViewById(R.id.program_img);
            mEpisode = (TextView) view.findViewById(R.id.vod_episode_info);
            mTitle = (TextView) view.findViewById(R.id.text_view);
            mProgramTag = (TextView) view.findViewById(R.id.program_tag);
            mMark = (TextView) view.findViewById(R.id.last_play_info);
            mVipTag = (ImageView) view.findViewById(R.id.vip_tag);
            mImagePanel = (RelativeLayout) view.findViewById(R.id.image_panel);
            view.setOnFocusChangeListener(this);
        }

        @Override
        public void onClick(View v) {
        }

        /**
         * Mirrors focus into the selected state of the cell and its title; a TextView set to
         * marquee ellipsizing only scrolls while selected.
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                view.setSelected(true);
                mTitle.setSelected(true);
            } else {
                view.setSelected(false);
                mTitle.setSelected(false);
            }
        }
    }

    public void setOnItemViewClickedListener(onItemClickedListener onitemclickedlistener) {
        this.onItemClickListener = onitemclickedlistener;
    }

    public boolean isImageEnabled() {
        return this.imageEnabled;
    }

    public void setImageEnabled(boolean enable) {
        this.imageEnabled = enable;
    }
}
