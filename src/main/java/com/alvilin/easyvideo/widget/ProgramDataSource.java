/*
 * Supplies a slice of program items that the caller picks with a start index and a count.
 */
package com.alvilin.easyvideo.widget;

import com.alvilin.common.api.impl.types.ProgramItem;

import java.util.List;

/** Serves a range of the programs that a list shows. */
public interface ProgramDataSource {
    List<ProgramItem> getPrograms(int start, int count);
}
