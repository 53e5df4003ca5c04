/*
 * Runs the online params load end to end. The URL host is set to the local server, and a parser is
 * registered for the key request_page_size. OnlineParamsManager then fetches the params, so
 * OnlineParamsLoader hands that value to the waiting parser and keeps the rest for later lookups.
 */
package com.alvilin.critical.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvilin.base.setting.OnlineParamsLoader;
import com.alvilin.base.setting.ParamParser;
import com.alvilin.critical.urlparams.UrlParamsModel;
import com.alvilin.stubs.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The online params come from the local server through HttpConnectManager into OnlineParamsLoader. */
@RunWith(RobolectricTestRunner.class)
public class OnlineParamsManagerTest {

    @Test
    public void paramsFromServerReachWaitingParser() throws Exception {
        // sLoaded is static, so it is reset through reflection to start from the not-loaded state
        // whatever earlier tests in the process did.
        Field loaded = OnlineParamsLoader.class.getDeclaredField("sLoaded");
        loaded.setAccessible(true);
        loaded.set(null, false);
        UrlParamsModel.setHost(LocalServer.start());
        final BlockingQueue<String> parsed = new ArrayBlockingQueue<>(1);
        // The parser is registered before the fetch and receives the raw string. String.valueOf
        // turns null into "null", so a missing key fails the comparison instead of add throwing on
        // a null element.
        OnlineParamsLoader.readParamConfig(new ParamParser("request_page_size") {
            @Override
            public void parse(String value) {
                parsed.add(String.valueOf(value));
            }
        });

        assertTrue(OnlineParamsManager.getOnlineParamsFromServer());
        assertEquals("{\"programs_page_size\":200}", parsed.poll(10, TimeUnit.SECONDS));
        // A result other than the default 0 shows the fetched params were kept for lookup by key.
        assertEquals(300000, OnlineParamsLoader.getInt("metro_force_refresh_interval", 0));
    }
}
