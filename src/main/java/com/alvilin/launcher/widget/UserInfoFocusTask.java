/*
 * Runnable that UserInfoView.focus posts with a delay. It asks the view's parent, not the view
 * itself, to take focus, and does nothing when the parent is not a View.
 */
package com.alvilin.launcher.widget;

import android.view.View;
import android.view.ViewParent;

class UserInfoFocusTask implements Runnable {
    final UserInfoView userInfoView;

    UserInfoFocusTask(UserInfoView userInfoView) {
        this.userInfoView = userInfoView;
    }

    @Override
    public void run() {
        ViewParent parent = userInfoView.getParent();
        if (parent instanceof View) {
            View view = (View) parent;
            view.requestFocus();
        }
    }
}
