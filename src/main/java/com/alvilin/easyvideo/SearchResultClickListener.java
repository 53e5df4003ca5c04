/*
 * Opens a search result. The clicked ProgramItem, the search keyword and a new session id are
 * packed into a bundle, statistics are recorded, and either a zone play page or the program info
 * page opens. Any failure while building or opening is caught and printed, so a bad item only does
 * nothing.
 */
package com.alvilin.easyvideo;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.alvilin.base.util.JsonUtil;
import com.alvilin.base.util.StringUtil;
import com.alvilin.common.api.impl.types.ProgramItem;
import com.alvilin.common.util.ProgramUtil;
import com.alvilin.plugincenter.misc.statistic.model.StatisticParams;

import java.io.Serializable;

import com.alvilin.base.util.DateTimeUtil;

class SearchResultClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    SearchResultClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProgramItem item = (ProgramItem) parent.getItemAtPosition(position);
        // A null item at the position makes the click a no-op.
        if (item == null) {
            return;
        }
        try {
            Log.d("SearchActivity", "onItemClick:" + item.id);
            // The session id appends the current time directly to the program id with no
            // separator; for example, id 42 and time value 1000 give 421000.
            String sessionId = item.id + DateTimeUtil.currentTime();
            Bundle b = new Bundle();
            b.putInt("intent.extra.CATEGORY_ID", item.categoryId);
            b.putString("intent.extra.PROGRAM_ID", item.id);
            b.putString("intent.extra.PROGRAM_POSTER", item.poster);
            b.putString("intent.extra.PROGRAM_TITLE", item.title);
            b.putString("intent.extra.IMAGE_FETCHER_TYPE", "");
            b.putString("keywords", activity.mKeyWord);
            b.putString("session_id", sessionId);
            b.putString("session_type", "search");
            b.putString("intent.extra.PRE_PAGE", "search");
            b.putString("intent.extra.pre_info", activity.mKeyWord);
            // The quanpin and jianpin arrays are added only when present, converted to lists.
            if (item.quanpin != null) {
                b.putSerializable("quanpin", JsonUtil.jsonArray2List(item.quanpin));
            }
            if (item.jianpin != null) {
                b.putSerializable("jianpin", JsonUtil.jsonArray2List(item.jianpin));
            }

            // Parent events from the launching intent feed both statistics calls. Only the search
            // collect params are forwarded to the next page, and only when non-null.
            Serializable parentEvent = activity.getIntent().getSerializableExtra("parent_events");
            StatisticParams<String, Object> params = activity.statisticSearchProgramCollectClick(position, item, parentEvent);
            activity.statisticParentCollectProgramClick(position, item, parentEvent);
            if (params != null) {
                b.putSerializable("parent_events", params.getParams());
            }
            activity.statisticsItemClick(position, item);
            // Set before the next page opens, that is, before this activity pauses.
            activity.mPauseForProgram = true;
            // A zone with a non-empty id takes priority. That path passes only the zone id and
            // program id, so the bundle built above is used only by the info page.
            if (item.zoneInfo != null && StringUtil.isNotEmpty(item.zoneInfo.getId())) {
                ProgramUtil.openZonePlayActivity(
                        activity, item.zoneInfo.getId(), item.id);
            } else {
                ProgramUtil.openProgramInfoActivity(activity, item, b,
                        "SearchActivity");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
