/*
 * Stores a URL string that this view never uses itself and only hands back through getImageUrl().
 * getImageView() looks up actor_poster on every call, so the layout must already be inflated.
 */
package com.alvilin.easyvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvilin.easyvideo.R;

/**
 * A row of adapter/ActorListAdapter (layout item_actor_poster): the actor's picture, whose URL it
 * keeps for the adapter's image load, above the name and description.
 */
public class ActorListItemView extends LinearLayout {
    private String mImageUrl;

    public ActorListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        mImageUrl = url;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public ImageView getImageView() {
        return (ImageView) findViewById(R.id.actor_poster);
    }
}
