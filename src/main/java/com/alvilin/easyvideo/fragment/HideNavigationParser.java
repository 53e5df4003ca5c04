/*
 * Reads a JSON parameter string and copies navigation-hiding settings into the owning
 * VideoPlayFragment's fields; an empty query or malformed JSON leaves the fragment untouched.
 */
package com.alvilin.easyvideo.fragment;

import com.alvilin.base.setting.ParamParser;
import com.alvilin.base.util.StringUtil;

import org.json.JSONObject;

class HideNavigationParser extends ParamParser {
    final VideoPlayFragment fragment;

    HideNavigationParser(VideoPlayFragment fragment, String param) {
        super(param);
        this.fragment = fragment;
    }

    @Override
    public void parse(String query) {
        try {
            if (!StringUtil.isEmpty(query)) {
                JSONObject jsonObject = new JSONObject(query);
                // Hiding is only ever switched on here: any value other than 1, including a
                // missing key (-1), leaves mHideNavigation as it was.
                int hideNavigation = jsonObject.optInt("hide_navigation", -1);
                if (hideNavigation == 1) {
                    fragment.mHideNavigation = true;
                }
                // getLong throws when the key is missing and the catch below swallows it, but the
                // flag was already set, so hide_navigation 1 without a delay still enables hiding;
                // zero or negative delays keep the existing duration.
                long hideDuration = jsonObject.getLong("hide_delay_duration");
                if (hideDuration > 0) {
                    fragment.mHideDelayDuration = hideDuration;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
