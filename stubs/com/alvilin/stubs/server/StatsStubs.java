// Stand-in for the statistics server. POST /statistics takes one record (a JSON object) or a JSON
// array of them and keeps them in memory in arrival order; GET /statistics[?stat_id=X] answers the
// kept records (only those with that stat_id when given) as a JSON array. A test in the same
// process reads them with records(statId).
package com.alvilin.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StatsStubs {
    private static final List<JsonObject> RECORDS = new CopyOnWriteArrayList<>();

    private StatsStubs() {
    }

    public static void register() {
        LocalServer.route("/statistics", ex -> {
            if ("POST".equals(ex.getRequestMethod())) {
                JsonElement body = JsonParser.parseString(read(ex.getRequestBody()));
                JsonArray list = body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
                if (body.isJsonObject()) {
                    list.add(body);
                }
                for (JsonElement record : list) {
                    RECORDS.add(record.getAsJsonObject());
                }
                LocalServer.reply(ex, 200, "application/json; charset=utf-8", "{\"code\":0,\"count\":" + list.size() + "}");
                return;
            }
            JsonArray out = new JsonArray();
            for (JsonObject record : records(LocalServer.query(ex).get("stat_id"))) {
                out.add(record);
            }
            LocalServer.reply(ex, 200, "application/json; charset=utf-8", out.toString());
        });
    }

    /** The kept records with that stat_id (all when statId is null). */
    public static List<JsonObject> records(String statId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject record : RECORDS) {
            JsonElement id = record.get("stat_id");
            if (statId == null || (id != null && id.isJsonPrimitive() && statId.equals(id.getAsString()))) {
                out.add(record);
            }
        }
        return out;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
