/*
 * Stand-in for the media player SDK's entry point: initialisation (the listener is called back
 * on the main thread once ready), the device guid, and the player of com.tencent.ktsdk.
 */
package com.alvilin.media.tencent;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ktsdk.player.KtVideoPlayer;

import java.util.UUID;

public final class TencentMedia {
    private static volatile boolean sInited;
    private static final String GUID = UUID.randomUUID().toString().replace("-", "");

    public interface OnMediaReadyListener {
        void onMediaReady();
    }

    private TencentMedia() {
    }

    /** Marks the SDK ready and posts the listener to the main looper. */
    public static void asyncInitMedia(final OnMediaReadyListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sInited = true;
                if (listener != null) {
                    listener.onMediaReady();
                }
            }
        });
    }

    public static boolean isMediaInited() {
        return sInited;
    }

    public static String getGuid() {
        return GUID;
    }

    public static KtVideoPlayer createPlayer() {
        return new KtVideoPlayer();
    }
}
