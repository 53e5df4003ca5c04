// Stand-in for the launcher config server and the privacy text server: serves the home screen's
// config (stubs/data/launcher.json), its tiles' timed items and its recommend tabs' columns (the
// programs of stubs/data/programs.json via ContentStubs) and the privacy text (stubs/data/privacy.txt)
// on the local server.
package com.alvilin.stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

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
        // POST /cell_update?cell_id=ID (a tile's "url", appended by the tile): the item of that cell's
        // "timed" list in launcher.json whose time window holds now, art paths on this server; 204 when none.
        LocalServer.route("/cell_update", ex -> {
            try {
                JSONObject item = timedItem(LocalServer.query(ex).get("cell_id"), System.currentTimeMillis(),
                        "http://" + ex.getRequestHeaders().getFirst("Host"));
                LocalServer.reply(ex, item == null ? 204 : 200, "application/json; charset=utf-8", item == null ? "" : item.toString());
            } catch (Exception e) {
                LocalServer.reply(ex, 500, "text/plain", String.valueOf(e));
            }
        });
        // GET /recommend_layout?tab=TYPE: the "recommend_programs" of the tab whose recommend_type is TYPE,
        // as the content API writes programs; 404 when no tab has that type.
        LocalServer.route("/recommend_layout", ex -> {
            try {
                JSONArray programs = recommendPrograms(LocalServer.query(ex).get("tab"), "http://" + ex.getRequestHeaders().getFirst("Host"));
                LocalServer.reply(ex, programs == null ? 404 : 200, "application/json; charset=utf-8", programs == null ? "" : programs.toString());
            } catch (Exception e) {
                LocalServer.reply(ex, 500, "text/plain", String.valueOf(e));
            }
        });
        LocalServer.route("/privacy", ex -> LocalServer.reply(ex, 200, "text/plain; charset=utf-8", read("privacy.txt")));
    }

    static JSONObject timedItem(String cellId, long now, String host) throws Exception {
        JSONArray tabs = new JSONObject(read("launcher.json")).getJSONArray("tabs");
        for (int i = 0; i < tabs.length(); i++) {
            JSONArray cells = tabs.getJSONObject(i).getJSONArray("cells");
            for (int j = 0; j < cells.length(); j++) {
                JSONArray timed = cells.getJSONObject(j).optJSONArray("timed");
                if (timed == null || !cells.getJSONObject(j).getString("id").equals(cellId)) {
                    continue;
                }
                for (int k = 0; k < timed.length(); k++) {
                    JSONObject item = timed.getJSONObject(k);
                    long end = item.optLong("end_time");
                    if (now > item.optLong("start_time") && (end <= 0 || now < end)) {
                        JSONObject content = item.getJSONObject("content");
                        if (content.optString("background").startsWith("/")) {
                            content.put("background", host + content.getString("background"));
                        }
                        return item;
                    }
                }
            }
        }
        return null;
    }

    static JSONArray recommendPrograms(String type, String host) throws Exception {
        JSONArray tabs = new JSONObject(read("launcher.json")).getJSONArray("tabs");
        for (int i = 0; i < tabs.length(); i++) {
            JSONObject tab = tabs.getJSONObject(i);
            if (tab.has("recommend_type") && tab.getString("recommend_type").equals(type)) {
                JSONArray ids = tab.getJSONArray("recommend_programs");
                JSONArray out = new JSONArray();
                for (int j = 0; j < ids.length(); j++) {
                    out.put(ContentStubs.programOut(ContentStubs.program(ids.getString(j)), host, false));
                }
                return out;
            }
        }
        return null;
    }

    static String read(String name) throws IOException {
        File file = new File(new File(System.getProperty("stubs.dir", "stubs"), "data"), name);
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
