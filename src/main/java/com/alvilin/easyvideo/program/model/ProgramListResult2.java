/*
 * A plain holder of three public fields; getPrograms() returns the same programs field, so reading
 * the field directly gives the same list.
 */
package com.alvilin.easyvideo.program.model;

import com.alvilin.common.api.impl.types.ProgramItem;
import com.alvilin.common.api.impl.types.ProgramItemList;

/** A list of programs with its title and the page background (recommend lists). */
public class ProgramListResult2 {
    public ProgramItemList<ProgramItem> programs;
    public String title;
    public String backgroundUrl;

    public ProgramItemList<ProgramItem> getPrograms() {
        return programs;
    }
}
