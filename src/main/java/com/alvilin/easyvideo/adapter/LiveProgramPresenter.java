/*
 * A Leanback Presenter that creates and binds LiveProgramItem cards for live programs, loading
 * each poster through requestManager with the options built in the constructor. On bind it
 * attaches a click listener when one is set, applies a one-shot focus request, and loads the
 * poster. On unbind it passes the image view to requestManager and recycles the card's bitmap.
 * refreshImages reloads the posters of the cards currently in a HorizontalGridView.
 */
package com.alvilin.easyvideo.adapter;

import android.content.Context;
import android.support.v17.leanback.onItemClickedListener;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v17.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.i_2;
import com.alvilin.easyvideo.R;
import com.alvilin.liveprogram.data.LiveProgram;
import com.alvilin.liveprogram.widget.LiveProgramItem;

public class LiveProgramPresenter extends Presenter {

    /**
     * Posters load only while this is 2. Any other value set through setImageMode makes bindItem
     * and refreshImages skip loading.
     */
    private int imageMode = 2;

    protected com.bumptech.glide.o requestManager;

    protected com.bumptech.glide.g.c_2 requestOptions;
    
    public LiveProgramPresenter(Context context) {
        requestManager = com.bumptech.glide.d_2.b(context);
        requestOptions = new com.bumptech.glide.g.c_2().a(i_2.HIGH)
                .b().a(false).a(com.bumptech.glide.d.b.m.b);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_live_program, parent, false);
        return new LiveProgramViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Object item) {
        LiveProgram program = (LiveProgram) item;
        final LiveProgramItem view = (LiveProgramItem) holder.view;

        // The click listener is attached only if one was set before binding; setting one later
        // affects only cards bound after that.
        if (getOnItemViewClickedListener() != null) {
            holder.view.setOnClickListener(new PresenterClickListener(this, holder, item));
        }
        
        // Focus is taken once. The program's flag is cleared and pendingFocusPosition becomes -1,
        // so later binds skip this step until setPendingFocus stores a value other than -1. That
        // value is only compared with -1, never with the item's position.
        if (pendingFocusPosition != -1 && program.isFocusRequested()) {
            program.setFocusRequested(false);
            holder.view.requestFocus();
            pendingFocusPosition = -1;
        }

        bindItem(program, view);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    	LiveProgramItem view = (LiveProgramItem) viewHolder.view;
        ImageView imageView = view.getImageView();
        if (requestManager != null) {
        	requestManager.a(imageView);
        }
        // Runs after the image view has been passed to requestManager.
        view.recyclerBitmap();
    }
    
    public void setImageMode(int mode) {
        imageMode = mode;
    }

    public void setOnItemViewClickedListener(onItemClickedListener listener) {
        itemClickListener = listener;
    }

    public onItemClickedListener getOnItemViewClickedListener() {
        return itemClickListener;
    }

    public void bindItem(LiveProgram program, LiveProgramItem view) {
        view.setData(program);
        view.setData(program);

        String url = program.getPosterUrl();
        loadImage(url, view.getImageView());

    }
    
    public void refreshImages(HorizontalGridView gridView) {
        int size = gridView.getChildCount();
        for (int i = 0; i < size; i++) {
            // Children that are not LiveProgramItem are skipped. Each card reloads the URL it
            // reports through getImageUrl.
            if (gridView.getChildAt(i) instanceof LiveProgramItem) {
                LiveProgramItem view = (LiveProgramItem) gridView.getChildAt(i);

                if (view != null) {
                    String url = view.getImageUrl();
                    loadImage(url, view.getImageView());
                }
            }

        }
    }
    
    private void loadImage(String url, ImageView imageView) {
        if (imageMode == 2) {
            requestManager.a(url)
            .a(requestOptions).a(new LivePosterRequestListener(this))
            .a(imageView);
        }
    }

    /**
     * Starts at 0, not -1, so a program whose focus flag is set takes focus on its first bind even
     * before setPendingFocus is called.
     */
    private int pendingFocusPosition = 0;

    public void setPendingFocus(int position) {
        this.pendingFocusPosition = position;
    }

    private onItemClickedListener itemClickListener;
    
    public class LiveProgramViewHolder extends ViewHolder {
        public LiveProgramViewHolder(View view) {
            super(view);
            ImageView poster = (ImageView) view.findViewById(R.id.live_poster);
            TextView title = (TextView) view.findViewById(R.id.title);
        }
    }
}
