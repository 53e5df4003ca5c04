/*
 * Adds background, label, trailer and an item list to ProgramItem, with equality based on id,
 * label, background and category.
 */
package com.alvilin.common.api.impl.types;

import java.util.ArrayList;
import java.util.List;

/**
 * A program as the home page and the list screen use it (tile fields), which can also carry a
 * list of items (e.g. a series' parts) in play order.
 */
public class ProgramInfo extends ProgramItem {
    public String background;
    public String label;
    public int trailer;
    public List<ProgramItem> items = new ArrayList<ProgramItem>();

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ProgramInfo)) {
            return false;
        }
        ProgramInfo p = (ProgramInfo) o;
        // items and the other inherited fields are ignored, so two infos with the same four values
        // are equal.
        return eq(id, p.id) && eq(label, p.label) && eq(background, p.background) && categoryId == p.categoryId;
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Hashes only id, which equal objects always share, so hashing agrees with equals.
        return id == null ? 0 : id.hashCode();
    }
}
