/*
 * Holds FilterLabelData, a plain record of public fields for one label with no behaviour; checked
 * and type are plain ints.
 */
package com.alvilin.easyvideo.program.model;

/** Labels of the older program list screen. */
public class ProgramLabelModel {
    public static class FilterLabelData {
        public String label;
        public int checked;
        public int type;
        public String action;
        public String subType;
        public String tasks;
        public boolean recommendVisible;
    }
}
