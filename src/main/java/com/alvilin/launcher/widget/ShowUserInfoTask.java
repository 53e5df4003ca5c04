/*
 * Runnable that UserInfoView.notify posts with the notify map, and that passes the map to
 * showUserInfo when the view's queue runs it.
 */
package com.alvilin.launcher.widget;

import java.util.Map;

class ShowUserInfoTask implements Runnable {
    final UserInfoView view;
    final Map data;

    ShowUserInfoTask(UserInfoView userInfoView, Map data) {
        this.view = userInfoView;
        this.data = data;
    }

    @Override
    public void run() {
        view.showUserInfo(data);
    }
}
