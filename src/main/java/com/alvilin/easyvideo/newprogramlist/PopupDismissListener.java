/*
 * On popup dismissal, resets choice grids to their default state through a static call; the
 * controller passed in is not stored.
 */
package com.alvilin.easyvideo.newprogramlist;

import android.widget.PopupWindow;

import com.alvilin.easyvideo.widget.ChoiceGridView;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    PopupDismissListener(CategoryFilterPopup controller) {
    }

    @Override
    public void onDismiss() {
        ChoiceGridView.changeToDefaultStatus();
    }
}
