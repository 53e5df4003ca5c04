/*
 * Turns notifications whose action equals the item's notification action into messages on the
 * item's UI handler. The form without a bundle hides the notice, and the form with a bundle shows
 * it. Each call first removes any pending message of the same kind, so a burst of notifications
 * becomes one update.
 */
package com.alvilin.launcher.widget;

import android.os.Bundle;

import com.alvilin.base.util.StringUtil;
import com.alvilin.common.notification.NotificationListener;

class ItemNotificationListener implements NotificationListener {
    final ItemView itemView;

    ItemNotificationListener(ItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onNotification(String action) {
        if (StringUtil.isEquals(action, itemView.mNotificationAction)) {
            // Removing before sending leaves at most one pending hide message from this path.
            this.itemView.mUIHandler.removeMessages(ItemView.MSG_HIDE_NOTIFICATION);
            this.itemView.mUIHandler.sendEmptyMessage(ItemView.MSG_HIDE_NOTIFICATION);
        }

    }

    @Override
    public void onNotification(String action, Bundle params) {
        if (StringUtil.isEquals(action, itemView.mNotificationAction)) {
            // The bundle's contents are not read; only the action decides whether the show message
            // is sent.
            this.itemView.mUIHandler.removeMessages(ItemView.MSG_SHOW_NOTIFICATION);
            this.itemView.mUIHandler.sendEmptyMessage(ItemView.MSG_SHOW_NOTIFICATION);
        }

    }
}
