/*
 * Orders bookmarks newest first by returning the sign of b.timestamp minus a.timestamp, so larger
 * timestamps come earlier.
 */
package com.alvilin.easyvideo.util;

import com.alvilin.common.entity.livevideo.Bookmark;

import java.util.Comparator;

final class BookmarkDateComparator implements Comparator {
    public int compare(Object lhs, Object rhs) {
        Bookmark a = (Bookmark) lhs;
        Bookmark b = (Bookmark) rhs;
        long x = b.timestamp - a.timestamp;
        return x > 0L ? 1 : (x < 0L ? -1 : 0);
    }
}
