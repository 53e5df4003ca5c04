package com.alvilin.common.api.impl.types;

import java.util.ArrayList;

/**
 * A list of programs as parsed from the content server.
 */
public class ProgramItemList<T> extends ArrayList<T> {
}
