/*
 * Click handler for one category view: it forwards the holder and item captured at bind time to
 * the CategoryPresenter's listener, which ProgramCategoryController sets to itself.
 */
package com.alvilin.easyvideo.newprogramlist;

import android.support.v17.leanback.widget.Presenter;
import android.view.View;

class CategoryItemClickListener implements View.OnClickListener {
    final CategoryPresenter presenter;
    final Presenter.ViewHolder holder;
    final Object item;

    CategoryItemClickListener(CategoryPresenter presenter, Presenter.ViewHolder holder, Object item) {
        this.presenter = presenter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        this.presenter.getOnItemViewClickedListener().onItemClicked(this.holder, this.item);
    }
}
