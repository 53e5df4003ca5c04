/*
 * Keeps a set of Handlers and builds a fresh Message with the same what and obj for each one.
 * Every registered Handler therefore gets its own copy, delivered on that Handler's looper.
 */
package com.alvilin.common.application;

import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide message bus: each message goes to every registered Handler.
 */
public class MessageCenter {
    /**
     * The copy-on-write list lets sendMessage iterate while other threads register or unregister.
     */
    private final List<Handler> mHandlers = new CopyOnWriteArrayList<>();

    public void register(Handler handler) {
        // The contains check keeps one Handler from getting each message twice.
        if (handler != null && !mHandlers.contains(handler)) {
            mHandlers.add(handler);
        }
    }

    public void unregister(Handler handler) {
        mHandlers.remove(handler);
    }

    public void sendMessage(int what, Object obj) {
        for (Handler handler : mHandlers) {
            Message.obtain(handler, what, obj).sendToTarget();
        }
    }
}
