/*
 * Binds a ProgramItem into a header-style ProgramRecommendItem view for a leanback list, leaving
 * all display to the view's setItemData. Clicks are taken on the image panel inside the item, not
 * on the root, and only when a listener is set.
 */
package com.alvilin.easyvideo.newprogramlist;

import android.support.v17.leanback.onItemClickedListener;
import android.support.v17.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alvilin.common.api.impl.types.ProgramItem;
import com.alvilin.easyvideo.R;
import com.alvilin.easyvideo.program.view.ProgramRecommendItem;

public class RecommendPresenter extends Presenter {
    private onItemClickedListener onItemClickListener;

    public class RecommendViewHolder extends Presenter.ViewHolder {
        /**
         * Looked up once at creation; bind and unbind use it without a null check, so the layout
         * must contain this panel.
         */
        public RelativeLayout imagePanel;

        public RecommendViewHolder(View view) {
            super(view);
            this.imagePanel = (RelativeLayout) view.findViewById(R.id.image_panel);
        }
    }

    public void setOnItemViewClickedListener(onItemClickedListener onitemclickedlistener) {
        this.onItemClickListener = onitemclickedlistener;
    }

    public onItemClickedListener getOnItemViewClickedListener() {
        return this.onItemClickListener;
    }

    @Override // android.support.v17.leanback.widget.Presenter
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object obj) {
        RecommendViewHolder recommendViewHolder = (RecommendViewHolder) viewHolder;
        ProgramItem programItem = (ProgramItem) obj;
        // The inflated layout's root must be a ProgramRecommendItem, or this cast throws.
        ProgramRecommendItem programRecommendItem = (ProgramRecommendItem) recommendViewHolder.view;
        programRecommendItem.setItemData(programItem);
        // The listener is read at bind time, so one set later does not reach views already bound;
        // unbind clears the panel's listener only if one is still set.
        if (this.onItemClickListener != null) {
            recommendViewHolder.imagePanel.setOnClickListener(new RecommendItemClickListener(this, viewHolder, obj));
        }
    }

    @Override // android.support.v17.leanback.widget.Presenter
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new RecommendViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_program_item_header, viewGroup, false));
    }

    @Override // android.support.v17.leanback.widget.Presenter
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        RecommendViewHolder recommendViewHolder = (RecommendViewHolder) viewHolder;
        if (this.onItemClickListener != null) {
            recommendViewHolder.imagePanel.setOnClickListener(null);
        }
    }
}
