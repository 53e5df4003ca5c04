/*
 * Builds a measured and laid-out MyRecyclerView and checks that its layout manager attaches the
 * newly uncovered cell after scrollBy calls. The cases cover scrolling down from the top,
 * scrolling down again after an earlier scroll, and scrolling back up past a tall cell. A null
 * view means the uncovered gap was left unfilled.
 */
package com.alvilin.easyvideo.widget.myrecyclerview;

import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * MyRecyclerView (its own MyLayoutManager, vertical) 1000 x 500 px over 20 cells of the given
 * height, scrolled as a finger or a focus scroll does it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MyLayoutManagerTest {

    /**
     * Twenty cells of 1000 by cellHeight each. The exact 1000 x 500 measure and layout make the
     * first fill happen before any scroll, so with cellHeight 100 cells 0..4 start attached.
     */
    private static MyRecyclerView list(final int cellHeight) {
        MyRecyclerView list = new MyRecyclerView(RuntimeEnvironment.getApplication());
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(1000, cellHeight));
                return new RecyclerView.ViewHolder(cell) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 20;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 500);
        return list;
    }

    @Test
    public void scrollDownFromTopFillsTheBottom() {
        MyRecyclerView list = list(100);
        list.scrollBy(0, 50);
        // cell 5 spans 500..600, now 450..550 on screen
        assertNotNull(list.getLayoutManager().findViewByPosition(5));
    }

    @Test
    public void scrollDownFillsTheStripItUncovers() {
        MyRecyclerView list = list(100);
        list.scrollBy(0, 50);
        // The second scroll starts from offset 50, so the fill has to include the earlier scroll:
        // 110 in total puts cell 6's top at 490.
        list.scrollBy(0, 60);
        // cell 6 spans 600..700, now 490..590 on screen
        assertNotNull(list.getLayoutManager().findViewByPosition(6));
    }

    @Test
    public void scrollUpWithOneCellShownBringsBackTheCellAbove() {
        // Cells are taller than the 500 px screen. After 300 and then 400 (offset 700), cell 0
        // spans -700..-100 and is fully off screen.
        MyRecyclerView list = list(600);
        list.scrollBy(0, 300);
        list.scrollBy(0, 400);
        list.scrollBy(0, -200);
        // cell 0 spans 0..600, now -500..100 on screen; cell 1 alone was attached before
        assertNotNull(list.getLayoutManager().findViewByPosition(0));
    }
}
