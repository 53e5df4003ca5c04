/*
 * Checks how UrlParamsModel builds URLs. Before the server's URL params are loaded, a name is
 * joined to the host the app set. UrlParamsController.update then fetches the params from that
 * host. The prepare listener fires, the refresh flag is cleared, and names resolve to the loaded
 * URLs and host keys.
 */
package com.alvilin.critical.urlparams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvilin.stubs.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The URL setting: host from the app's setting, URL params from the server, listener told. */
@RunWith(RobolectricTestRunner.class)
public class UrlParamsManagerTest {

    @Test
    public void updateLoadsUrlParamsFromTheHost() throws Exception {
        String base = LocalServer.start();
        // The host is given with a trailing slash, yet the expected URL has one slash, so the join
        // must not double it.
        UrlParamsModel.setHost(base + "/");
        assertEquals(base + "/cell_update", UrlParamsModel.getHttpUrl("cell_update"));

        final CountDownLatch prepared = new CountDownLatch(1);
        UrlParamsModel.setUrlParamsPrepareListener(prepared::countDown);
        // Forces update to fetch even if an earlier test already loaded the params.
        UrlParamsManager.needRefresh = true;
        UrlParamsController.getInstance().update();
        assertTrue(prepared.await(10, TimeUnit.SECONDS));
        // The listener is static, so it is cleared to keep later tests from counting down this
        // latch.
        UrlParamsModel.setUrlParamsPrepareListener(null);

        assertTrue(UrlParamsModel.isUrlParamsPrepared());
        assertFalse(UrlParamsManager.needRefresh);
        assertEquals(base + "/online_params", UrlParamsModel.getHttpUrl("online_params"));
        assertEquals(base, UrlParamsModel.getHttpHostKey("online_params"));
    }
}
