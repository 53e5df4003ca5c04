package com.alvilin.common.api.impl.types;

/**
 * A page of programs under the name the list screen uses.
 */
public class ProgramResult<T> extends ProgramItemList<T> {
}
