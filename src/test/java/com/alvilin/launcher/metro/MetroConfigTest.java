/*
 * Checks where the metro home config comes from: the cache, then the bundled asset, then the
 * server. It also checks how MetroUtils validates a config, and that the privacy screen shows the
 * server's text or falls back to the asset. The host is switched between a loopback port with
 * nothing on it and the LocalServer stub, to force each source. The Pages recorder captures the
 * labels that MetroController shows. validMetroRules makes one edit at a time to the bundled
 * metro.json and expects each edit to be rejected. The helpers read assets through the Robolectric
 * application and wait through Waits.until with a 40 ms Duration.
 */
package com.alvilin.launcher.metro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import android.widget.TextView;

import com.alvilin.critical.urlparams.UrlParamsModel;
import com.alvilin.launcher.R;
import com.alvilin.launcher.config.LauncherConfig;
import com.alvilin.launcher.config.Tab;
import com.alvilin.launcher.metro2.MetroUtils;
import com.alvilin.launcher.privacy.PrivacyDetailActivity;
import com.alvilin.launcher.widget.PageContainer;
import com.alvilin.stubs.server.LocalServer;
import com.alvilin.testhost.Waits;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MetroConfigTest {
    /**
     * Nothing listens on port 1 of loopback, so every request to this host fails and the code
     * under test must use its cache or asset.
     */
    private static final String DEAD_HOST = "http://127.0.0.1:1";

    /** Records the second tab's label of every config the controller shows. */
    static class Pages implements PageContainer {
        /**
         * Labels in the order they were shown. The test compares the list's toString, so both
         * order and duplicates matter.
         */
        final List<String> shown = new ArrayList<>();

        /**
         * Only tab index 1 is recorded, matching addPages, so replacing any other tab leaves the
         * list unchanged.
         */
        @Override public void replacePage(Tab tab) { if (tab.getIndex() == 1) shown.add(tab.getLabel()); }
        /**
         * Expects every config to hold at least two tabs; a shorter list throws here.
         */
        @Override public void addPages(List<Tab> tabs) { shown.add(tabs.get(1).getLabel()); }
        @Override public void clearPages() { }
        @Override public void setBackground(String background) { }
        @Override public void forceRefreshPage(Tab tab) { }
    }

    @Test
    public void configComesFromCacheThenAssetThenServer() {
        MetroController controller = MetroController.getInstance();
        // Clears any saved config so the first start has no cache to read.
        MetroUtils.clearMetro();
        UrlParamsModel.setHost(DEAD_HOST);
        Pages pages = new Pages();
        controller.init();
        controller.setPageView(pages);
        controller.start();
        waitFor(() -> !pages.shown.isEmpty());
        // A single entry shows that the asset was shown once and nothing replaced it before the
        // check.
        assertEquals("[应用]", pages.shown.toString());          // nothing cached, server down: the asset

        UrlParamsModel.setHost(LocalServer.start());
        // Once the host is live, the test expects the server's label to appear in the list after
        // stopSync.
        controller.stopSync();
        waitFor(() -> pages.shown.contains("应用与工具"));
        assertTrue(pages.shown.toString(), pages.shown.contains("应用与工具"));  // the server's newer config
        controller.release();

        // With the server down again, a fresh init must show only the server's label. This proves
        // the earlier fetch was saved and is preferred over the asset.
        UrlParamsModel.setHost(DEAD_HOST);
        Pages next = new Pages();
        controller.init();
        controller.setPageView(next);
        controller.start();
        waitFor(() -> !next.shown.isEmpty());
        assertEquals("[应用与工具]", next.shown.toString());     // the saved server config wins over the asset
        controller.release();
    }

    @Test
    public void validMetroRules() throws Exception {
        JsonObject asset = assetConfig();
        // The unedited asset must pass, so each rejection below comes from its single edit.
        assertTrue(MetroUtils.isValidMetro(LauncherConfig.parse(asset.toString())));

        JsonObject noLabel = assetConfig();
        tab(noLabel, 1).remove("label");
        assertFalse(MetroUtils.isValidMetro(LauncherConfig.parse(noLabel.toString())));

        JsonObject noAction = assetConfig();
        cell(noAction, 1, 0).getAsJsonObject("content").remove("action");
        assertFalse(MetroUtils.isValidMetro(LauncherConfig.parse(noAction.toString())));

        JsonObject gap = assetConfig();
        location(gap, 1, 1).addProperty("x", 3);              // row 1 runs 1, 3
        assertFalse(MetroUtils.isValidMetro(LauncherConfig.parse(gap.toString())));

        JsonObject thirdRow = assetConfig();
        // Moving the fourth cell to y 3 puts it on a third row, which is expected to make the
        // config invalid.
        location(thirdRow, 1, 3).addProperty("y", 3);
        assertFalse(MetroUtils.isValidMetro(LauncherConfig.parse(thirdRow.toString())));

        JsonObject wideSecondRow = assetConfig();
        location(wideSecondRow, 1, 2).addProperty("w", 2);    // row 2 wider than row 1 above it
        assertFalse(MetroUtils.isValidMetro(LauncherConfig.parse(wideSecondRow.toString())));
    }

    @Test
    public void privacyTextFromServerElseAsset() throws Exception {
        UrlParamsModel.setHost(LocalServer.start());
        TextView online = privacyText();
        // The online text starts with a marker that only the stub server serves, so the check
        // tells it apart from the asset.
        assertTrue(online.getText().toString(), online.getText().toString().startsWith("隐私政策（在线版）"));

        UrlParamsModel.setHost(DEAD_HOST);
        TextView local = privacyText();
        // With the server down, the whole privacy.txt asset must appear unchanged.
        assertEquals(read("privacy.txt"), local.getText().toString());
    }

    private static TextView privacyText() {
        // setup drives the activity through create, start and resume, so the screen begins loading
        // its text.
        PrivacyDetailActivity activity = Robolectric.buildActivity(PrivacyDetailActivity.class).setup().get();
        TextView text = activity.findViewById(R.id.content);
        waitFor(() -> text.getText().length() > 0);
        return text;
    }

    private static JsonObject assetConfig() throws Exception {
        return JsonParser.parseString(read("metro.json")).getAsJsonObject();
    }

    private static JsonObject tab(JsonObject config, int tab) {
        // Index 1 is the second tab, the one whose label the Pages recorder tracks.
        return config.getAsJsonArray("tabs").get(tab).getAsJsonObject();
    }

    private static JsonObject cell(JsonObject config, int tab, int cell) {
        JsonArray cells = tab(config, tab).getAsJsonArray("cells");
        return cells.get(cell).getAsJsonObject();
    }

    private static JsonObject location(JsonObject config, int tab, int cell) {
        return cell(config, tab, cell).getAsJsonObject("location");
    }

    private static String read(String asset) throws Exception {
        // try-with-resources closes the asset stream. The bytes are decoded as UTF-8 so that
        // non-ASCII labels compare correctly.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(asset)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void waitFor(Callable<Boolean> done) {
        Waits.until(done, Duration.ofMillis(40));
    }
}
