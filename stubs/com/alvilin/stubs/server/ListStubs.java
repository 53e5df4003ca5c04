// Stand-in for the content server's list endpoints: category column, filter options, program pages,
// label pages, search and actor programs. It filters, sorts and pages the programs of
// stubs/data/programs.json (via ContentStubs.data()) by the request's parameters.
// Routes (the app reaches them as UrlParamsModel.getHttpUrl("<key>")):
//   /program_categories?category_id=N -> {"data":[{"id","name","type","default","http_method"}]} (FilterData.parse):
//        total / filter / search entries, then one "label" entry per tag that the channel's programs carry
//        (id = "<channel>_<tag id>")
//   /program_filters?category_id=N    -> {"filters":[{"key","name","values":[{"name","value"}]}]} (CategoryList)
//   /program_list?category_id=N&page=P&page_size=S[&order_by=O][&area=..][&year=..]
//   /program_classify?label=<channel>_<tag id>&page=P&page_size=S   (the channel's programs with the tag)
//   /program_search?keyword=K[&category_id=N]&page=P&page_size=S   (with "actors":[{"id","name",...}])
//   /actor_programs?actor_id=ID | actor_name=NAME
// Program pages answer {"count": total, "data": [programs as ContentStubs.programOut writes them]}.
// order_by: 0 newest ("year"), 1 hottest ("hot"), 2 best rated ("rating").
package com.alvilin.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ListStubs {
    private static final String[] OPTIONS = {"category_id", "page", "page_size", "order_by", "label", "keyword"};

    public static void register() {
        LocalServer.route("/program_categories", handler(0));
        LocalServer.route("/program_filters", handler(1));
        LocalServer.route("/program_list", handler(2));
        LocalServer.route("/program_classify", handler(3));
        LocalServer.route("/program_search", handler(4));
        LocalServer.route("/actor_programs", handler(5));
    }

    private static HttpHandler handler(final int kind) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) {
                try {
                    Map<String, String> q = LocalServer.query(ex);
                    LocalServer.reply(ex, 200, "application/json; charset=utf-8", answer(kind, q, "http://" + ex.getRequestHeaders().getFirst("Host")));
                } catch (Exception e) {
                    LocalServer.reply(ex, 500, "text/plain", String.valueOf(e));
                }
            }
        };
    }

    static String answer(int kind, Map<String, String> q, String host) throws Exception {
        JSONObject data = ContentStubs.data();
        String channel = q.containsKey("category_id") ? q.get("category_id") : "1";
        if (kind == 0 || kind == 1) {
            JSONObject ch = ContentStubs.find(data.getJSONArray("categories"), channel);
            if (kind == 0) {
                JSONArray items = new JSONArray();
                if (ch != null) {
                    items.put(item("total", "全部", "total", 1)).put(item("filter", "筛选", "filter", 0)).put(item("search", "搜索", "search", 0));
                    JSONArray tags = data.getJSONArray("tags");
                    for (int i = 0; i < tags.length(); i++) {
                        String tag = tags.getJSONObject(i).getString("id");
                        if (carries(data.getJSONArray("programs"), channel, tag)) {
                            items.put(item(channel + "_" + tag, tags.getJSONObject(i).getString("name"), "label", 0));
                        }
                    }
                }
                return new JSONObject().put("data", items).toString();
            }
            JSONArray filters = new JSONArray();
            JSONObject f = ch == null ? new JSONObject() : ch.optJSONObject("filters");
            for (String key : new String[] {"area", "year"}) {
                JSONArray values = f == null ? null : f.optJSONArray(key);
                if (values == null) continue;
                JSONArray row = new JSONArray().put(value("全部", ""));
                for (int i = 0; i < values.length(); i++) row.put(value(values.getString(i), values.getString(i)));
                filters.put(new JSONObject().put("key", key).put("name", "area".equals(key) ? "地区" : "年份").put("values", row));
            }
            filters.put(new JSONObject().put("key", "order_by").put("name", "排序").put("values", new JSONArray()
                    .put(value("最新", "0")).put(value("最热", "1")).put(value("好评", "2"))));
            return new JSONObject().put("filters", filters).toString();
        }
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray all = data.getJSONArray("programs");
        String keyword = q.get("keyword") == null ? "" : q.get("keyword").toLowerCase();
        String actor = q.get("actor_id");
        if (actor == null && q.get("actor_name") != null) {
            JSONObject a = ContentStubs.findByName(data.getJSONArray("actors"), q.get("actor_name"));
            actor = a == null ? null : a.getString("id");
        }
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            boolean ok;
            if (kind == 2) {
                ok = channel.equals(p.optString("category_id")) && matchesFilters(p, q);
            } else if (kind == 3) {
                // A label of the category column is "<channel>_<tag id>".
                String label = String.valueOf(q.get("label"));
                ok = label.startsWith(p.optString("category_id") + "_")
                        && ContentStubs.contains(p.getJSONArray("tags"), label.substring(label.indexOf('_') + 1));
            } else if (kind == 4) {
                ok = keyword.length() > 0 && (p.optString("title").toLowerCase().contains(keyword) || !actorsOf(data, p, keyword).isEmpty())
                        && (!q.containsKey("category_id") || channel.equals(p.optString("category_id")));
            } else {
                ok = actor != null && ContentStubs.contains(p.getJSONArray("actors"), actor);
            }
            if (ok) found.add(p);
        }
        sort(found, parse(q.get("order_by"), 0));
        int page = Math.max(1, parse(q.get("page"), 1));
        int size = Math.max(1, parse(q.get("page_size"), 20));
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            out.put(ContentStubs.programOut(found.get(i), host, false));
        }
        JSONObject result = new JSONObject().put("count", found.size()).put("data", out);
        if (kind == 4) {
            JSONArray actors = new JSONArray();
            List<String> seen = new ArrayList<String>();
            for (int i = 0; keyword.length() > 0 && i < all.length(); i++) {
                for (JSONObject a : actorsOf(data, all.getJSONObject(i), keyword)) {
                    if (!seen.contains(a.getString("id"))) {
                        seen.add(a.getString("id"));
                        actors.put(new JSONObject().put("id", a.getString("id")).put("name", a.getString("name"))
                                .put("description", a.optString("description")).put("image", host + a.optString("image")));
                    }
                }
            }
            result.put("actors", actors);
        }
        return result.toString();
    }

    /** Whether a program of the channel carries the tag. */
    private static boolean carries(JSONArray programs, String channel, String tag) throws Exception {
        for (int i = 0; i < programs.length(); i++) {
            JSONObject p = programs.getJSONObject(i);
            if (channel.equals(p.optString("category_id")) && ContentStubs.contains(p.getJSONArray("tags"), tag)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject item(String id, String name, String type, int def) throws Exception {
        return new JSONObject().put("id", id).put("name", name).put("type", type).put("default", def).put("http_method", "get");
    }

    private static JSONObject value(String name, String value) throws Exception {
        return new JSONObject().put("name", name).put("value", value);
    }

    private static List<JSONObject> actorsOf(JSONObject data, JSONObject p, String keyword) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONArray ids = p.getJSONArray("actors");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject a = ContentStubs.find(data.getJSONArray("actors"), ids.getString(i));
            if (a != null && a.getString("name").toLowerCase().contains(keyword)) out.add(a);
        }
        return out;
    }

    private static boolean matchesFilters(JSONObject p, Map<String, String> q) {
        for (Map.Entry<String, String> e : q.entrySet()) {
            if (isOption(e.getKey()) || e.getValue() == null || e.getValue().length() == 0) continue;
            if (!has(p, e.getKey(), e.getValue())) return false;
        }
        return true;
    }

    private static boolean isOption(String key) {
        for (String o : OPTIONS) if (o.equals(key)) return true;
        return false;
    }

    /** The program's field equals the value, or is an array holding it. */
    private static boolean has(JSONObject p, String field, String value) {
        if (value == null) return false;
        Object v = p.opt(field);
        if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            for (int i = 0; i < a.length(); i++) if (value.equals(a.optString(i))) return true;
            return false;
        }
        return v != null && value.equals(String.valueOf(v));
    }




    private static void sort(List<JSONObject> list, final int orderBy) {
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                String f = orderBy == 1 ? "hot" : orderBy == 2 ? "rating" : "year";
                int c = Double.compare(b.optDouble(f, 0), a.optDouble(f, 0));
                return c != 0 ? c : a.optString("id").compareTo(b.optString("id"));
            }
        });
    }

    private static int parse(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }



}
