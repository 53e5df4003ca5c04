/*
 * Parses a JSON parameter string into the fragment's two thresholds for turning a playback into a
 * history record; an empty query or malformed JSON leaves both fields unchanged.
 */
package com.alvilin.easyvideo.fragment;

import com.alvilin.base.setting.ParamParser;
import com.alvilin.base.util.StringUtil;

import org.json.JSONObject;

class HistoryThresholdParser extends ParamParser {
    final VideoPlayFragment fragment;

    HistoryThresholdParser(VideoPlayFragment fragment, String param) {
        super(param);
        this.fragment = fragment;
    }

    @Override
    public void parse(String query) {
        try {
            if (!StringUtil.isEmpty(query)) {
                JSONObject jsonObject = new JSONObject(query);
                // Missing keys fall back to 180000 for the position and 10 for the ratio rather
                // than keeping earlier values, so any non-empty valid query overwrites both
                // fields.
                fragment.mBecomeHistoryPositionThreshold = jsonObject.optInt("become_history_position_threshold", 180000);
                fragment.mBecomeHistoryRatioThreshold = jsonObject.optInt("become_history_ratio_threshold", 10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
