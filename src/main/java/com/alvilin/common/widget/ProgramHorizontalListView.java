/*
 * Extends the deprecated Gallery widget and registers itself as its own selection listener.
 * Selection, focus and setter changes all go through updateShadow, which moves an external view
 * onto the selected cell or hides it. Each setter calls updateShadow itself, so setDrawShadow and
 * setShadowView can be called in either order.
 */
package com.alvilin.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * A horizontal row of program cells (an AdapterView): D-pad left/right moves the selection, OK
 * clicks the item. With a shadow view set, that view follows the selected cell while the row has
 * focus.
 */
@SuppressWarnings("deprecation")
public class ProgramHorizontalListView extends Gallery implements AdapterView.OnItemSelectedListener {
    private boolean mDrawShadow;
    private int mShadowViewId = View.NO_ID;

    public ProgramHorizontalListView(Context context) {
        super(context);
        init();
    }

    public ProgramHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgramHorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Gallery dims unselected cells by default; an alpha of 1 keeps them fully drawn.
        setUnselectedAlpha(1f);
        // Setting a different OnItemSelectedListener from outside would replace this one and stop
        // the shadow from following the selection.
        setOnItemSelectedListener(this);
    }

    /** Space between cells in pixels. */
    public void setDividerWidth(int width) {
        setSpacing(width);
    }

    public void setDrawShadow(boolean drawShadow) {
        mDrawShadow = drawShadow;
        updateShadow();
    }

    /** The id of a view in the same screen drawn under the selected cell. */
    public void setShadowView(int id) {
        mShadowViewId = id;
        updateShadow();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        updateShadow();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        updateShadow();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        updateShadow();
    }

    private void updateShadow() {
        // The shadow is looked up from the root view on every update, so it can sit anywhere in
        // the window. With no id set, or no matching view, nothing happens at all.
        View shadow = mShadowViewId == View.NO_ID ? null : getRootView().findViewById(mShadowViewId);
        if (shadow == null) {
            return;
        }
        View selected = getSelectedView();
        // The shadow is hidden rather than removed, so it keeps its layout space and stays
        // findable for the next update.
        if (!mDrawShadow || selected == null || !hasFocus()) {
            shadow.setVisibility(View.INVISIBLE);
            return;
        }
        int[] cell = new int[2];
        int[] at = new int[2];
        // Both positions are taken in window coordinates. The shadow's measured position already
        // includes its current translation, so adding the difference to that translation lands its
        // left edge on the cell.
        selected.getLocationInWindow(cell);
        shadow.getLocationInWindow(at);
        // Half the size difference then centres it. Example: with the cell at x=300 and width 200,
        // and the shadow at x=100 with width 240 and translation 0, the new translation is 0 + 300
        // − 100 + (200 − 240) / 2 = 180. The shadow's left edge moves to 280 and its centre to
        // 400, matching the cell's centre.
        shadow.setTranslationX(shadow.getTranslationX() + cell[0] - at[0]
                + (selected.getWidth() - shadow.getWidth()) / 2f);
        shadow.setTranslationY(shadow.getTranslationY() + cell[1] - at[1]
                + (selected.getHeight() - shadow.getHeight()) / 2f);
        shadow.setVisibility(View.VISIBLE);
    }
}
