/*
 * Sorts cells by ascending posX: posX 2 against 5 gives -3, so the cell at 2 comes first.
 */
package com.alvilin.launcher.metro2;

import com.alvilin.launcher.config.CellRect;

import java.util.Comparator;

/**
 * Orders cells of one row from left to right (by posX).
 */
final class PositionComparator implements Comparator<CellRect> {
    @Override
    public int compare(CellRect a, CellRect b) {
        return a.getPosX() - b.getPosX();
    }
}
