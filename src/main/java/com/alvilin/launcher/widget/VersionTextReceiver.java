/*
 * Broadcast receiver that maps download broadcasts onto a VersionText. Progress changes update its
 * text, success restores the version display, and failure restores it only when the fullscreen
 * extra is true.
 */
package com.alvilin.launcher.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alvilin.base.util.LogUtil;

class VersionTextReceiver extends BroadcastReceiver {
    final VersionText textView;

    VersionTextReceiver(VersionText view) {
        super();
        this.textView = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception from the view updates is printed and dropped, so a bad broadcast does not
        // propagate.
        try{
            String action = intent.getAction();
            LogUtil.d("VersionText", "action: " + action);
            if ("alvilin.intent.action.APK_DOWNLOAD_PROGRESS_CHANGE".equals(action)) {
                String progress  = intent.getStringExtra("progress");
                textView.refreshPregress(progress);
            } else if("alvilin.intent.action.APK_DOWNLOAD_SUCCESS".equals(action)) {
                textView.changeToDefaultState();
            } else if("alvilin.intent.action.APK_DOWNLOAD_FAIL".equals(action)) {
                // A failure broadcast without the extra defaults to false and leaves the download
                // look in place.
                boolean fullscreen = intent.getBooleanExtra("fullscreen",false);
                if(fullscreen) {
                    textView.changeToDefaultState();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
