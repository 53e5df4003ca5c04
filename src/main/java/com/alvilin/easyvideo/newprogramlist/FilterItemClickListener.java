/*
 * Bridges grid item clicks in the filter popup: it keeps the popup and hands it the grid, the
 * clicked view and its position, dropping the row id.
 */
package com.alvilin.easyvideo.newprogramlist;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards grid item clicks to CategoryFilterPopup.onCategoryChosen.
 */
class FilterItemClickListener implements AdapterView.OnItemClickListener {
    final CategoryFilterPopup filterPopup;

    FilterItemClickListener(CategoryFilterPopup controller) {
        this.filterPopup = controller;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.filterPopup.onCategoryChosen(adapterView, view, position);
    }
}
