/*
 * Handles clicks in the search page's horizontal actor strip. Clicking an actor opens its detail
 * page with the actor object and a fixed entrance type, and records the keyword and actor for
 * statistics. The ellipsis item opens the full actor list, passing the loaded actors, total count,
 * request page size, category and keyword.
 */
package com.alvilin.easyvideo;

import android.content.Intent;
import android.view.View;

import com.alvilin.base.util.LogUtil;
import com.alvilin.common.api.impl.types.ActorSearchResult;
import com.alvilin.datacenter.statistic.custom.SearchKeyClickStatistic;
import com.alvilin.easyvideo.widget.HorizontalEllipsisControlView;

import com.alvilin.base.util.StringFormatUtil;

class SearchEllipsisListener implements HorizontalEllipsisControlView.OnEllipsisItemClickListener {
    final SearchActivity activity;

    SearchEllipsisListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActorItemClick(View view, int position, long id) {
        StringFormatUtil.log("onListItemClick:", position, "SearchActivity");
        // Nothing opens when the item at this position is null.
        ActorSearchResult actor = activity.mActorsList
                .getItem(position);
        if (actor != null) {
            Intent intent = new Intent(
                    activity, ActorDetailInfoActivity.class);
            intent.putExtra("intent.extra.actor_data",
                    actor);
            intent.putExtra("entrance_type",
                    "\u641c\u7d22");
            // Statistics record the search keyword first, then the clicked actor, as a chained
            // call on the shared instance.
            SearchKeyClickStatistic
                    .getInstance()
                    .onSearchKeyWord(activity.mKeyWord)
                    .onActorClick(actor);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onEllipsisItemClick2() {
        LogUtil.d("SearchActivity", "onEllipsisItemClick()");
        Intent intent = new Intent(activity, ActorsAllListActivity.class);
        // The actors loaded so far travel as a parcelable list, with the total count alongside.
        intent.putParcelableArrayListExtra("intent.extra.actor_list", activity.mActorsData);
        intent.putExtra("intent.extra.ACTOR_LIST_TOTAL", activity.mActorsNumber);
        intent.putExtra("request_page_size", activity.PAGE_SIZE);
        intent.putExtra("intent.extra.CATEGORY_ID", activity.mCategory);
        intent.putExtra("intent.search_keyword", activity.mKeyWord);
        activity.startActivity(intent);
    }
}
