/*
 * Robolectric tests of the image loader. The first runs a full load of a local PNG file through
 * Glide into a SimpleTarget and waits across threads for the result. The second calls
 * PreloadListener's failure path directly, with a null exception, and checks synchronously that
 * the request's callback is told.
 */
package com.alvilin.common.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.alvilin.testhost.Waits;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    /** The loader fetches an image URL and hands its bitmap to the caller's target. */
    @Test
    public void loadDeliversBitmapToTarget() throws Exception {
        // A set-up activity is the context passed to load.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An 8x6 red image; width 8 and a red pixel at (3,3) are what the asserts look for after
        // the round trip.
        Bitmap source = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        File file = File.createTempFile("poster", ".png");
        FileOutputStream out = new FileOutputStream(file);
        source.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        final Drawable[] got = new Drawable[1];
        // Integer.MIN_VALUE for both sizes is Glide's SIZE_ORIGINAL, so the bitmap is not resized
        // and keeps its width of 8.
        SimpleTarget<Drawable> target = new SimpleTarget<Drawable>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                got[0] = resource;
            }
        };

        ImageLoader.getInstance().load(activity, target,
                new ImageRequest.Builder().setUrl(file.toURI().toString()).setSkipMemoryCache(true).build());
        // Delivery happens asynchronously, so the test polls until the target has been filled.
        Waits.until(() -> got[0] != null);

        Bitmap bitmap = ((BitmapDrawable) got[0]).getBitmap();
        assertEquals(8, bitmap.getWidth());
        // PNG is lossless even at quality 100, so the pixel stays exactly red.
        assertEquals(Color.RED, bitmap.getPixel(3, 3));
    }

    /** A preload failure reported without an exception (Glide allows null) still reaches the request's callback. */
    @Test
    public void preloadFailureWithoutExceptionReachesCallback() {
        final boolean[] told = new boolean[1];
        ImageRequest request = new ImageRequest.Builder().setUrl("http://127.0.0.1/none.png").setCallback(new LoadCallback() {
            @Override
            public void onSuccess(Drawable drawable) {
            }

            @Override
            public void onFailure(String message) {
                told[0] = true;
            }
        }).build();
        // A null exception, a null target and isFirstResource true; onFailure must still reach the
        // request's callback.
        new PreloadListener(request).onLoadFailed(null, request.url, null, true);
        assertTrue(told[0]);
    }
}
