/*
 * Forwards a click on a bookmark row to the item-click listener held by BookmarkPresenter, passing
 * the holder and item captured at bind time.
 */
package com.alvilin.easyvideo.favor;

import android.support.v17.leanback.widget.Presenter;
import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final Presenter.ViewHolder viewHolder;
    final Object item;
    final BookmarkPresenter presenter;

    ItemClickListener(BookmarkPresenter presenter, Presenter.ViewHolder viewHolder, Object item) {
        this.presenter = presenter;
        this.viewHolder = viewHolder;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // Reads the listener when clicked, so a listener replaced after binding is the one
        // notified.
        this.presenter.getOnItemViewClickedListener().onItemClicked(this.viewHolder, this.item);
    }
}
