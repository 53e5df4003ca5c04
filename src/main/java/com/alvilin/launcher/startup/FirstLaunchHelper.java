/*
 * Keeps two boolean flags in a private preferences file and loads splash and bundled pictures.
 * Both flags read true until they are written as false, so a fresh install or cleared app data
 * counts as a first start. loadSplashImage hands its work to a background thread that reports
 * through ImageLoadListener. loadBitmap and decodeBitmap block the caller and return null on any
 * failure instead of throwing.
 */
package com.alvilin.launcher.startup;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;

/**
 * First-start flags and the splash picture loading of the home screen.
 */
public class FirstLaunchHelper {
    /**
     * This names the preferences file. It has the same text as one of the keys, but file names and
     * keys are separate namespaces.
     */
    private static final String PREF = "first_launch";

    public static boolean isFirstLaunch(Context context) {
        // The default is true, so this reports a first launch until setFirstLaunch(context, false)
        // has been stored.
        return prefs(context).getBoolean("first_launch", true);
    }

    public static void setFirstLaunch(Context context, boolean first) {
        // apply() updates the in-memory preferences at once, so the next read sees the value, and
        // writes to disk asynchronously.
        prefs(context).edit().putBoolean("first_launch", first).apply();
    }

    public static boolean isFirstTimeInApp(Context context) {
        return prefs(context).getBoolean("first_time_in_app", true);
    }

    public static void setFirstTimeInApp(Context context, boolean first) {
        prefs(context).edit().putBoolean("first_time_in_app", first).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    /**
     * Loads the splash bitmap on its own thread; the listener is called on that thread.
     */
    public static void loadSplashImage(Context context, ImageLoadListener listener, boolean ignoreCache) {
        new SplashImageLoadThread(ignoreCache, context, listener).start();
    }

    /**
     * Blocking load of a local path or URL; null when it cannot be loaded. Off the main thread only.
     */
    public static Bitmap loadBitmap(Context context, String url) {
        try {
            // submit().get() blocks until Glide finishes. The application context keeps the
            // request from being tied to any activity's lifecycle.
            return Glide.with(context.getApplicationContext()).asBitmap().load(url).submit().get();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes a bundled picture at no more than width x height; a drawable that is no bitmap file is
     * drawn at that size. Null when it cannot be had (e.g. out of memory).
     */
    public static Bitmap decodeBitmap(Resources res, int resId, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only measures the picture and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, resId, options);
            if (options.outWidth > 0 && options.outHeight > 0) {
                int sample = 1;
                // The sample doubles while the halved picture still covers the target in both
                // directions. For 1920x1080 into 500x300, sample 2 gives 960x540, and 4 would give
                // a width of 480, which is below 500, so the decode uses 2.
                while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                    sample *= 2;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sample;
                return BitmapFactory.decodeResource(res, resId, options);
            }
            // Zero bounds mean the resource is no bitmap file, for example a vector or shape
            // drawable, so it is drawn onto an ARGB_8888 canvas of exactly width x height.
            Drawable drawable = res.getDrawable(resId);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(new Canvas(bitmap));
            return bitmap;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
