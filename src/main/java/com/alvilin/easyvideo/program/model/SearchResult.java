/*
 * A plain holder whose public fields are set by callers; list stays null and index stays 0 until
 * assigned.
 */
package com.alvilin.easyvideo.program.model;

import com.alvilin.common.api.impl.types.ProgramItem;
import com.alvilin.common.api.impl.types.ProgramResult;

/** One page of a program list or search: the programs and the total count (index). */
public class SearchResult {
    public ProgramResult<ProgramItem> list;
    public int index;
}
