/*
 * Handles the filter popup's clear button: it logs, returns the category list to its default
 * state, and then tells the popup's filter listener, if one is set, to reset.
 */
package com.alvilin.easyvideo.newprogramlist;

import android.util.Log;
import android.view.View;

class FilterClearClickListener implements View.OnClickListener {
    final CategoryFilterPopup filterPopup;

    FilterClearClickListener(CategoryFilterPopup controller) {
        this.filterPopup = controller;
    }

    @Override
    public void onClick(View view) {
        Log.v("ProgramFilter", "category choice clear");
        filterPopup.categoryList.changeToDefaultStatus();
        if(filterPopup.filterListener != null) {
            filterPopup.filterListener.onFilterReset();
        }

    }
}
