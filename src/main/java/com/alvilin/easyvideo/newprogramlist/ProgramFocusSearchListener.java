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
    public View onFocusSearchListener(View nextFocus, View focused, int direction) {
        // With no view to move to there is nothing to keep, so it is returned unchanged.
        if (nextFocus == null) {
            return nextFocus;
        }

        // Applies only to up and down moves to a view outside a filter label. Left, right and
        // label moves keep the view found.
        if ((direction == View.FOCUS_DOWN || direction == View.FOCUS_UP) && !(nextFocus instanceof FilterLabelItemView)) {
            //上下移动时,只有目标在第0个位置才保留焦点,否则拦截
            int position = host.categoryGrid.getPositionByView(focused);
            if (position == 0) {
                return nextFocus;
            } else {
                return null;
            }
        }
        return nextFocus;
    }
}
