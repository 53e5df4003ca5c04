/*
 * Reacts once to the grid's first completed layout. If the rows adapter has items, selection moves
 * to position 1. The listener then unregisters itself so later layouts leave the selection alone.
 */
package com.alvilin.easyvideo.favor;

import android.support.v17.leanback.widget.OnHasDoneLayoutFirstTimeListener;

class HasDoneListener implements OnHasDoneLayoutFirstTimeListener {
    final MyFavorFragment fragment;

    HasDoneListener(MyFavorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onHasDone() {
        if (this.fragment.mRowsAdapter != null && this.fragment.mRowsAdapter.size() > 0) {
            // Position 1 is selected, not 0, whenever the adapter is non-empty.
            this.fragment.mGridView.setSelectedPosition(1);
        }

        this.fragment.mGridView.setHasDoneLayoutFirstTimeListener(null);
    }
}
