/*
 * Singleton holding three maps of parameters (int, object and string), each keyed by an Integer
 * id. store puts one map of each kind under the id, and each take method removes and returns its
 * map, so each can be taken only once.
 */
package com.alvilin.easyvideo.util;

import java.util.HashMap;

public class ParamCache {

    private static ParamCache instance;

    private HashMap<Integer, HashMap<String, Integer>> intParams;
    private HashMap<Integer, HashMap<String, Object>> objectParams;
    private HashMap<Integer, HashMap<String, String>> stringParams;

    private ParamCache() {
        intParams = new HashMap<>();
        objectParams = new HashMap<>();
        stringParams = new HashMap<>();
    }

    public void store(Integer id,
                      HashMap<String, Integer> iParams,
                      HashMap<String, Object> oParams,
                      HashMap<String, String> sParams) {
        // Storing under an existing id replaces all three earlier maps; null maps are stored
        // as-is, so a later take returns null either way.
        intParams.put(id, iParams);
        objectParams.put(id, oParams);
        stringParams.put(id, sParams);
    }

    public HashMap<String, String> takeStringParams(Integer id) {
        return stringParams.remove(id);
    }

    public HashMap<String, Object> takeObjectParams(Integer id) {
        return objectParams.remove(id);
    }

    public HashMap<String, Integer> takeIntParams(Integer id) {
        return intParams.remove(id);
    }

    public static ParamCache getInstance() {
        if (instance == null) {
            instance = new ParamCache();
        }
        return instance;
    }
}
