package com.alvilin.easyvideo.newprogramlist;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards grid item clicks to FilterPopupController.handleChoiceClick.
 */
class FilterItemClickListener implements AdapterView.OnItemClickListener {
    final FilterPopupController filterPopup;

    FilterItemClickListener(FilterPopupController controller) {
        this.filterPopup = controller;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.filterPopup.handleChoiceClick(adapterView, view, position);
    }
}
