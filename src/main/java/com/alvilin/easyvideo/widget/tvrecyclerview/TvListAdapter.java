/*
 * An abstract RecyclerView adapter over a plain item list that casts each holder to the subclass's
 * VH type before bindItem. Stable IDs are enabled from construction, with each ID equal to the
 * item's position.
 */
package com.alvilin.easyvideo.widget.tvrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class TvListAdapter<VH extends TvViewHolder, T> extends RecyclerView.Adapter<TvViewHolder> {
    public List<T> items;
    public OnItemActionListener itemListener;
    @Override
    public void onBindViewHolder(TvViewHolder holder, int position) {
        // The cast is unchecked, so a holder of another TvViewHolder subtype fails here with
        // ClassCastException.
        bindItem((VH) holder, position);
    }

    protected abstract void bindItem(VH holder, int position);

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return items == null ? 0 : items.size();
    }

    public List<T> getItems() {
        if (items == null) {
            // Stored back into the field, so items added to the returned list are counted by
            // getItemCount.
            items = new ArrayList<T>();
        }

        return items;
    }
    public TvListAdapter(Context context, List<T> items) {
        LayoutInflater.from(context);
        this.items = items;
        // Done before any observer is attached, since RecyclerView.Adapter rejects this change
        // once it has observers.
        super.setHasStableIds(true);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public long getItemId(int position) {
        // The ID follows the position, so inserting at the front shifts every later item's ID by
        // one.
        return position;
    }

    public interface OnItemActionListener {
        void onItemFocus(View v, int position);
        void onItemClick(View v, int position);
    }
}
