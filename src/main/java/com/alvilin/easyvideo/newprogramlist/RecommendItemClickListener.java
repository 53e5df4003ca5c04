/*
 * Click handler for one recommend card: it passes the holder and item to the RecommendPresenter's
 * listener, where ProgramListController tells recommend clicks apart by the RecommendViewHolder
 * type.
 */
package com.alvilin.easyvideo.newprogramlist;

import android.support.v17.leanback.widget.Presenter;
import android.view.View;

class RecommendItemClickListener implements View.OnClickListener {
    final RecommendPresenter presenter;
    final Presenter.ViewHolder holder;
    final Object item;

    RecommendItemClickListener(RecommendPresenter presenter, Presenter.ViewHolder holder, Object item) {
        this.presenter = presenter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        this.presenter.getOnItemViewClickedListener().onItemClicked(this.holder, this.item);
    }
}
