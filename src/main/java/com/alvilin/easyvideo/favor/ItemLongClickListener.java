/*
 * Forwards a long press on a bookmark row to the long-click listener held by BookmarkPresenter,
 * passing the holder and item captured at bind time.
 */
package com.alvilin.easyvideo.favor;

import android.support.v17.leanback.widget.Presenter;
import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
    final Presenter.ViewHolder viewHolder;
    final Object item;
    final BookmarkPresenter presenter;

    ItemLongClickListener(BookmarkPresenter presenter, Presenter.ViewHolder viewHolder, Object item) {
        this.presenter = presenter;
        this.viewHolder = viewHolder;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View view) {
        // The listener is read from the presenter at press time, not captured at bind time.
        this.presenter.getOnItemLongClickListener().onItemClicked(this.viewHolder, this.item);
        // Returns false, so the long press is reported as not consumed.
        return false;
    }
}
