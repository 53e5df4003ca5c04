/*
 * Records the broadcast network state on the play fragment and restarts URL parsing when the
 * network is available, playback has not started and no ad is playing.
 */
package com.alvilin.easyvideo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class NetworkStateReceiver extends BroadcastReceiver {
    private static final String TAG = "VideoPlayFragment";

    final VideoPlayFragment fragment;

    NetworkStateReceiver(VideoPlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without this extra counts as an available network, because the default is
        // true.
        fragment.mNetworkAvailable = intent.getBooleanExtra("intent.extra.NETWORK_STATE", true);

        if (fragment.mNetworkAvailable
                && !fragment.mIsPlayStarted
                && !fragment.mMainView.isAdPlaying()) {
            Log.v(TAG, "network is available, replay program");
            fragment.startParseUrl();
        }
    }
}
