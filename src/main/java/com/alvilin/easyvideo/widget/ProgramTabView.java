/*
 * Builds an optional label text and one focusable, clickable text per name from a TabData, and
 * sends every click to a single listener. Each name view carries its list index as its tag.
 * onClick turns that index back into the name and passes it on with the whole ids list and the
 * index.
 */
package com.alvilin.easyvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvilin.common.api.impl.types.TabData;

import java.util.ArrayList;

/**
 * A labelled row of names (e.g. the actors); OK on a name reports it with the row's ids and its
 * position.
 */
public class ProgramTabView extends LinearLayout implements View.OnClickListener {
    public interface OnTabItemClickListener {
        void onTabItemClick(String name, ArrayList<String> ids, int position);
    }

    private OnTabItemClickListener mListener;
    private TabData mData;

    public ProgramTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabItemClickListener(OnTabItemClickListener listener) {
        mListener = listener;
    }

    public void setData(TabData data) {
        mData = data;
        // Old views are removed first, so repeated setData calls never stack up rows.
        removeAllViews();
        if (data.label != null && data.label.length() > 0) {
            TextView label = new TextView(getContext());
            label.setText(data.label + "：");
            addView(label);
        }
        for (int i = 0; i < data.names.size(); i++) {
            TextView name = new TextView(getContext());
            name.setText(data.names.get(i));
            name.setFocusable(true);
            name.setClickable(true);
            // The tag is the index into data.names; onClick casts it back to Integer to look the
            // name up.
            name.setTag(i);
            name.setPadding(8, 0, 8, 0);
            name.setOnClickListener(this);
            addView(name);
        }
    }

    @Override
    public void onClick(View v) {
        int pos = (Integer) v.getTag();
        if (mListener != null && mData != null) {
            // The whole ids list is passed, not one id per name, with the clicked position beside
            // it.
            mListener.onTabItemClick(mData.names.get(pos), mData.ids, pos);
        }
    }
}
