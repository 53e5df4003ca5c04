/*
 * Checks connectivity on every broadcast. Only when disconnected does it call the entry activity's
 * launchNetworkPrompt with its mIsEntrance flag; a reconnection does nothing here.
 */
package com.alvilin.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alvilin.base.util.SystemUtil;

/**
 * On a network change, an entry screen tells the user when the network is gone.
 */
class NetworkStateReceiver extends BroadcastReceiver {
    private final EntranceActivity activity;

    NetworkStateReceiver(EntranceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any received intent triggers the check, because the action is not inspected.
        if (!SystemUtil.isNetworkConnected(context)) {
            activity.launchNetworkPrompt(activity.mIsEntrance);
        }
    }
}
