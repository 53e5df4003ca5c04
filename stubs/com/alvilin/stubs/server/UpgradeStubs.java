// Stand-in for the upgrade server and the eye-protect lock page.
// GET /upgrade?package=P&version_code=N answers the newest version of P from stubs/data/upgrade.json
// (version_code, version, url of its APK, release_notes, force, min_version_code) when it is newer
// than N, else {}; GET /upgrade/apk serves a placeholder APK body of apk_size bytes (Range honoured);
// GET /eye_protect_lock serves a page whose button calls OpenTV.unLock().
package com.alvilin.stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public final class UpgradeStubs {
    private UpgradeStubs() {
    }

    public static void register() {
        LocalServer.route("/upgrade/apk", UpgradeStubs::serveApk);
        LocalServer.route("/upgrade", ex -> {
            Map<String, String> q = LocalServer.query(ex);
            JsonObject data = data();
            JsonObject out = new JsonObject();
            if (data.get("package").getAsString().equals(q.get("package"))
                    && data.get("version_code").getAsInt() > parse(q.get("version_code"))) {
                out = data.deepCopy();
                out.remove("apk_size");
                out.addProperty("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/upgrade/apk");
            }
            LocalServer.reply(ex, 200, "application/json; charset=utf-8", out.toString());
        });
        LocalServer.route("/eye_protect_lock", ex -> LocalServer.reply(ex, 200, "text/html; charset=utf-8",
                "<html><body style=\"background:#1b1e24\"><button autofocus onclick=\"OpenTV.unLock()\">"
                        + "关闭护眼模式</button></body></html>"));
    }

    static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static JsonObject data() throws IOException {
        File file = new File(System.getProperty("stubs.dir", "stubs"), "data/upgrade.json");
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static void serveApk(HttpExchange ex) throws IOException {
        int size = data().get("apk_size").getAsInt();
        int from = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && range.indexOf('-') > 6) {
            from = Math.min(size, parse(range.substring(6, range.indexOf('-'))));
        }
        byte[] body = new byte[size - from];
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(from > 0 ? 206 : 200, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
