/*
 * Static helpers for TV-style focus handling. Some give a view's edges in an ancestor's
 * coordinates by adding up getLeft or getTop along the parent chain, and one tests whether a view
 * lies inside a view group. Others map D-pad key codes to View focus directions.
 */
package com.alvilin.easyvideo.util;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class ViewGeometry {

    /**
     * For example, a view at left 10 inside a parent at left 30, whose parent is the ancestor,
     * gives 40; the ancestor must be on the parent chain, or the walk reaches a parent that is not
     * a View and the cast fails.
     */
    public static int getLeftRelativeTo(View src, View ancestor) {
        if (src.getParent() == ancestor) {
            return src.getLeft();
        }
        return src.getLeft() +
                getLeftRelativeTo((View) src.getParent(), ancestor);
    }

    public static int getRightRelativeTo(View src, View ancestor) {
        return getLeftRelativeTo(src, ancestor) + src.getWidth();
    }

    public static int getTopRelativeTo(View src, View ancestor) {
        if (src.getParent() == ancestor) {
            return src.getTop();
        }
        return src.getTop() +
                getTopRelativeTo((View) src.getParent(), ancestor);
    }

    public static int getBottomRelativeTo(View src, View ancestor) {
        return getTopRelativeTo(src, ancestor) + src.getHeight();
    }

    /**
     * A null view gives false, and a view is not treated as its own descendant.
     */
    public static boolean isDescendantOf(View src, ViewGroup ancestor) {
        if (src == null) {
            return false;
        }

        ViewParent parent = src.getParent();
        return parent == ancestor
                || (parent instanceof View && isDescendantOf((View) parent, ancestor));
    }

    /**
     * Returns -1 for any key other than the four D-pad directions.
     */
    public static int toFocusDirection(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return View.FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return View.FOCUS_DOWN;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return View.FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return View.FOCUS_RIGHT;
            default:
                return -1;
        }
    }

    public static boolean isDirectionKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_UP ||
                keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||
                keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
    }
}
