/*
 * Base holder type that TvListAdapter binds, passing the item view straight to
 * RecyclerView.ViewHolder.
 */
package com.alvilin.easyvideo.widget.tvrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class TvViewHolder extends RecyclerView.ViewHolder {

    public TvViewHolder(View itemView) {
        super(itemView);
    }
}
