/*
 * Converts org.json trees to HashMap and ArrayList by recursion: each element goes through
 * toPlain, which descends into nested objects and arrays.
 */
package com.alvilin.base.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Turns org.json values into plain (Serializable) lists and maps, nested values included.
 */
public class JsonUtil {

    public static ArrayList<Object> jsonArray2List(JSONArray array) {
        // A null array gives null rather than an empty list; jsonObject2Map does the same for a
        // null object.
        if (array == null) {
            return null;
        }
        ArrayList<Object> list = new ArrayList<Object>(array.length());
        for (int i = 0; i < array.length(); i++) {
            list.add(toPlain(array.opt(i)));
        }
        return list;
    }

    public static HashMap<String, Object> jsonObject2Map(JSONObject object) {
        if (object == null) {
            return null;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toPlain(object.opt(key)));
        }
        return map;
    }

    private static Object toPlain(Object value) {
        if (value instanceof JSONObject) {
            return jsonObject2Map((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return jsonArray2List((JSONArray) value);
        }
        // JSONObject.NULL becomes Java null and other values pass unchanged, e.g. [1,{"a":null}]
        // turns into a list holding 1 and a map of a to null.
        return value == JSONObject.NULL ? null : value;
    }
}
