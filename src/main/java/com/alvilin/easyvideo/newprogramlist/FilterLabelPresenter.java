/*
 * Binds filter labels into FilterLabelItemView rows for a leanback list, gives focus and the
 * checked state to the first checked label it binds, and wires clicks to an optional listener.
 */
package com.alvilin.easyvideo.newprogramlist;

import android.support.v17.leanback.onItemClickedListener;
import android.support.v17.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvilin.easyvideo.R;
import com.alvilin.easyvideo.program.model.ProgramLabelModel;
import com.alvilin.easyvideo.widget.FilterLabelItemView;

public class FilterLabelPresenter extends Presenter {
    private onItemClickedListener itemClickListener;
    /**
     * Cleared after the first bind of a label with checked == 1, so over this presenter's life
     * only that one label is focused and checked here; later checked labels only get their text.
     */
    private boolean firstFocusPending = true;

    public class FilterLabelViewHolder extends Presenter.ViewHolder {
        public FilterLabelViewHolder(View view) {
            super(view);
        }
    }

    public void setOnItemViewClickedListener(onItemClickedListener onitemclickedlistener) {
        this.itemClickListener = onitemclickedlistener;
    }

    public onItemClickedListener getOnItemViewClickedListener() {
        return this.itemClickListener;
    }

    @Override // android.support.v17.leanback.widget.Presenter
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object obj) {
        View view = viewHolder.view;
        // The item is cast to FilterLabelData only when the view is a FilterLabelItemView.
        if (view instanceof FilterLabelItemView) {
            ProgramLabelModel.FilterLabelData filterLabelData = (ProgramLabelModel.FilterLabelData) obj;
            ((FilterLabelItemView) view).setText(filterLabelData.label);
            if (this.firstFocusPending && filterLabelData.checked == 1) {
                ((FilterLabelItemView) viewHolder.view).requestFocus();
                ((FilterLabelItemView) viewHolder.view).setChecked(true);
                this.firstFocusPending = false;
            }
        }
        // The listener is read at bind time, so setting it later does not wire views already
        // bound; unbind clears the click listener only if a listener is set then.
        if (this.itemClickListener != null) {
            viewHolder.view.setOnClickListener(new FilterLabelClickListener(this, viewHolder, obj));
        }
    }

    @Override // android.support.v17.leanback.widget.Presenter
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        // Inflated against the parent with attachToRoot false, so layout params come from the
        // parent.
        return new FilterLabelViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_filter_label_item_view, viewGroup, false));
    }

    @Override // android.support.v17.leanback.widget.Presenter
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        if (this.itemClickListener != null) {
            viewHolder.view.setOnClickListener(null);
        }
    }
}
