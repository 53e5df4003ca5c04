/*
 * Checks ListRange.calculateChangedRange. It takes the range now shown and the range last
 * reported, returns the part still to report (or null when there is none), and writes the shared
 * part into the caller's third ListRange. Each case compares toString output of the form "first=N.
 * count=M". A range is a start plus a length, so (5, 10) covers rows 5 to 14.
 */
package com.alvilin.easyvideo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Visible-range arithmetic of the list's exposure reports: only the newly shown part is reported. */
@RunWith(RobolectricTestRunner.class)
public class ListRangeTest {
    @Test
    public void scrollingDownReportsOnlyTheNewRows() {
        ListRange overlap = new ListRange();
        // Shown 5..14 against last 0..9: rows 10..14 are new, and 5..9 were already reported.
        ListRange diff = ListRange.calculateChangedRange(new ListRange(5, 10), new ListRange(0, 10), overlap);
        assertEquals("first=10. count=5", diff.toString());
        assertEquals("first=5. count=5", overlap.toString());
    }

    @Test
    public void scrollingUpReportsOnlyTheNewRows() {
        ListRange overlap = new ListRange();
        // Shown 0..9 against last 5..14: only rows 0..4 are new.
        ListRange diff = ListRange.calculateChangedRange(new ListRange(0, 10), new ListRange(5, 10), overlap);
        assertEquals("first=0. count=5", diff.toString());
        assertEquals("first=5. count=5", overlap.toString());
    }

    @Test
    public void sameStartWithinLastRangeReportsNothing() {
        ListRange overlap = new ListRange();
        // Shown 3..6 starts where last 3..8 starts and ends inside it, so there is nothing to
        // report and the overlap is the whole shown range.
        assertNull(ListRange.calculateChangedRange(new ListRange(3, 4), new ListRange(3, 6), overlap));
        assertEquals("first=3. count=4", overlap.toString());
    }

    @Test
    public void aShownRangeAroundTheLastOneReportsItsTailToo() {
        ListRange overlap = new ListRange();
        // Shown 0..14 contains last 5..9, so the whole shown range comes back, covering rows 0..4
        // and 10..14, and the overlap is the last range.
        ListRange diff = ListRange.calculateChangedRange(new ListRange(0, 15), new ListRange(5, 5), overlap);
        assertEquals("first=0. count=15", diff.toString());
        assertEquals("first=5. count=5", overlap.toString());
    }

    @Test
    public void aShownRangeInsideTheLastOneReportsNothing() {
        ListRange overlap = new ListRange();
        assertNull(ListRange.calculateChangedRange(new ListRange(3, 4), new ListRange(0, 10), overlap));
        assertEquals("first=3. count=4", overlap.toString());
    }

    @Test
    public void disjointRangeIsReportedWhole() {
        ListRange current = new ListRange(20, 5);
        // With no shared row, the very instance passed in comes back rather than an equal range.
        assertSame(current, ListRange.calculateChangedRange(current, new ListRange(0, 10), new ListRange()));
    }

    @Test
    public void nothingRecordedYetReportsEverything() {
        ListRange overlap = new ListRange();
        // A default ListRange is empty (first -1, count 0), so the whole shown range is new and
        // the overlap stays empty.
        assertEquals("first=0. count=10", ListRange.calculateChangedRange(new ListRange(0, 10), new ListRange(), overlap).toString());
        assertEquals("first=-1. count=0", overlap.toString());
    }
}
