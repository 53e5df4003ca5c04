/*
 * Sizes grid cells by adapter view type: items of type 1 take five spans, and every other type
 * takes three.
 */
package com.alvilin.easyvideo.newprogramlist;

import android.support.v7.widget.GridLayoutManager;

class ReplaceSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final ReplaceProgramAdapter adapter;

    ReplaceSpanSizeLookup(ReplaceProgramAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getSpanSize(int position) {
        if (adapter.getItemViewType(position) == 1) {
            return 5;
        }
        return 3;
    }
}
