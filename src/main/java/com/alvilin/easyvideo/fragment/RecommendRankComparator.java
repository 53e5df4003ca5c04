/*
 * Orders LiveVideoEntry items by ascending rank; the fragment argument is ignored.
 */
package com.alvilin.easyvideo.fragment;

import java.util.Comparator;

import com.alvilin.common.entity.livevideo.LiveVideoEntry;

class RecommendRankComparator implements Comparator<LiveVideoEntry> {
    RecommendRankComparator(VideoRecommendFragment fragment) {}

    @Override
    public int compare(LiveVideoEntry lhs, LiveVideoEntry rhs) {
        // Ranks 2 and 5 give -3, so the lower rank sorts first.
        return lhs.getRank() - rhs.getRank();
    }
}
