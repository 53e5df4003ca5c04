/*
 * Callbacks arrive off the main thread; requestType is the value set on the Request.
 */
package com.alvilin.critical.http;

/**
 * Called on the HTTP worker thread when a request ends, with Response.getState() == 1 on success.
 */
public interface OnRequestListener {
    void onResponse(Request request, int requestType, Response response);
}
