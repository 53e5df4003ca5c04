/*
 * Every grid registers itself in a static list while it is attached, so the static
 * changeToDefaultStatus() can reach all of them at once. checkedPosition is package-visible so
 * CategoryList can set it.
 */
package com.alvilin.easyvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/** One row of filter values in the filter popup; the row's tag is its filter key. */
public class ChoiceGridView extends GridView {
    private static final List<ChoiceGridView> sRows = new ArrayList<ChoiceGridView>();
    int checkedPosition;

    public ChoiceGridView(Context context) {
        this(context, null);
    }

    public ChoiceGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        sRows.add(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the row on detach keeps the list to attached rows only, so it does not keep
        // views of a closed screen.
        sRows.remove(this);
        super.onDetachedFromWindow();
    }

    public int getCheckedPosition() {
        return checkedPosition;
    }

    /** Puts the selection of each shown row back on its chosen value (after the popup is dismissed). */
    public static void changeToDefaultStatus() {
        // Loops over a copy, so the list can change during the loop without a
        // ConcurrentModificationException.
        for (ChoiceGridView row : new ArrayList<ChoiceGridView>(sRows)) {
            row.setSelection(row.checkedPosition);
        }
    }
}
