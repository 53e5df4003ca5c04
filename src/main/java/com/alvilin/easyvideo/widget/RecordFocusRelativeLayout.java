/*
 * Records the deepest focused view each time focus moves inside the layout. When focus later
 * enters the layout, it tries to give focus back to that view before falling back to the normal
 * directional search.
 */
package com.alvilin.easyvideo.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Remembers the child view that last held focus and gives focus back to it when focus enters the
 * layout again; reset() forgets it.
 */
public class RecordFocusRelativeLayout extends RelativeLayout {
    private View mLastFocused;

    public RecordFocusRelativeLayout(Context context) {
        super(context);
    }

    public RecordFocusRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordFocusRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Stores focused rather than child, so the focused descendant itself is restored, not the
        // direct child that contains it.
        mLastFocused = focused;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        View last = mLastFocused;
        // Each check guards against a stale reference: the view may be hidden, no longer inside
        // this layout, or may refuse focus. If any check fails, the default search runs.
        if (last != null && last.isShown() && com.alvilin.easyvideo.util.ViewGeometry.isDescendantOf(last, this) && last.requestFocus()) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    public void reset() {
        mLastFocused = null;
    }
}
