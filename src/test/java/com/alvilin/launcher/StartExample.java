/*
 * Not a check but a runnable example: it starts the home as startHome does, passes the splash,
 * waits for the server's content, then prints the tabs, each page's tiles and whether the privacy
 * dialog showed. NATIVE graphics mode makes drawing the decor view render real pixels, which are
 * saved as a PNG under target/. It ends by pressing RIGHT twice from the search bar and printing
 * the focused view's resource name each time and whether the green focus background shows.
 */
package com.alvilin.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command's example: launches the home screen as the launcher starts it, with the
 * stand-in servers of stubs/ running, prints its tabs and tiles and saves target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        MainActivity activity = HomeTestSupport.startHome().get();
        // Passing the splash first gives the privacy dialog its chance to show before the printout
        // reports on it.
        HomeTestSupport.passSplash(activity);
        // the server's timed tile and recommend columns
        HomeTestSupport.waitFor(() -> HomeTestSupport.pageTexts(activity).size() == 3
                && HomeTestSupport.pageTexts(activity).get(2).contains("小熊冒险"));
        System.out.println("Tabs: " + HomeTestSupport.tabTitles(activity));
        List<List<String>> pages = HomeTestSupport.pageTexts(activity);
        for (int i = 0; i < pages.size(); i++) {
            System.out.println("Page " + (i + 1) + " tiles: " + pages.get(i));
        }
        System.out.println("Privacy dialog on first start: " + (HomeTestSupport.privacyDialog() != null ? "shown" : "not shown"));
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size after layout, which follows from the configured
        // 1280x720 dp screen.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory the test runs in.
        File png = new File("target/home-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        // The remote's RIGHT from the search bar walks the top bar; the points bar shows its focus look.
        activity.findViewById(R.id.search_bar).requestFocus();
        for (int i = 0; i < 2; i++) {
            HomeTestSupport.remoteKey(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
            // The focused view's id is printed by its resource entry name.
            System.out.println("D-pad RIGHT: " + activity.getResources().getResourceEntryName(decor.findFocus().getId()));
        }
        boolean look = activity.findViewById(R.id.home_tog_bg_green).getVisibility() == View.VISIBLE;
        System.out.println("Points bar focus look (green background): " + (look ? "shown" : "hidden"));
    }
}
