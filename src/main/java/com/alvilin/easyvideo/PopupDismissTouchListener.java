/*
 * Dismisses a popup window when a touch lands outside it and consumes that event. Every other
 * touch returns false, so normal handling continues; the activity argument is not kept.
 */
package com.alvilin.easyvideo;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.alvilin.easyvideo.newprogramlist.ProgramReplaceActivity;

class PopupDismissTouchListener implements View.OnTouchListener {
    final PopupWindow popupWindow;

    PopupDismissTouchListener(ProgramReplaceActivity activity, PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }
}
