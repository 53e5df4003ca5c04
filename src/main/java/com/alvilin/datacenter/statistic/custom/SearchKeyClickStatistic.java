/*
 * Pairs the last searched keyword with a clicked actor through one shared instance.
 * onSearchKeyWord stores the keyword. Each onActorClick then reports a search_key_click record
 * with that keyword, the actor's id and name, and the basic fields.
 */
package com.alvilin.datacenter.statistic.custom;

import com.alvilin.base.util.DateTimeUtil;
import com.alvilin.common.api.impl.types.ActorSearchResult;
import com.alvilin.common.application.EventReporter;
import com.alvilin.datacenter.statistic.StatisticUtils;

import java.util.HashMap;

/**
 * Which search result was chosen for which keyword: the keyword is set first, then each chosen
 * actor makes a record with it.
 */
public class SearchKeyClickStatistic {
    private static final SearchKeyClickStatistic sInstance = new SearchKeyClickStatistic();
    /**
     * The keyword is not reset between clicks, so every actor click reports the keyword set last,
     * or null if none was set.
     */
    private String mKeyWord;

    public static SearchKeyClickStatistic getInstance() {
        return sInstance;
    }

    public SearchKeyClickStatistic onSearchKeyWord(String keyWord) {
        mKeyWord = keyWord;
        return this;
    }

    public void onActorClick(ActorSearchResult actor) {
        HashMap<String, Object> record = new HashMap<String, Object>();
        record.put("stat_id", "search_key_click");
        // The session id is "search" with the current time appended.
        record.put("session_id", "search" + DateTimeUtil.currentTime());
        record.put("keyword", mKeyWord);
        record.put("actor_id", actor.id);
        record.put("actor_name", actor.name);
        StatisticUtils.appendBasicInfo(record);
        EventReporter.report(record);
    }
}
