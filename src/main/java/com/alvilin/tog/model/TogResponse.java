/*
 * The generic envelope of a points-server answer. It declares no setters; ScoreResponseType gives
 * Gson this type with TogScoreData as its data.
 */
package com.alvilin.tog.model;

/**
 * An answer of the points server: code (0 = ok), message and its data.
 */
public class TogResponse<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
