// Stand-in for the launcher config server and the privacy text server: serves the home screen's
// config (stubs/data/launcher.json) and the privacy text (stubs/data/privacy.txt) on the local server.
package com.alvilin.stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class LauncherStubs {

    public static void register() {
        // GET /launcher_config: the config, or 304 when the request's If-Modified-Since is its lastModify.
        LocalServer.route("/launcher_config", ex -> {
            String body = read("launcher.json");
            JsonObject config = JsonParser.parseString(body).getAsJsonObject();
            String lastModify = config.has("lastModify") ? config.get("lastModify").getAsString() : "";
            if (lastModify.equals(ex.getRequestHeaders().getFirst("If-Modified-Since"))) {
                LocalServer.reply(ex, 304, "application/json", "");
                return;
            }
            ex.getResponseHeaders().set("Last-Modified", lastModify);
            LocalServer.reply(ex, 200, "application/json; charset=utf-8", body);
        });
        LocalServer.route("/privacy", ex -> LocalServer.reply(ex, 200, "text/plain; charset=utf-8", read("privacy.txt")));
    }

    static String read(String name) throws IOException {
        File file = new File(new File(System.getProperty("stubs.dir", "stubs"), "data"), name);
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
