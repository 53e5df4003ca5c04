/*
 * Runnable posted by TabLayout that gives focus to the tab at the layout's current index. Outside
 * touch mode it also places or slides the cursor onto that tab, then restyles that tab as
 * selected.
 */
package com.alvilin.launcher.widget;

class FocusTabRunnable implements Runnable {
    final int index;
    final TabLayout layout;

    FocusTabRunnable(TabLayout layout, int index) {
        this.layout = layout;
        this.index = index;
    }

    @Override
    public void run() {
        try {
            TabView curView =  layout.mTabViews.get(layout.mCurIndex);
            TabView lastView = layout.mTabViews.get(index);
            if (curView != null) {
                curView.requestFocus();
                if (!layout.isInTouchMode()) {
                    // When there is no view at the given index, the cursor is placed at once;
                    // otherwise it slides from that tab.
                    if (lastView == null) {
                        layout.showCursor(curView);
                    } else {
                        layout.moveCursor(lastView, curView);
                    }  
                }
            }
            // Passing -1 as the last index restyles only the current tab.
            layout.updateSelectTab(layout.mCurIndex, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
