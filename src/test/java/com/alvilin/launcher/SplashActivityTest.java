/*
 * Builds SplashActivity on its own, waits for its picture, moves the clock past the 3-second
 * display and checks that it then opens MainActivity with the app-start extra and finishes itself.
 */
package com.alvilin.launcher;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alvilin.testhost.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void showsSplashPictureThenOpensHome() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Waits.until(() -> splash.getImageView().getDrawable() != null);
        // 3100 ms moves the clock just past the 3-second display time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));

        Intent next = shadowOf(splash).getNextStartedActivity();
        // Other activities may be started before the home, so intents are taken in order until
        // MainActivity's turns up or none are left.
        while (next != null && !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(next);
        assertTrue(next.hasExtra("intent.extra.APP_START"));
        assertTrue(splash.isFinishing());
    }
}
