/*
 * Declares a RecyclerView adapter for live programs whose rows zoom on focus and report focus and
 * clicks to itemSelectedListener with the adapter position. Its getItemKey, bindViewHolder and
 * getItem each throw AbstractMethodError, so the concrete behaviour shown is in ViewHolderContent.
 */
package com.alvilin.easyvideo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvilin.common.util.AnimationUtil;
import com.alvilin.easyvideo.R;
import com.alvilin.easyvideo.widget.tvrecyclerview.RecyclerBaseAdapter;
import com.alvilin.easyvideo.widget.tvrecyclerview.RecyclerBaseViewHolder;
import com.alvilin.liveprogram.model.LiveProgram;

/** 
 * 直播节目列表排版使用的适配器
*/
public class NewLiveProgramsAdapter extends RecyclerBaseAdapter<RecyclerBaseViewHolder, LiveProgram> {
    /**
     * When this is 2, the title is set selected at the end of every focus change, including focus
     * loss.
     */
    private int mSelectedState = 0;
    
    protected NewLiveProgramsAdapter() {
		super(null, null);
    }
    
	@Override
	protected String getItemKey(Object item) {
		throw new AbstractMethodError();
	}
	
    public class ViewHolderContent extends RecyclerBaseViewHolder
    	implements View.OnClickListener, View.OnFocusChangeListener{
        ImageView mImage;
        TextView mTitle;

        public ViewHolderContent(View itemView) {
            super(itemView);
            mImage = (ImageView) itemView.findViewById(R.id.poster);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnClickListener(this);
        }

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                AnimationUtil.zoomIn(v.getContext(), v);
                if (itemSelectedListener != null) {
                    // The listener is optional; a null one leaves focus handling to the zoom
                    // animation.
                    itemSelectedListener.onItemFocus(v, getAdapterPosition());
                }
            } else {
                AnimationUtil.launcherZoomOut(v.getContext(), v);
                // On focus loss the title is deselected here, though state 2 selects it again just
                // below.
                mTitle.setSelected(false);
            }
            if (mSelectedState == 2) {
                mTitle.setSelected(true);
            }			
		}

		@Override
		public void onClick(View v) {
			// Clicks are reported only when a listener is set.
			if (itemSelectedListener != null) {
				itemSelectedListener.onItemClick(v, getAdapterPosition());
			}			
		}
    }

	@Override
	protected void bindViewHolder(RecyclerBaseViewHolder holder, int position) {
		throw new AbstractMethodError();
	}

	@Override
	protected Object getItem(int index) {
		throw new AbstractMethodError();
	}
}
