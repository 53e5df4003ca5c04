/*
 * Turns a channel's category JSON into a FilterData whose filterItems keep the order of the data
 * array, with the original text kept beside them. parse() is the only builder. FilterItem compares
 * by id, name and type, so two entries that differ only in default flag or HTTP method count as
 * equal.
 */
package com.alvilin.easyvideo.program.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The category column of a channel as the content server sends it:
 * {"data":[{"id","name","type","default","http_method"}...]}. data keeps the raw text for the local copy.
 */
public class FilterData {
    public String data;
    public ArrayList<FilterItem> filterItems = new ArrayList<FilterItem>();

    /** Null for empty or unreadable text. */
    public static FilterData parse(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            // getJSONObject and getJSONArray throw when the text is not an object or "data" is
            // missing or not an array; the catch turns that into null, so a caller never gets a
            // half-built result.
            JSONArray array = new JSONObject(text).getJSONArray("data");
            FilterData result = new FilterData();
            result.data = text;
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                FilterItem item = new FilterItem();
                item.id = o.optString("id");
                item.name = o.optString("name");
                item.type = o.optString("type");
                item.defaultFlag = o.optInt("default");
                // A missing http_method becomes "get"; a missing id, name or type becomes an empty
                // string, and a missing default becomes 0.
                item.httpMethod = o.optString("http_method", "get");
                result.filterItems.add(item);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static class FilterItem {
        public String id;
        public String name;
        public String type;
        public int defaultFlag;
        public String httpMethod;

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof FilterItem)) {
                return false;
            }
            FilterItem f = (FilterItem) o;
            return eq(id, f.id) && eq(name, f.name) && eq(type, f.type);
        }

        @Override
        public int hashCode() {
            // Hashes only id and name, a subset of the fields equals compares, so equal items
            // always get the same hash.
            return (id == null ? 0 : id.hashCode()) * 31 + (name == null ? 0 : name.hashCode());
        }

        private static boolean eq(Object a, Object b) {
            return a == null ? b == null : a.equals(b);
        }
    }
}
