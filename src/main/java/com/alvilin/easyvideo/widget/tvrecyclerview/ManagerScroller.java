/*
 * A smooth scroller tied to one TvGridLayoutManager, which supplies the scroll direction and the
 * focus-on-stop behaviour.
 */
package com.alvilin.easyvideo.widget.tvrecyclerview;

import android.content.Context;
import android.graphics.PointF;

class ManagerScroller extends TvGridLayoutManager.FocusingSmoothScroller {
    final TvGridLayoutManager layoutManager;
    ManagerScroller(TvGridLayoutManager layoutManager, Context context) {
        // The inner superclass needs an enclosing manager instance, and this syntax supplies it.
        layoutManager.super(context);
        this.layoutManager = layoutManager;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return layoutManager.getScrollVector(targetPosition);
    }
}
