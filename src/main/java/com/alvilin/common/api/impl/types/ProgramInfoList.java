package com.alvilin.common.api.impl.types;

/**
 * The program list under the name the list screens and the home page use.
 */
public class ProgramInfoList<T> extends ProgramItemList<T> {
}
