/*
 * Reads two playback settings from private preferences, each an int that defaults to zero when it
 * was never stored.
 */
package com.alvilin.base.setting;

import android.content.Context;

/**
 * The user's playback settings kept on the device (SharedPreferences "app_setting").
 */
public class AppSetting {
    private static final String PREFS = "app_setting";
    private static final String KEY_VIDEO_RATIO = "video_ratio";
    private static final String KEY_DECODER_TYPE = "decoder_type";
    /** Video shown at its own aspect ratio. */
    public static final int VIDEO_RATIO_ORIGINAL = 0;
    /** The player picks the decoder. */
    public static final int DECODER_TYPE_AUTO = 0;

    public static int getDefaultVideoRatio(Context context) {
        // An unset key gives VIDEO_RATIO_ORIGINAL, which is 0.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_VIDEO_RATIO, VIDEO_RATIO_ORIGINAL);
    }

    public static int getVideoDecoderType(Context context) {
        // An unset key gives DECODER_TYPE_AUTO, also 0.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_DECODER_TYPE, DECODER_TYPE_AUTO);
    }
}
