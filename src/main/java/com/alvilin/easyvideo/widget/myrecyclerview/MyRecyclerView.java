/*
 * A RecyclerView that installs its own MyLayoutManager and lets it decide the child drawing order
 * and the grid size. The two shorter constructors chain to the three-argument one, so this setup
 * runs once per instance whichever constructor inflation or code uses.
 */
package com.alvilin.easyvideo.widget.myrecyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class MyRecyclerView extends RecyclerView {

    private static final String TAG = "MyRecyclerView";
    public static final int FOCUS_SCROLL_ITEM = 1;
    public static final int FOCUS_SCROLL_PAGE = 2;
    public static final int FOCUS_SCROLL_ALIGNED = 0;

    private MyLayoutManager mLayoutManager;

    public MyRecyclerView(Context context) {
        this(context, null);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLayoutManager = new MyLayoutManager(this, 1);
        setLayoutManager(mLayoutManager);
        // With FOCUS_AFTER_DESCENDANTS the list itself takes focus only when no item view wants
        // it.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        setHasFixedSize(true);
        // Without this flag the framework never calls getChildDrawingOrder, so the layout
        // manager's order would be ignored.
        setChildrenDrawingOrderEnabled(true);
        setWillNotDraw(true);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public int getChildDrawingOrder(int childCount, int index) {
        return mLayoutManager.getChildDrawingOrder(this, childCount, index);
    }

    public void setNumColumns(int numColumns) {
        // The count goes to setNumRows as it stands; requestLayout makes the new value take effect
        // on the next pass.
        mLayoutManager.setNumRows(numColumns);
        requestLayout();
    }
}
