/*
 * Touch interceptor for the filter popup: a touch outside the window dismisses it and is consumed,
 * while any other touch returns false, so the popup handles it normally.
 */
package com.alvilin.easyvideo.newprogramlist;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

class PopupTouchListener implements View.OnTouchListener {
    final PopupWindow popupWindow;

    PopupTouchListener(CategoryFilterPopup popupController, PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            popupWindow.dismiss();
            return true;
        } else {
            return false;
        }
    }
}
