// Stand-in for the config servers of the app's foundation: the URL params (key -> URL) and the
// online params (key -> value), both read from stubs/data/params.json on each request (the online
// param websocket names the QR socket stand-in).
package com.alvilin.stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class InfraStubs {

    public static void register() {
        // GET /url_params: the URL params object; GET /online_params[?keys=a,b]: the online params,
        // only the named ones when keys is given.
        LocalServer.route("/url_params", ex -> LocalServer.reply(ex, 200, "application/json; charset=utf-8",
                data().getAsJsonObject("url_params").toString()));
        LocalServer.route("/online_params", ex -> {
            JsonObject params = data().getAsJsonObject("online_params");
            // "websocket": the QR login/pay socket stand-in (QrSocketServer) on its port.
            params.addProperty("websocket", "http://127.0.0.1:" + Integer.getInteger("socket.server.port", 8766));
            String keys = LocalServer.query(ex).get("keys");
            if (keys != null) {
                JsonObject some = new JsonObject();
                for (String key : keys.split(",")) {
                    if (params.has(key)) {
                        some.add(key, params.get(key));
                    }
                }
                params = some;
            }
            LocalServer.reply(ex, 200, "application/json; charset=utf-8", params.toString());
        });
    }

    /** The data file: system property stubs.dir, else stubs/ under the working directory. */
    private static JsonObject data() throws IOException {
        File file = new File(new File(System.getProperty("stubs.dir", "stubs"), "data"), "params.json");
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }
}
