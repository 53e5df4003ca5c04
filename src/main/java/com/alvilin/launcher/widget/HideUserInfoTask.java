/*
 * Runnable that UserInfoView.notify posts so that hideUserInfo runs later on the view's own
 * thread.
 */
package com.alvilin.launcher.widget;

class HideUserInfoTask implements Runnable {
    final UserInfoView userInfoView;

    HideUserInfoTask(UserInfoView view) {
        this.userInfoView = view;
    }

    @Override
    public void run() {
        userInfoView.hideUserInfo();
    }
}
