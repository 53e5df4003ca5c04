/*
 * Limits vertical focus moves out of the five-column program grid: a move that finds nothing, goes
 * sideways or lands on a ProgramGridItem passes through unchanged.
 */
package com.alvilin.easyvideo.newprogramlist;

import android.support.v17.leanback.widget.FocusSearchListener;
import android.view.View;

import com.alvilin.easyvideo.widget.ProgramGridItem;

class ProgramFocusSearchListener2 implements FocusSearchListener {
    final ProgramListController owner;

    ProgramFocusSearchListener2(ProgramListController controller) {
        this.owner = controller;
    }

    @Override
    public View onFocusSearchListener(View nextFocus, View focused, int direction) {
        if (nextFocus == null || direction != View.FOCUS_DOWN && direction != View.FOCUS_UP || nextFocus instanceof ProgramGridItem) {
            return nextFocus;
        } else {
            int position = this.owner.programGrid.getPositionByView(focused);
            // Leaving vertically is allowed only from the first row, positions 0 to 4; from
            // position 7, null is returned and focus stays put. A view the grid cannot place
            // (position below 0) is also blocked.
            return position >= 5 || position < 0 ? null : nextFocus;
        }
    }
}
