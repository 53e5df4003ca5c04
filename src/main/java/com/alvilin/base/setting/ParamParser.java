/*
 * Base class for a consumer of one online parameter: it carries the key and whether the stored
 * value may be used at once, and subclasses receive the text in parse.
 */
package com.alvilin.base.setting;

/**
 * Reads one online parameter when OnlineParamsLoader hands it over. With isCache the value kept
 * on the device is used at once; otherwise the parser waits for the values fetched from the
 * server in this run.
 */
public abstract class ParamParser {
    private final String mKey;
    private final boolean mIsCache;

    public ParamParser(String key) {
        this(key, false);
    }

    public ParamParser(String key, boolean isCache) {
        mKey = key;
        mIsCache = isCache;
    }

    public String getKey() {
        return mKey;
    }

    public boolean isCache() {
        return mIsCache;
    }

    /** value: the parameter's text (JSON or a plain value), null when the server has none. */
    public abstract void parse(String value);
}
