/*
 * A GridLayoutManager whose smooth scrolls end by focusing the target item. smoothScrollToPosition
 * starts a ManagerScroller that takes its direction from getScrollVector. When the scroll stops,
 * the inherited FocusingSmoothScroller looks the target up in this manager and requests focus on
 * it.
 */
package com.alvilin.easyvideo.widget.tvrecyclerview;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class TvGridLayoutManager extends GridLayoutManager {
    public TvGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public TvGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public TvGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller per call, since a smooth scroller runs only once; starting it replaces
        // any scroll already running.
        ManagerScroller scroller = new ManagerScroller(this, recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    /**
     * Returns the direction LinearLayoutManager computes, e.g. in a vertical, non-reversed list
     * whose first child is position 10, target 3 gives (0, -1).
     */
    public PointF getScrollVector(int targetPosition) {
        return super.computeScrollVectorForPosition(targetPosition);
    }

    /**
     * Requests focus on the target item once scrolling stops.
     */
    abstract class FocusingSmoothScroller extends LinearSmoothScroller {
        public FocusingSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected void onStop() {
            super.onStop();
            // findViewByPosition belongs to the enclosing manager; it returns null if the target
            // is not laid out, and focus is then left unchanged.
            final View view = findViewByPosition(getTargetPosition());
            if(view != null) {
                view.requestFocus();
            }
            super.onStop();
        }
    }
}
