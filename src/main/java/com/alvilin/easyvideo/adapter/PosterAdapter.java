/*
 * Shows episode posters with titles in a RecyclerView and keeps one item marked selected.
 * selectedIndex is the single source for that mark: onBindViewHolder applies it while binding, and
 * onEpisodeChange moves it, scrolling the list and updating the visible row directly. setData sets
 * the index before the items so the first bind already sees it.
 */
package com.alvilin.easyvideo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import app.display.util.ScaleUtil;
import com.alvilin.common.api.impl.types.EpisodeInfo;
import com.alvilin.common.imageloader.ImageLoader;
import com.alvilin.common.imageloader.ImageLoaderOptions;
import com.alvilin.easyvideo.R;
import com.alvilin.easyvideo.adapter.holder.BilingualHolder;
import com.alvilin.easyvideo.util.EpisodeChangeListener;

import java.util.Collection;

public class PosterAdapter extends ListBaseAdapter implements EpisodeChangeListener{

	View selectedView;
	EpisodeChangeListener listener;
	private RecyclerView recyclerView;
	/**
	 * Defaults to 0, so the first poster is marked until setData or onEpisodeChange says
	 * otherwise.
	 */
	int selectedIndex;
	
	public PosterAdapter(Context context, RecyclerView recyclerView) {
		super(context);
		this.recyclerView = recyclerView;
	}

	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		BilingualHolder biHolder = (BilingualHolder) holder;
		EpisodeInfo info = items.get(position);
		// The old drawable is cleared first so a reused holder does not show the previous poster
		// while the new one loads.
		biHolder.poster.setImageDrawable(null);
		// load image
        ImageLoader.getInstance().display(context, biHolder.poster,
                new ImageLoaderOptions.Builder().setUrl(info.posterUrl).setPlaceholder(3).build());
		//load Title;
		biHolder.title.setText(info.name);
		
		biHolder.itemView.setOnClickListener(new ItemClickListener(this, biHolder));
		// set selected view;
		if (position == selectedIndex) {
			biHolder.itemView.setSelected(true);
			selectedView = biHolder.itemView;
		} else {
			biHolder.itemView.setSelected(false);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_episode_poster, parent, false);
		ScaleUtil.scaleView(view);
		return new BilingualHolder(view);
	}


	@Override
	public void onEpisodeChange(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		if (selectedView != null) {
			selectedView.setSelected(false);
		}
		recyclerView.smoothScrollToPosition(selectedIndex);
		// A row not yet laid out gives a null holder; it is marked later when onBindViewHolder
		// sees selectedIndex.
		RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(selectedIndex);
		if (viewHolder != null) {
			selectedView = viewHolder.itemView;
			selectedView.setSelected(true);
		}
	}
		
	public void setListener(EpisodeChangeListener listener) {
		this.listener = listener;
	}
	
	public void setData(Collection<EpisodeInfo> list, int selectedIndex) {
		this.selectedIndex = selectedIndex;
		super.setItems(list);
		// Scrolls without animation after the items are set.
		recyclerView.scrollToPosition(selectedIndex);
		
	}
}
