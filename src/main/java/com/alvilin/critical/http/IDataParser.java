/*
 * Because the result type is Object, callers must cast whatever the implementation produces.
 */
package com.alvilin.critical.http;

/**
 * Turns a response body into an object (null when it can't).
 */
public interface IDataParser {
    Object parseData(String data);
}
