/*
 * Reads a JSON config string and writes four timing values into the given ItemView's fields.
 */
package com.alvilin.launcher.widget;

import com.alvilin.base.setting.ParamParser;
import com.alvilin.base.util.StringUtil;

import org.json.JSONObject;

/**
 * 任务视图请求间隔时间参数以及replace的兼容延迟
 */
class ItemViewConfigParser extends ParamParser {

    final ItemView itemView;

    ItemViewConfigParser(ItemView itemView, String key) {
        super(key);
        this.itemView = itemView;
    }

    @Override
    public void parse(String params) {
        if (StringUtil.isEmpty(params)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(params);
            // Fields are set one at a time. A missing or non-numeric key throws, so earlier fields
            // keep their new values and later ones stay unchanged. Empty input changes nothing.
            itemView.DURATION_BETWEEN_VIEW_REFRESH = json.getInt("duration_between_refresh");
            itemView.DURATION_BETWEEN_REQUEST_TASK = json.getInt("duration_between_request");
            itemView.DURATION_BACKEND_BETWEEN_REQUEST_TASK = json.getInt("duration_backend_between_request");
            itemView.REPLACE_DELAY = json.getLong("replace_delay");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
