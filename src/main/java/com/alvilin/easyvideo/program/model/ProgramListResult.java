/*
 * A plain holder with one public field that callers read and write directly; programs stays null
 * until assigned.
 */
package com.alvilin.easyvideo.program.model;

import com.alvilin.common.api.impl.types.ProgramItem;
import com.alvilin.common.api.impl.types.ProgramItemList;

/** A list of programs (search and voice results). */
public class ProgramListResult {
    public ProgramItemList<ProgramItem> programs;
}
