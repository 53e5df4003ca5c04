/*
 * Robolectric tests of OnlineParamsLoader. Saving a JSON object replaces the whole stored set, and
 * saving text that is not JSON returns false. Typed getters fall back to a default. Parsers
 * registered through readParamConfig get their value either at once from the kept set (when
 * cached) or when the next fetch is saved. Each test first resets the application context and the
 * private sLoaded flag.
 */
package com.alvilin.base.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Online parameters: kept from the server's JSON, read by type, handed to waiting parsers. */
@RunWith(RobolectricTestRunner.class)
public class OnlineParamsLoaderTest {

    /**
     * A parser that records every value it is handed, in order, so tests can check both how often
     * it is called and with what.
     */
    static class Recorder extends ParamParser {
        final List<String> values = new ArrayList<String>();

        Recorder(String key, boolean isCache) {
            super(key, isCache);
        }

        @Override
        public void parse(String value) {
            values.add(value);
        }
    }

    @Before
    public void setUp() throws Exception {
        // statics live across tests in one sandbox: start each test from a fresh run
        Field context = ApplicationInfo.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, null);
        ApplicationInfo.init(RuntimeEnvironment.getApplication());
        // Resetting sLoaded to false means no fetch has been saved in this run yet.
        Field loaded = OnlineParamsLoader.class.getDeclaredField("sLoaded");
        loaded.setAccessible(true);
        loaded.set(null, false);
    }

    @Test
    public void serverParamsAreKeptAndReadByType() throws Exception {
        // Returns true for a JSON object; values of every type are kept, and nested objects are
        // kept as JSON text.
        assertTrue(OnlineParamsLoader.saveParams("{\"get_uuid_delay_time\":30000,\"websocket\":\"ws://127.0.0.1:1\","
                + "\"request_page_size\":{\"tv\":30},\"show_mini_video\":\"x\"}"));
        assertEquals(30000, OnlineParamsLoader.getInt("get_uuid_delay_time", 10000));
        assertEquals("ws://127.0.0.1:1", OnlineParamsLoader.getString("websocket"));
        // getJson returns the nested object as text, which is parsed again here to read tv = 30.
        assertEquals(30, new JSONObject(OnlineParamsLoader.getJson("request_page_size")).optInt("tv"), 0);
        // not a number, or absent: the caller's default
        assertEquals(7, OnlineParamsLoader.getInt("show_mini_video", 7));
        // The one-argument getInt defaults to 0 for a missing key.
        assertEquals(0, OnlineParamsLoader.getInt("show_buy_vip_button"));
        // a new fetch replaces the old set; text that is no JSON object changes nothing
        OnlineParamsLoader.saveParams("{\"websocket\":\"ws://127.0.0.1:2\"}");
        assertFalse(OnlineParamsLoader.saveParams("not json"));
        assertEquals("ws://127.0.0.1:2", OnlineParamsLoader.getString("websocket"));
        // The key from the first set is absent from the new one, so it is gone: a save replaces
        // the set rather than merging into it.
        assertNull(OnlineParamsLoader.getString("get_uuid_delay_time"));
    }

    @Test
    public void cachedParserReadsAtOnceOthersWaitForTheServer() {
        // Saving keeps "old" but also marks a fetch as done; the setLoaded call below undoes that
        // mark.
        OnlineParamsLoader.saveParams("{\"metro_item_config\":\"old\"}");
        setLoaded(false); // a new run: the kept values are from an earlier one
        Recorder cached = new Recorder("metro_item_config", true);
        Recorder waiting = new Recorder("metro_item_config", false);
        // The cached parser is served the kept value at once; the non-cached one waits, because no
        // fetch has come in during this run.
        OnlineParamsLoader.readParamConfig(cached);
        OnlineParamsLoader.readParamConfig(waiting);
        assertEquals("[old]", cached.values.toString());
        assertTrue(waiting.values.isEmpty());

        // The fetch hands "new" only to the waiting parser; the cached one was already served.
        OnlineParamsLoader.saveParams("{\"metro_item_config\":\"new\"}");
        assertEquals("[old]", cached.values.toString());
        assertEquals("[new]", waiting.values.toString());
        // handed over once; after the fetch a new parser gets the value at once
        OnlineParamsLoader.saveParams("{}");
        assertEquals("[new]", waiting.values.toString());
        Recorder late = new Recorder("metro_item_config", false);
        OnlineParamsLoader.readParamConfig(late);
        // The key is missing from the last saved set, so the late parser is handed null, which the
        // list prints as "null".
        assertEquals("[null]", late.values.toString());
    }

    /**
     * Writes the private flag by reflection; any failure becomes an AssertionError so the test
     * stops rather than running on.
     */
    private static void setLoaded(boolean value) {
        try {
            Field loaded = OnlineParamsLoader.class.getDeclaredField("sLoaded");
            loaded.setAccessible(true);
            loaded.set(null, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
