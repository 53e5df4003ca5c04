/*
 * Tv list adapter over FilterData.FilterItem entries, built only from its package or subclasses,
 * whose content holders report clicks to the adapter's item listener with their adapter position.
 */
package com.alvilin.easyvideo.newprogramlist;

import android.view.View;

import com.alvilin.easyvideo.program.filter.FilterData;
import com.alvilin.easyvideo.widget.tvrecyclerview.TvListAdapter;
import com.alvilin.easyvideo.widget.tvrecyclerview.TvViewHolder;

public class ReplaceCategoryAdapter extends TvListAdapter<TvViewHolder, FilterData.FilterItem> {
    protected ReplaceCategoryAdapter() {
        // Passes null for both superclass arguments.
        super(null, null);
    }

    @Override
    protected void bindViewHolder(TvViewHolder viewHolder, int position) {
        throw new AbstractMethodError();
    }

    public class ViewHolderContent extends TvViewHolder implements View.OnClickListener {

        public ViewHolderContent(View view) {
            super(view);
            // Each holder listens to clicks on its own item view.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks are dropped while no listener is set; getAdapterPosition returns -1 while the
            // item's position is unknown, such as during a data change.
            if (itemListener != null) {
                itemListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
