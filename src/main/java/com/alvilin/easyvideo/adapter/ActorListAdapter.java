/*
 * Feeds actor search results into a list of poster rows: setActors grows the list and notifies,
 * and getView inflates or reuses a row through its ActorViewHolder tag, then binds poster, name
 * and description. Poster loads go through the base class's glideHelper and requestOptions, which
 * setViewMode pauses or resumes. The image URL is both the item key and the source of the stable
 * ids.
 */
package com.alvilin.easyvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alvilin.base.util.StringUtil;
import com.alvilin.common.api.impl.types.ActorSearchResult;
import com.alvilin.common.imageloader.BaseImageAdapter;
import com.alvilin.common.widget.MarqueeTextView;
import com.alvilin.easyvideo.R;
import com.alvilin.easyvideo.widget.ActorListItemView;

import java.util.List;

public class ActorListAdapter extends BaseImageAdapter {
    private List<ActorSearchResult> actors;
    /**
     * Only mode 2 lets image requests run; any other value pauses them in setViewMode.
     */
    private int viewMode = 2;

    private final Context mContext;

    public ActorListAdapter(Context context) {
        super(context);
        mContext = context;
    }

    private void loadImage(ActorListItemView container) {
        // Loads the URL stored on the row view into that view's own image, reporting load events
        // to an ImageLoadListener bound to this adapter.
        glideHelper.load(container.getImageUrl()).apply(requestOptions).listener(new ImageLoadListener(this)).into(container.getImageView());
    }

    @Override
    protected String getItemKey(Object item) {
        return item != null ? ((ActorSearchResult) item).getImageUrl() : null;
    }

    public void setViewMode(int mode) {
    	viewMode = mode;
    	if (viewMode == 2) {
    		glideHelper.resumeRequests();
    	} else {
    		glideHelper.pauseRequests();
    	}
    }
    @Override
    public int getCount() {
        return actors != null ? actors.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Past the end of the list, or before any actors are set, this returns null rather than
        // throwing.
        return actors != null && actors.size() > position ? actors.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the image URL hash, the same value getItemKey uses; stable ids hold only
        // while each actor's URL stays fixed. An actor without an image URL takes its position.
        String url = actors != null ? actors.get(position).getImageUrl() : null;
        return url != null ? url.hashCode() : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final ActorViewHolder viewHolder;
        final View view;

        if (convertView == null) {
            viewHolder = new ActorViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_actor_poster, viewGroup, false);

            viewHolder.poster = (ImageView) view.findViewById(R.id.actor_poster);
            viewHolder.title = (MarqueeTextView) view.findViewById(R.id.actor_title);
            viewHolder.title.setHighColor(mContext.getResources().getColor(R.color.color_202334));
            viewHolder.subtitle = (TextView) view.findViewById(R.id.subtitle);
            viewHolder.badgeContainer = (ViewGroup) view.findViewById(R.id.badge_container);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ActorViewHolder) view.getTag();
        }

        // A reused row still shows its last actor, so its poster view goes to imageRecycler before
        // being bound again.
        this.imageRecycler.recycle(viewHolder.poster);
        ActorSearchResult actor = actors.get(position);
        if (!StringUtil.isEmpty(actor.getImageUrl())) {

            // The cast requires the inflated layout's root to be an ActorListItemView; the URL
            // loads once into its image and again into the poster with no disk cache.
            ActorListItemView img = (ActorListItemView) view;
            img.setImageUrl(actor.getImageUrl());
            loadImage(img);
            glideHelper.load(actor.getImageUrl()).apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE)).into(viewHolder.poster);
        } else {
            viewHolder.poster.setImageResource(R.drawable.actor_default_poster);
        }

        viewHolder.title.setText(actor.name);

        if (StringUtil.isEmpty(actor.description)) {
            // INVISIBLE keeps the badge area's space, so rows with and without a description keep
            // the same height.
            viewHolder.badgeContainer.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.badgeContainer.setVisibility(View.VISIBLE);
            viewHolder.subtitle.setText(actor.description);
        }
        return view;
    }

    @Override
    protected Object getItemAt(int position) {
        return actors != null ? actors.get(position) : null;
    }

    /**
     * 设置影人
     */
    public void setActors(List<ActorSearchResult> actors) {
        // A null or empty batch changes nothing and sends no notification. The first non-empty
        // list is kept by reference and later batches are appended into it, so 10 actors followed
        // by 5 gives getCount 15.
        if (actors == null || actors.size() == 0) {
            return;
        } else if (this.actors == null) {
            this.actors = actors;
        } else {
            this.actors.addAll(actors);
        }

        this.notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public static class ActorViewHolder {
        ImageView poster;
        MarqueeTextView title;
        TextView subtitle;
        ViewGroup badgeContainer;
    }
}
