/*
 * Gives the app one shared PersistenceManager through getInstance(); save() has an empty body, so
 * calling it writes nothing and has no effect.
 */
package com.alvilin.easyvideo.persistence;

/**
 * Saves the record screen's data. The records live in the SQLite record store
 * (VideoDbOperator), which writes every change at once, so a save has nothing left to write.
 */
public class PersistenceManager {
    private static final PersistenceManager INSTANCE = new PersistenceManager();

    public static PersistenceManager getInstance() {
        return INSTANCE;
    }

    public void save() {
    }
}
