/*
 * A RecyclerView adapter that lists episode previews with poster, title and duration, and marks
 * one episode as selected. setData replaces the items and jumps to the selection. onEpisodeChange
 * moves the selection: it clears the old view's selected state, scrolls the list and marks the new
 * view if it exists. items, requestManager, inflater and posterLoader come from
 * BaseRecommendAdapter.
 */
package com.alvilin.easyvideo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alvilin.base.util.DateTimeUtil;
import com.alvilin.common.api.impl.types.EpisodeInfo;
import com.alvilin.easyvideo.R;
import com.alvilin.easyvideo.adapter.holder.PreviewHolder;
import com.alvilin.easyvideo.util.EpisodeChangeListener;
import com.alvilin.easyvideo.widget.ProgramRecommendBaseItem;
import com.alvilin.easyvideo.widget.ProgramRecommendVarietyItem;

import ui.scale.util.ScaleUtil;

import java.util.Collection;

public class PreviewAdapter extends BaseRecommendAdapter implements EpisodeChangeListener {
    /**
     * Type 3 shows episode.timeText as given; any other type formats episode.duration.
     */
    private int displayType;

    int selectedIndex;

    RecyclerView recyclerView;

    View selectedView;

    EpisodeChangeListener episodeListener;

    public void setEpisodeChangeListener(EpisodeChangeListener episodeListener) {
        this.episodeListener = episodeListener;
    }

    public PreviewAdapter(Context context, RecyclerView recyclerView, int type) {
        super(context);
        this.recyclerView = recyclerView;
        displayType = type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PreviewHolder previewHolder = (PreviewHolder) holder;
        EpisodeInfo episode = items.get(position);
        requestManager.a(episode.imageUrl).a(previewHolder.poster);
        previewHolder.title.setText(episode.title);
        if (displayType == 3) {
            previewHolder.duration.setText(episode.timeText);
        } else {
            // The duration is in seconds and is scaled to milliseconds as a long, so 90 becomes
            // 90000 and large values cannot overflow int.
            previewHolder.duration.setText(DateTimeUtil.formatTimeDynamic(episode.duration * 1000L));
        }
        previewHolder.itemView.setOnClickListener(new PreviewClickListener(this, previewHolder));

        // The selected state is set on every bind because holders are recycled. selectedView
        // follows the view last bound at selectedIndex.
        if (position == selectedIndex) {
            previewHolder.itemView.setSelected(true);
            selectedView = previewHolder.itemView;
        } else {
            previewHolder.itemView.setSelected(false);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast requires the layout's root to be a ProgramRecommendVarietyItem.
        ProgramRecommendBaseItem view = (ProgramRecommendVarietyItem) inflater.inflate(
                R.layout.program_recommend_variety_item, parent, false);
        view.setOnAnimatorEndListener(new AnimatorEndListener(this));
        ScaleUtil.scaleView(view);
        PreviewHolder holder = new PreviewHolder(view);
        posterLoader.a(holder.poster);
        return holder;
    }

    @Override
    public void onEpisodeChange(int index) {
        selectedIndex = index;
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        recyclerView.smoothScrollToPosition(index);
        // If the target row is not laid out yet, this returns null; the row is then marked when
        // onBindViewHolder reaches selectedIndex.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
        if (holder != null) {
            selectedView = holder.itemView;
            selectedView.setSelected(true);
        }
    }

    public void setData(Collection<EpisodeInfo> episodes, int selected) {
        // The index is stored before notifying so that the rebind marks the right row.
        selectedIndex = selected;
        items.clear();
        items.addAll(episodes);
        notifyDataSetChanged();
        recyclerView.scrollToPosition(selectedIndex);
    }

}
