/*
 * Placeholder live-TV entry of type 0 whose name and display name are the no-history string, or
 * empty when no context is given.
 */
package com.alvilin.common.entity.livetv;

import android.content.Context;

import com.alvilin.easyvideo.R;

public class EmptyLiveTvEntry extends BaseLiveTvEntry {
    private String title = "";
    public EmptyLiveTvEntry(Context context) {
        if (context != null)
            title = context.getString(R.string.no_history);
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public String getDisplayName() {
        return title;
    }

    @Override
    public int getType() {
        return 0;
    }
}
