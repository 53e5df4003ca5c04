/*
 * Remembers, for a focus move, how to get back: each record maps a target view plus the reverse
 * direction to the origin view, so a later lookup can restore focus along the same path. clear
 * drops every record.
 */
package com.alvilin.easyvideo.util;

import android.annotation.SuppressLint;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class FocusViewCache {
    private final Map<Integer, View> views = new HashMap<Integer, View>();

    @SuppressLint("UseSparseArrays")
    public FocusViewCache() {}

    public void cacheFocusNeighbor(View originView, int direction, View nextFocusView) {
        if (originView == null || nextFocusView == null) {
            return;
        }
        // 以反方向记录, 从nextFocusView按反方向移动时回到originView
        switch (direction) {
            case View.FOCUS_LEFT:
                direction = View.FOCUS_RIGHT;
                break;
            case View.FOCUS_RIGHT:
                direction = View.FOCUS_LEFT;
                break;
            case View.FOCUS_UP:
                direction = View.FOCUS_DOWN;
                break;
            case View.FOCUS_DOWN:
                direction = View.FOCUS_UP;
                break;
            default:
                direction = -1;
        }
        // For example, cacheFocusNeighbor(A, FOCUS_RIGHT, B) stores A under FOCUS_LEFT * 31 + hash
        // of B, so that getFocusNeighbor(B, FOCUS_LEFT) returns A.
        int id = direction * 31 + nextFocusView.hashCode();
        views.put(id, originView);
    }

    public View getFocusNeighbor(View originView, int direction) {
        if (originView != null) {
            // The lookup uses the requested direction as given, because the direction was already
            // reversed when it was stored.
            int id = direction * 31 + originView.hashCode();
            return views.get(id);
        }
        return null;
    }

    public void clear() {
        views.clear();
    }
}
