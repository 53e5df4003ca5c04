/*
 * Holds an immutable result built by HttpConnectManager.execute. resultData is non-null only for
 * STATE_OK, and statusCode is -1 when no HTTP reply arrived.
 */
package com.alvilin.critical.http;

/**
 * Outcome of a request: state STATE_OK with the body as a String, STATE_NOT_MODIFIED (304), or
 * STATE_FAILED (I/O error or an HTTP status other than 2xx/304).
 */
public class Response {
    public static final int STATE_FAILED = 0;
    public static final int STATE_OK = 1;
    public static final int STATE_NOT_MODIFIED = 2;

    private final int state;
    private final int statusCode;
    private final Object resultData;

    public Response(int state, int statusCode, Object resultData) {
        this.state = state;
        this.statusCode = statusCode;
        this.resultData = resultData;
    }

    public int getState() {
        return state;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Object getResultData() {
        return resultData;
    }
}
