/*
 * Copies the grid's selected position into the fragment's mSelectedPosition each time the selected
 * child changes, keeping that field in step with the grid.
 */
package com.alvilin.easyvideo.favor;

import android.support.v17.leanback.widget.OnChildSelectedListener;
import android.view.View;
import android.view.ViewGroup;

class ChildSelectedListener implements OnChildSelectedListener {
    final MyFavorFragment fragment;

    ChildSelectedListener(MyFavorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChildSelected(ViewGroup parent, View view, int position, long id) {
        // Only the position is stored; the view and id are ignored.
        this.fragment.mSelectedPosition = position;
    }
}
