/*
 * Stand-in for the content API (programs, episodes, recommendations, subjects, actors) on the
 * local server. It answers from stubs/data/programs.json by the request's parameters.
 */
package com.alvilin.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Answers the program, episode, recommendation, subject and actor routes from programs.json on the
 * local server; data() reads the file once and keeps it for the process, so edits to the file are
 * seen only after a restart. Posters are flat colour images picked by a hash of the requested
 * path, and a program, subject or actor that is not in the file gives 404 with an error JSON.
 */
public final class ContentStubs {
    private static JSONObject sData;

    private ContentStubs() {
    }

    /** Registers the routes program_info, program_episodes, program_recommend, subject_list, actor_info, poster. */
    public static void register() {
        LocalServer.route("/program_info", new Json() {
            JSONObject answer(Map<String, String> q, String host) throws Exception {
                JSONObject p = program(q.get("program_id"));
                return p == null ? null : programOut(p, host, false);
            }
        });
        LocalServer.route("/program_episodes", new Json() {
            JSONObject answer(Map<String, String> q, String host) throws Exception {
                JSONObject p = program(q.get("program_id"));
                if (p == null) {
                    return null;
                }
                JSONArray all = p.optJSONArray("episodes");
                int page = Math.max(1, intOf(q.get("page"), 1));
                int size = Math.max(1, intOf(q.get("page_size"), 50));
                JSONArray out = new JSONArray();
                for (int i = (page - 1) * size; i < all.length() && i < page * size; i++) {
                    out.put(all.get(i));
                }
                return new JSONObject().put("total", all.length()).put("page", page).put("data", out);
            }
        });
        LocalServer.route("/program_recommend", new Json() {
            JSONObject answer(Map<String, String> q, String host) throws Exception {
                JSONObject p = program(q.get("program_id"));
                return p == null ? null : new JSONObject().put("data", recommend(p, intOf(q.get("size"), 6), host));
            }
        });
        LocalServer.route("/subject_list", new Json() {
            JSONObject answer(Map<String, String> q, String host) throws Exception {
                JSONObject s = find(data().getJSONArray("subjects"), q.get("subject_id"));
                if (s == null) {
                    return null;
                }
                JSONArray list = new JSONArray();
                JSONArray ids = s.getJSONArray("programs");
                for (int i = 0; i < ids.length(); i++) {
                    list.put(programOut(program(ids.getString(i)), host, false));
                }
                return new JSONObject().put("title", s.getString("title"))
                        .put("background_url", host + s.getString("background")).put("data", list);
            }
        });
        LocalServer.route("/actor_info", new Json() {
            JSONObject answer(Map<String, String> q, String host) throws Exception {
                String key = q.containsKey("actor_id") ? q.get("actor_id") : q.get("actor_name");
                JSONObject a = find(data().getJSONArray("actors"), key);
                if (a == null) {
                    a = findByName(data().getJSONArray("actors"), key);
                }
                if (a == null) {
                    return null;
                }
                JSONArray list = new JSONArray();
                JSONArray all = data().getJSONArray("programs");
                for (int i = 0; i < all.length(); i++) {
                    if (contains(all.getJSONObject(i).getJSONArray("actors"), a.getString("id"))) {
                        list.put(programOut(all.getJSONObject(i), host, false));
                    }
                }
                return new JSONObject().put("id", a.getString("id")).put("name", a.getString("name"))
                        .put("description", a.getString("description"))
                        .put("image_url", host + a.getString("image")).put("data", list);
            }
        });
        LocalServer.route("/poster", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                // Plain art in a colour that follows the requested path, so that posters tell apart.
                int hue = (ex.getRequestURI().getPath().hashCode() * 0x9E3779B9) >>> 24;
                BufferedImage image = new BufferedImage(240, 360, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(Color.getHSBColor(hue / 256f, 0.5f, 0.6f));
                g.fillRect(0, 0, image.getWidth(), image.getHeight());
                g.dispose();
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, png.size());
                try (OutputStream body = ex.getResponseBody()) {
                    png.writeTo(body);
                }
            }
        });
    }

    /** The data file: system property stubs.dir, else stubs/ under the working directory. */
    public static synchronized JSONObject data() throws Exception {
        if (sData == null) {
            File f = new File(System.getProperty("stubs.dir", "stubs"), "data/programs.json");
            sData = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        }
        return sData;
    }

    static JSONObject program(String id) throws Exception {
        return find(data().getJSONArray("programs"), id);
    }

    /** The program as the app's parser reads it; posters become URLs on this server. */
    static JSONObject programOut(JSONObject p, String host, boolean withEpisodes) throws Exception {
        JSONObject o = new JSONObject();
        for (String k : new String[] {"id", "title", "category_id", "intro", "vip_type", "try_play_duration",
                "series", "rating", "sub_title", "area", "year", "zone_id"}) {
            if (p.has(k)) {
                o.put(k, p.get(k));
            }
        }
        o.put("poster", host + p.getString("poster"));
        // A VIP program is tagged with its VIP type.
        o.put("vip_tags", p.optInt("vip_type") > 0 ? new JSONArray().put(p.getInt("vip_type")) : new JSONArray());
        o.put("total_episodes", p.getJSONArray("episodes").length());
        if (p.has("trailers")) {
            o.put("trailers", p.getJSONArray("trailers"));
        }
        if (withEpisodes) {
            o.put("episodes", p.getJSONArray("episodes"));
        }
        JSONArray tags = p.getJSONArray("tags");
        if (tags.length() > 0) {
            o.put("tag_text", find(data().getJSONArray("tags"), tags.getString(0)).getString("name"));
        }
        JSONArray actorIds = p.getJSONArray("actors");
        if (actorIds.length() > 0) {
            JSONArray names = new JSONArray();
            for (int i = 0; i < actorIds.length(); i++) {
                names.put(find(data().getJSONArray("actors"), actorIds.getString(i)).getString("name"));
            }
            o.put("tabs", new JSONArray().put(new JSONObject().put("label", "主演").put("names", names).put("ids", actorIds)));
        }
        return o;
    }

    /**
     * Sections in rank order: programs sharing the category or a tag (most shared tags, then
     * hottest, first), the program's actors, and the subjects that hold the program.
     */
    static JSONArray recommend(final JSONObject p, int size, String host) throws Exception {
        JSONArray all = data().getJSONArray("programs");
        List<JSONObject> like = new ArrayList<JSONObject>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.getJSONObject(i);
            if (!o.getString("id").equals(p.getString("id"))
                    && (o.getInt("category_id") == p.getInt("category_id") || shared(o, p) > 0)) {
                like.add(o);
            }
        }
        Collections.sort(like, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                int d = shared(b, p) - shared(a, p);
                return d != 0 ? d : b.optInt("hot") - a.optInt("hot");
            }
        });
        JSONArray programs = new JSONArray();
        for (int i = 0; i < like.size() && i < size; i++) {
            JSONObject o = like.get(i);
            programs.put(new JSONObject().put("program_id", o.getString("id")).put("category_id", o.getInt("category_id"))
                    .put("title", o.getString("title")).put("poster_url", host + o.getString("poster")));
        }
        JSONArray actors = new JSONArray();
        JSONArray ids = p.getJSONArray("actors");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject a = find(data().getJSONArray("actors"), ids.getString(i));
            actors.put(new JSONObject().put("actor_id", a.getString("id")).put("title", a.getString("name"))
                    .put("poster_url", host + a.getString("image")).put("category_id", p.getInt("category_id")));
        }
        JSONArray subjects = new JSONArray();
        JSONArray ss = data().getJSONArray("subjects");
        for (int i = 0; i < ss.length(); i++) {
            JSONObject s = ss.getJSONObject(i);
            if (contains(s.getJSONArray("programs"), p.getString("id"))) {
                subjects.put(new JSONObject().put("program_id", s.getString("id")).put("title", s.getString("title"))
                        .put("poster_url", host + s.getString("background")).put("category_id", p.getInt("category_id")));
            }
        }
        JSONArray out = new JSONArray();
        int rank = 1;
        Object[][] sections = {{"program", "相关推荐", programs}, {"artist", "相关明星", actors}, {"subject", "专题", subjects}};
        for (Object[] s : sections) {
            if (((JSONArray) s[2]).length() > 0) {
                out.put(new JSONObject().put("type", s[0]).put("title", s[1]).put("rank", rank++).put("items", s[2]));
            }
        }
        return out;
    }

    static int shared(JSONObject a, JSONObject b) {
        int n = 0;
        JSONArray ta = a.optJSONArray("tags");
        for (int i = 0; i < ta.length(); i++) {
            if (contains(b.optJSONArray("tags"), ta.optString(i))) {
                n++;
            }
        }
        return n;
    }

    static boolean contains(JSONArray a, String v) {
        for (int i = 0; a != null && i < a.length(); i++) {
            if (a.optString(i).equals(v)) {
                return true;
            }
        }
        return false;
    }

    static JSONObject find(JSONArray a, String id) {
        for (int i = 0; id != null && i < a.length(); i++) {
            if (id.equals(a.optJSONObject(i).optString("id"))) {
                return a.optJSONObject(i);
            }
        }
        return null;
    }

    static JSONObject findByName(JSONArray a, String name) {
        for (int i = 0; name != null && i < a.length(); i++) {
            if (name.equals(a.optJSONObject(i).optString("name"))) {
                return a.optJSONObject(i);
            }
        }
        return null;
    }

    static int intOf(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return def;
        }
    }

    /** A JSON route: 404 when answer() finds nothing, 500 on a broken data file. */
    abstract static class Json implements HttpHandler {
        abstract JSONObject answer(Map<String, String> q, String host) throws Exception;

        public void handle(HttpExchange ex) throws IOException {
            try {
                JSONObject o = answer(LocalServer.query(ex), "http://" + ex.getRequestHeaders().getFirst("Host"));
                if (o == null) {
                    LocalServer.reply(ex, 404, "application/json", "{\"error\":\"not found\"}");
                } else {
                    LocalServer.reply(ex, 200, "application/json; charset=utf-8", o.toString());
                }
            } catch (Exception e) {
                LocalServer.reply(ex, 500, "application/json", "{\"error\":\"" + e + "\"}");
            }
        }
    }
}
