/*
 * Inflates one tab per title from a layout given by the caller, whose root must be a TextView, and
 * tags each tab with its index. Gaining focus and clicking both go through one path that marks the
 * tab selected and tells the listener. Only one tab is selected at a time, and mSelected holds it.
 * setDefaultSelectView marks a tab without telling the listener.
 */
package com.alvilin.easyvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of tabs, one inflated tab layout (a TextView) per title. A tab that gets focus or a click
 * becomes the selected one and is reported with its index as tag.
 */
public class TabLayout extends LinearLayout implements View.OnFocusChangeListener, View.OnClickListener {

    public interface TabChangeListener {
        void onTabChange(TabLayout parent, View view, int tag);
    }

    private TabChangeListener mListener;
    private View mSelected;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabs(List<String> titles, int tabLayoutId) {
        removeAllViews();
        // Cleared together with the views, so select() never unselects a view that is no longer a
        // child.
        mSelected = null;
        if (titles == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < titles.size(); i++) {
            // attachToRoot is false, so the inflated root itself is returned and can be cast;
            // addView attaches it below.
            TextView tab = (TextView) inflater.inflate(tabLayoutId, this, false);
            tab.setText(titles.get(i));
            tab.setTag(i);
            tab.setOnFocusChangeListener(this);
            tab.setOnClickListener(this);
            addView(tab);
        }
    }

    public void setOnTabChangedListener(TabChangeListener listener) {
        mListener = listener;
    }

    public void setDefaultSelectView(int index) {
        if (index >= 0 && index < getChildCount()) {
            select(getChildAt(index));
        }
    }

    private void select(View tab) {
        if (mSelected != null) {
            mSelected.setSelected(false);
        }
        mSelected = tab;
        tab.setSelected(true);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When focus lands on the tab that is already selected, for example after
        // setDefaultSelectView, no second notice is sent.
        if (hasFocus && v != mSelected) {
            onClick(v);
        }
    }

    @Override
    public void onClick(View v) {
        select(v);
        if (mListener != null) {
            mListener.onTabChange(this, v, (Integer) v.getTag());
        }
    }
}
