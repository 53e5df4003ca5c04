/*
 * Sends GET requests through the HttpConnectManager singleton to the local server and checks the
 * response states. doGet returns at once whether it took the request, and the Response arrives
 * later through the request's listener, which puts it on a queue the test waits on. The first test
 * sends the same Request twice. The Last-Modified value stored from the first reply is sent back
 * on the second, so the server can answer 304.
 */
package com.alvilin.critical.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvilin.stubs.server.LocalServer;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** Requests to the local server: query params, Last-Modified round trip, failure states. */
@RunWith(RobolectricTestRunner.class)
public class HttpConnectManagerTest {
    /**
     * ArrayBlockingQueue.add throws once four responses are waiting, so each test must take the
     * responses it causes.
     */
    private final BlockingQueue<Response> responses = new ArrayBlockingQueue<>(4);
    private final OnRequestListener listener = (request, type, response) -> responses.add(response);

    /**
     * poll returns null after 10 seconds with no callback, so a response that never arrives fails
     * at the caller's getState with a NullPointerException.
     */
    private Response get(Request request) throws InterruptedException {
        request.setOnRequestListener(listener);
        assertTrue(HttpConnectManager.getInstance().doGet(request));
        return responses.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void lastModifiedIsSentBackAndNotModifiedHasNoData() throws Exception {
        String base = LocalServer.start();
        LocalServer.route("/infra_test_lm", ex -> {
            // The first request carries no If-Modified-Since, so it gets 200 with the query
            // echoed. A request echoing v1 gets 304 with an empty body.
            boolean same = "v1".equals(ex.getRequestHeaders().getFirst("If-Modified-Since"));
            ex.getResponseHeaders().set("Last-Modified", "v1");
            LocalServer.reply(ex, same ? 304 : 200, "text/plain", same ? "" : "q=" + LocalServer.query(ex).get("q"));
        });
        Request request = new Request(base + "/infra_test_lm");
        // The space in "a b" must be encoded on the way out and decoded by the server, which
        // echoes "q=a b".
        request.addUriParam(new BasicNameValuePair("q", "a b"));
        Response first = get(request);
        assertEquals(Response.STATE_OK, first.getState());
        assertEquals("q=a b", first.getResultData());
        assertEquals("v1", request.getLastModified());

        // Reusing the same Request sends the stored v1, so this reply is the 304 branch.
        Response second = get(request);
        assertEquals(Response.STATE_NOT_MODIFIED, second.getState());
        assertNull(second.getResultData());
    }

    @Test
    public void failuresAndInvalidRequests() throws Exception {
        String base = LocalServer.start();
        // doGet still accepts a request to an unrouted path. The failure comes back through the
        // listener as STATE_FAILED.
        assertEquals(Response.STATE_FAILED, get(new Request(base + "/no_such_route")).getState());

        Request gone = new Request(base + "/url_params");
        gone.setInvalid(true);
        // An invalid request, or one built without a URL, is refused outright: doGet returns
        // false.
        assertFalse(HttpConnectManager.getInstance().doGet(gone));
        assertFalse(HttpConnectManager.getInstance().doGet(new Request()));
    }
}
