/*
 * Resets the program list's category filter when the clear control is clicked. Paging and choice
 * history are reset, the category list and the activity return to default status, and then
 * programs are reloaded.
 */
package com.alvilin.easyvideo;

import android.util.Log;
import android.view.View;

class CategoryClearClickListener implements View.OnClickListener {
    final ProgramListActivity activity;

    CategoryClearClickListener(ProgramListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Log.v("ProgramListActivity", "category choice clear");
        activity.resetPageParams();
        activity.clearChoiceHistory();
        activity.mCategoryList.changeToDefaultStatus();
        activity.changeToDefaultStatus();
        activity.loadPrograms(true);
    }
}
