/*
 * Leanback presenter for the category column. It inflates each item view, labels it with the
 * FilterItem's name, and routes clicks through CategoryItemClickListener to the listener given to
 * setOnItemViewClickedListener. On the first bind of an item flagged as default, it focuses and
 * checks that view, then drops the flag so later binds never move focus again. The listener must
 * be set before binding, because binding skips click wiring when the listener is null.
 */
package com.alvilin.easyvideo.newprogramlist;

import android.support.v17.leanback.onItemClickedListener;
import android.support.v17.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvilin.easyvideo.R;
import com.alvilin.easyvideo.program.model.FilterData;
import com.alvilin.easyvideo.widget.FilterLabelItemView;

public class CategoryPresenter extends Presenter {
    private onItemClickedListener itemClickListener;
    /**
     * True until a default item has been bound; nothing sets it back to true, so each presenter
     * auto-focuses and checks one view at most.
     */
    private boolean firstBindPending;

    public CategoryPresenter() {
        this.firstBindPending = true;
    }

    public void setOnItemViewClickedListener(onItemClickedListener listener) {
        this.itemClickListener = listener;
    }

    public onItemClickedListener getOnItemViewClickedListener() {
        return this.itemClickListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // Only FilterLabelItemView items get a label and default handling, and the item must then
        // be a FilterItem or the cast throws; the click wiring below applies to any view.
        if(viewHolder.view instanceof FilterLabelItemView){
            FilterData.FilterItem category = (FilterData.FilterItem)item;
            ((FilterLabelItemView) viewHolder.view).setText(category.name);
            // A defaultFlag of 1 marks the default category; if two items carry it, only the first
            // one bound is focused and checked.
            if(this.firstBindPending&&category.defaultFlag==1){
                ((FilterLabelItemView)viewHolder.view).requestFocus();
                ((FilterLabelItemView) viewHolder.view).setChecked(true);
                this.firstBindPending = false;
            }
        }
        // Without a listener no click handler is installed, so a click on the view does nothing
        // here.
        if (this.itemClickListener != null) {
            viewHolder.view.setOnClickListener(new CategoryItemClickListener(this, viewHolder, item));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated without attaching to the parent, because the grid adds the view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.program_nevigation_item, parent, false);
        return new CategoryPresenter.CategoryViewHolder(v);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        // Clears the handler so a recycled view does not keep a wrapper that still holds the old
        // item.
        if (this.itemClickListener != null) {
            viewHolder.view.setOnClickListener((View.OnClickListener) null);
        }
    }

    public class CategoryViewHolder extends ViewHolder {
        public CategoryViewHolder(View view) {
            super(view);
        }
    }
}
