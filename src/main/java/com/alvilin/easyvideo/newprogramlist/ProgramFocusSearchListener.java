package com.alvilin.easyvideo.newprogramlist;

import android.support.v17.leanback.widget.FocusSearchListener;
import android.view.View;

import com.alvilin.easyvideo.widget.FilterLabelItemView;

class ProgramFocusSearchListener implements FocusSearchListener {
    final ProgramCategoryController host;

    ProgramFocusSearchListener(ProgramCategoryController host) {
        this.host = host;
    }

    @Override
    public View onFocusSearchListener(View focused, View next, int direction) {
        // With no focused view there is nothing to keep, so it is returned unchanged.
        if (focused == null) {
            return focused;
        }

        // Applies only to up and down moves that start outside a filter label. Left, right and
        // label moves keep the focused view.
        if ((direction == View.FOCUS_DOWN || direction == View.FOCUS_UP) && !(focused instanceof FilterLabelItemView)) {
            //上下移动时,只有目标在第0个位置才保留焦点,否则拦截
            int position = host.categoryGrid.getPositionByView(next);
            if (position == 0) {
                return focused;
            } else {
                return null;
            }
        }
        return focused;
    }
}
