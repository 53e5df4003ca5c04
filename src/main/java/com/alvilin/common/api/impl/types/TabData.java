/*
 * Holds a row label with two string lists, names and ids, both starting empty rather than null.
 */
package com.alvilin.common.api.impl.types;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A labelled row of names on the detail page, e.g. the actors with their ids.
 */
public class TabData implements Serializable {
    public String label;
    public ArrayList<String> names = new ArrayList<String>();
    public ArrayList<String> ids = new ArrayList<String>();
}
