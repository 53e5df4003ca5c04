/*
 * Forwards item clicks on the category list to the program list activity. It passes the adapter
 * view, the clicked view and the position, and drops the row id.
 */
package com.alvilin.easyvideo;

import android.view.View;
import android.widget.AdapterView;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    final ProgramListActivity activity;

    CategoryItemClickListener(ProgramListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        activity.onCategoryItemOnClick(parent, view, position);
    }
}
