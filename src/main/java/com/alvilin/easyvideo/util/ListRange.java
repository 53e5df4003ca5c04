package com.alvilin.easyvideo.util;

import com.alvilin.base.util.LogUtil;

/**
 * first -1 with count 0 marks an unset range; copyFrom ignores null.
 */
public class ListRange {
    public int first;
    public int count;

    public ListRange() {
        first = -1;
        count = 0;
    }
    
    public ListRange(int first, int count) {
        this.first = first;
        this.count = count;
    }

    public void reset() {
        first = -1;
        count = 0;
    }

    public boolean matches(int first, int count) {
        return (first == this.first) && (count == this.count);
    }

    public void copyFrom(ListRange other) {
        if (other != null) {
            int otherFirst = other.first;
            int otherCount = other.count;
            first = otherFirst;
            count = otherCount;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Equal by identity, or to any ListRange with the same first and count.
        if (super.equals(o)) {
            return true;
        }
        if (o instanceof ListRange) {
            ListRange r = (ListRange)o;
            return matches(r.first, r.count);
        }
        return false;
    }

    @Override
    public String toString() {
        return "first=" + first + ". count=" + count;
    }

    /**
     * 
     * @param oldRange 原区间
     * @param newRange 新区间
     * @param outChangedRange 用于输出重叠部分的区间, 可为null
     * @return 将重新计算Range的区间返回, 不需要重新计算或参数非法则返回null
     */
    public static ListRange calculateChangedRange(ListRange oldRange, ListRange newRange, ListRange outChangedRange) {
        // The part of oldRange outside newRange is returned (the whole oldRange when newRange lies
        // strictly inside it, null when nothing is outside) and the overlap goes to
        // outChangedRange. An invalid oldRange gives null and leaves outChangedRange untouched.
        if (oldRange == null || newRange == null) {
            LogUtil.e("PVCollectListRange", "calculate Range argument null");
            return null;
        }
        ListRange calRange = null;
        /*
         * oldRange: [oldStart, oldEnd]
         * newRange: [newStart, newEnd]
         */
        int oldStart = oldRange.first;
        int oldCount = oldRange.count;
        int newStart = newRange.first;
        int newCount = newRange.count;
        
        int oldEnd, newEnd;
        if(oldStart >= 0 && oldCount > 0) {
            calRange = new ListRange();
        }
        else {
            LogUtil.e("PVCollectListRange", "calculate Range argument illegal");
            return null;
        }
        // A negative newStart means there is no new range: outChangedRange is reset to -1, 0 and a
        // copy of oldRange is returned.
        if (newStart < 0) {
            if (outChangedRange != null) {
                outChangedRange.copyFrom(calRange);
            }
            return new ListRange(oldStart, oldCount);
        }
        // Ends are inclusive, e.g. start 2 with count 4 ends at 5.
        oldEnd = oldStart + oldCount - 1;
        newEnd = newStart + newCount - 1;
        
        /*
         * oldStart=2, oldCount=4, newStart=2, newCount=2
         * calRange start=2, count=2
         * oldRange start=4, count=2
         */
        if (oldStart == newStart) {
            if (oldEnd > newEnd) {
                LogUtil.w("PVCollectListRange", "calculate Range index first line stable");
                calRange.first = newStart;
                calRange.count = newCount;
                oldStart = newEnd + 1;
                oldCount = oldEnd - oldStart + 1;
            }
            else {
                // The new range reaches the old end, so nothing is left to recompute; the whole
                // old range is the overlap.
                LogUtil.w("PVCollectListRange", "calculate Range index is not changed");
                if (outChangedRange != null) {
                    outChangedRange.first = oldStart;
                    outChangedRange.count = oldCount;
                }
                return null;
            }
        }
        /*
         * oldStart < newStart
         */
        else if (oldStart < newStart) {
            /*
             * oldStart=1, oldCount=4, newStart=3, newCount=3
             * calRange start=3, count=2
             * oldRange start=1, count=2
             */
            if (oldEnd < newStart) {
                // Disjoint: oldRange itself is returned, not a copy, and outChangedRange is left
                // untouched.
                return oldRange;
            }
            else {
                calRange.first = newStart;
                calRange.count = Math.min(oldEnd, newEnd) - calRange.first + 1;
                oldStart = oldRange.first;
                // With newRange strictly inside, parts lie on both sides: the whole oldRange is returned.
                if (newEnd >= oldEnd) {
                    oldCount = newStart - oldStart;
                }
            }
        }
        /*
         * oldStart > newStart
         */
        else {
            /*
             * oldStart=2, oldCount=3, newStart=1, newCount=3
             * calRange start=2, count=2
             * oldRange start=4, count=1
             * newEnd = 3
             */
            if (oldStart > newEnd) {
                // Disjoint: oldRange itself is returned and outChangedRange is left untouched.
                return oldRange;
            }
            else {
                calRange.first = oldStart;
                calRange.count = Math.min(oldEnd, newEnd) - oldStart + 1;
                oldStart = newEnd + 1;
                oldCount = oldEnd - oldStart + 1;
            }
        }
        if (outChangedRange != null) {
            outChangedRange.copyFrom(calRange);
        }
        return oldCount > 0 ? new ListRange(oldStart, oldCount) : null;
    }
}
