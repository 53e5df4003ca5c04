/*
 * Feeds a TV RecyclerView grid with ProgramItems: items added through prependPrograms become
 * header rows shown as ProgramRecommendItem views, and all others become poster cells.
 * prependPrograms marks headers with itemType 1, getItemViewType maps that to view type 1, and
 * onCreateViewHolder and bindItem pick the holder and binding from it. A display mode, 2 by
 * default, gates image work: only in mode 2 are posters loaded at bind, item keys and items
 * returned, and the base adapter's request manager resumed rather than paused. Cell clicks and
 * focus go to the base adapter's item listener with the adapter position.
 */
package com.alvilin.easyvideo.newprogramlist;

import android.content.Context;
import android.support.v17.leanback.widget.VerticalGridView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvilin.base.util.LogUtil;
import com.alvilin.base.util.StringUtil;
import com.alvilin.common.api.impl.types.ProgramItem;
import com.alvilin.easyvideo.R;
import com.alvilin.easyvideo.program.view.ProgramRecommendItem;
import com.alvilin.easyvideo.widget.ProgramGridItem;
import com.alvilin.easyvideo.widget.VipTagHelper;
import com.alvilin.easyvideo.widget.tvrecyclerview.BaseTvAdapter;
import com.alvilin.easyvideo.widget.tvrecyclerview.TvListAdapter;
import com.alvilin.easyvideo.widget.tvrecyclerview.TvViewHolder;

import com.alvilin.base.util.ScaleUtil;

import java.util.ArrayList;
import java.util.List;

public class ReplaceProgramAdapter extends BaseTvAdapter<TvViewHolder, ProgramItem> {
    /**
     * Set once headers are inserted, so a repeat prependPrograms call does not add them twice;
     * cleared by clearPrograms or by a null or empty prepend.
     */
    private boolean headerLoaded;
    private int displayMode = 2;
    private Context context;

    public ReplaceProgramAdapter(Context context, GridLayoutManager gridLayoutManager, List<ProgramItem> list) {
        super(context, list);
        this.context = context;
        // Installs a span-size lookup, which is given this adapter, onto the caller's grid layout
        // manager.
        gridLayoutManager.setSpanSizeLookup(new ReplaceSpanSizeLookup(this));
    }

    public void prependPrograms(List<ProgramItem> list) {
        // A null or empty list only clears headerLoaded; header items already in the list stay,
        // and the next non-empty call inserts again.
        if (list == null) {
            this.headerLoaded = false;
        } else if (list.size() == 0) {
            this.headerLoaded = false;
        } else if (this.headerLoaded) {
        } else {
            this.headerLoaded = true;
            int size = list.size();
            // Marks the caller's own item objects as headers. For example, prepending 2 items to
            // 10 makes positions 0 and 1 headers and shifts the rest to 2 through 11.
            for (int i = 0; i < size; i++) {
                list.get(i).itemType = 1;
            }
            getItems().addAll(0, list);
            // A full data change is signalled, so every visible row is rebound.
            notifyDataSetChanged();
        }
    }

    @Override
    protected String getItemKey(ProgramItem programItem) {
        if (this.displayMode != 2 || programItem == null) {
            return null;
        }
        return programItem.imageUrl;
    }

    public void clearPrograms() {
        if (getItems() != null) {
            getItems().clear();
            notifyDataSetChanged();
        }
        // Reset even when the list is null, so the next prependPrograms inserts its headers again.
        this.headerLoaded = false;
    }

    /**
     * Besides storing the mode, this resumes (mode 2) or pauses (any other mode) the requests of
     * requestManager.
     */
    public void setDisplayMode(int mode) {
        // Mode 2 also decides whether getItem, getItemKey and bindContentHolder do their work.
        this.displayMode = mode;
        if (this.displayMode == 2) {
            this.requestManager.resumeRequests();
        } else {
            this.requestManager.pauseRequests();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any non-zero itemType counts as a header; position must be in range or get throws.
        boolean isHeader = getItems().get(position).itemType != 0;
        return isHeader ? 1 : 0;
    }

    private int getContentLayoutId() {
        return R.layout.layout_program_recyclerview_item;
    }

    @Override
    public TvViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        TvViewHolder holder;
        // View type 0 and any unknown type both get a content cell.
        if (viewType == 1) {
            holder = new ViewHolderHeader(LayoutInflater.from(this.context).inflate(R.layout.layout_program_item_header, viewGroup, false));
        } else if (viewType == 0) {
            holder = new ViewHolderContent(LayoutInflater.from(this.context).inflate(getContentLayoutId(), viewGroup, false));
        } else {
            holder = new ViewHolderContent(LayoutInflater.from(this.context).inflate(getContentLayoutId(), viewGroup, false));
        }
        return holder;
    }

    public boolean isHeaderLoaded() {
        return this.headerLoaded;
    }

    @Override
    protected ProgramItem getItem(int position) {
        // Returns null outside mode 2 or when there is no list. Otherwise position must be a valid index.
        if (this.displayMode != 2 || getItems() == null) {
            return null;
        }
        return getItems().get(position);
    }

    @Override
    protected void bindItem(TvViewHolder holder, int position) {
        if (holder instanceof ViewHolderHeader) {
            ViewHolderHeader header = (ViewHolderHeader) holder;
            // The header layout's root must be a ProgramRecommendItem for this cast.
            ProgramItem item = getItems().get(position);
            ProgramRecommendItem recommendItem = (ProgramRecommendItem) header.itemView;
            recommendItem.setItemData(item);
        } else if (holder instanceof ViewHolderContent) {
            bindContentHolder(position, (ViewHolderContent) holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(TvViewHolder holder) {
        // Clears a content cell's Glide request as it leaves the window; header holders are left
        // as they are.
        if ((holder instanceof ViewHolderContent) && this.requestManager != null) {
            ViewHolderContent viewHolderContent = (ViewHolderContent) holder;
            this.requestManager.clear(viewHolderContent.mImage);
        }
    }

    private void bindContentHolder(int position, ViewHolderContent viewHolderContent) {
        // The image view is attached to itemStore before any other binding step.
        this.itemStore.attachToView(viewHolderContent.mImage);
        ProgramItem programItem = getItems().get(position);
        View view = viewHolderContent.itemView;
        // The URL is stored on every bind, even outside mode 2, so loadVisibleImages can load it
        // later for visible cells.
        if (view instanceof ProgramGridItem) {
            ((ProgramGridItem) view).setImageUrl(programItem.imageUrl);
        }
        if (this.displayMode == 2) {
            loadImage(programItem.imageUrl, viewHolderContent.mImage);
        }
        viewHolderContent.mTitle.setText(programItem.title);
        if (viewHolderContent.mMark != null) {
            // The mark stays INVISIBLE to keep its space, empty episode text becomes an empty
            // string, and the text tag starts GONE and appears only when applyTag returns false
            // and tagText is non-empty.
            viewHolderContent.mMark.setVisibility(View.INVISIBLE);
            viewHolderContent.mMark.setText(programItem.markText);
        }
        if (viewHolderContent.mEpisode != null) {
            viewHolderContent.mEpisode.setText(StringUtil.isEmpty(programItem.episodeText) ? "" : programItem.episodeText);
            viewHolderContent.mEpisode.setVisibility(View.VISIBLE);
        }
        if (viewHolderContent.mProgramTag != null) {
            viewHolderContent.mProgramTag.setVisibility(View.GONE);
        }
        boolean applyTag = VipTagHelper.applyTag(viewHolderContent.mVipTag, programItem.vipTags);
        if (!applyTag && viewHolderContent.mProgramTag != null) {
            if (StringUtil.isNotEmpty(programItem.tagText)) {
                viewHolderContent.mProgramTag.setVisibility(View.VISIBLE);
                // A null or unrecognised tagColor falls to red; equalsIgnoreCase on the literal
                // does not throw for null.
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
                // One character gets 16 scaled units of side padding, longer text 7.
                if (programItem.tagText.length() == 1) {
                    viewHolderContent.mProgramTag.setPadding(ScaleUtil.scaleWidth(16), 0, ScaleUtil.scaleWidth(16), 0);
                } else {
                    viewHolderContent.mProgramTag.setPadding(ScaleUtil.scaleWidth(7), 0, ScaleUtil.scaleWidth(7), 0);
                }
            } else {
                viewHolderContent.mProgramTag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads posters for the grid's current children only, from the URL each ProgramGridItem stored
     * at bind; unlike bind, it does not check the display mode.
     */
    public void loadVisibleImages(VerticalGridView verticalGridView) {
        int childCount = verticalGridView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (verticalGridView.getChildAt(i) instanceof ProgramGridItem) {
                ProgramGridItem programGridItem = (ProgramGridItem) verticalGridView.getChildAt(i);
                if (programGridItem != null) {
                    String imageUrl = programGridItem.getImageUrl();
                    ImageView imageView = programGridItem.getImageView();
                    loadImage(imageUrl, imageView);
                }
            }
        }
    }

    private void loadImage(String url, ImageView imageView) {
        // Loads straight into the ImageView with the base adapter's options and a load listener
        // that is given this adapter.
        this.requestManager.load(url).apply(this.requestOptions).listener(new ReplaceImageLoadListener(this)).into(imageView);
    }

    public class ViewHolderContent extends TvViewHolder implements View.OnClickListener, View.OnFocusChangeListener {
        ImageView mImage;
        TextView mEpisode;
        TextView mTitle;
        TextView mProgramTag;
        TextView mMark;
        ImageView mVipTag;
        RelativeLayout mImagePanel;

        public ViewHolderContent(View view) {
            super(view);
            this.mImage = (ImageView) view.findViewById(R.id.program_img);
            this.mEpisode = (TextView) view.findViewById(R.id.vod_episode_info);
            this.mTitle = (TextView) view.findViewById(R.id.text_view);
            this.mProgramTag = (TextView) view.findViewById(R.id.program_tag);
            this.mMark = (TextView) view.findViewById(R.id.last_play_info);
            this.mVipTag = (ImageView) view.findViewById(R.id.vip_tag);
            this.mImagePanel = (RelativeLayout) view.findViewById(R.id.image_panel);
            // Focus and click are handled on the image panel rather than the item root, so the
            // layout must contain image_panel.
            this.mImagePanel.setOnFocusChangeListener(this);
            this.mImagePanel.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            TvListAdapter.OnItemActionListener onItemActionListener = ReplaceProgramAdapter.this.itemListener;
            if (onItemActionListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a data change is
                // pending or the item is being removed, so listeners may receive -1.
                onItemActionListener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override // android.view.View.OnFocusChangeListener
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                TvListAdapter.OnItemActionListener onItemActionListener = ReplaceProgramAdapter.this.itemListener;
                if (onItemActionListener != null) {
                    onItemActionListener.onItemFocus(v, getAdapterPosition());
                }
                // The root and title stay selected while the panel has focus; a marquee title only
                // scrolls while selected.
                itemView.setSelected(true);
                mTitle.setSelected(true);
                return;
            }
            itemView.setSelected(false);
            mTitle.setSelected(false);
        }
    }

    /**
     * Header rows report clicks only, not focus.
     */
    public class ViewHolderHeader extends TvViewHolder implements View.OnClickListener {
        RelativeLayout mImagePanel;

        public ViewHolderHeader(View view) {
            super(view);
            this.mImagePanel = (RelativeLayout) view.findViewById(R.id.image_panel);
            this.mImagePanel.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            TvListAdapter.OnItemActionListener onItemActionListener = ReplaceProgramAdapter.this.itemListener;
            if (onItemActionListener != null) {
                onItemActionListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Copies up to count items starting at start, clamped to the item count. For example, start 8,
     * count 5 with 10 items gives items 8 and 9. A start at or past the end gives an empty list.
     */
    public List<ProgramItem> getPrograms(int start, int count) {
        LogUtil.d("ReplaceProgramAdapter", "getPrograms");
        ArrayList arrayList = new ArrayList();
        int itemCount = getItemCount();
        int end = count + start;
        // end is computed in int arithmetic, so an overflowing sum turns negative and gives an
        // empty list, e.g. start 1 with count Integer.MAX_VALUE; a negative start makes items.get
        // throw.
        for (int i = start; i < end && i < itemCount; i++) {
            arrayList.add(this.items.get(i));
        }
        return arrayList;
    }
}
