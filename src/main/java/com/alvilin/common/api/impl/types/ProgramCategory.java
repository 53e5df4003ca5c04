/*
 * Pairs a category name with its programs; the list starts empty rather than null.
 */
package com.alvilin.common.api.impl.types;

import java.util.ArrayList;

/**
 * A named group of programs.
 */
public class ProgramCategory {
    public String name;
    public ArrayList<ProgramItem> programs = new ArrayList<ProgramItem>();
}
