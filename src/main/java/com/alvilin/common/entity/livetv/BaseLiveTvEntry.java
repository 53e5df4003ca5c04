/*
 * Holds no state of its own. Each subclass decides how its three values are produced, so callers
 * can treat all entries alike.
 */
package com.alvilin.common.entity.livetv;

/**
 * An entry of the live TV list: its name, the name shown, and its type.
 */
public abstract class BaseLiveTvEntry {
    public abstract String getName();

    public abstract String getDisplayName();

    public abstract int getType();
}
