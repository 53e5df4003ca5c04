/*
 * Once a task's icon has loaded, makes that task the ItemView's current task, records it with
 * MetroController and schedules the view refresh. The refresh waits out whatever remains of the
 * focus delay.
 */
package com.alvilin.launcher.widget;

import android.graphics.drawable.Drawable;

import com.alvilin.base.util.StringUtil;
import com.alvilin.common.imageloader.LoadCallback;
import com.alvilin.launcher.config.ItemContent;
import com.alvilin.launcher.config.TimedItem;
import com.alvilin.launcher.metro.MetroController;

import com.alvilin.base.util.DateTimeUtil;

/**
 * 加载图标回调
 */
class TaskIconCallback implements LoadCallback {
    final TimedItem task;
    final ItemView itemView;

    TaskIconCallback(ItemView itemView, TimedItem timedItem) {
        this.itemView = itemView;
        task = timedItem;
    }

    @Override
    public void onSuccess(Drawable drawable) {
        itemView.mTask = task;
        if(itemView.mTask.getContent() != null){
            ItemContent content = itemView.mTask.getContent();
            String type = content.getType();
            if ("event_vip_present".equals(type)) {
                String eventName = content.getExtra("event_name");
                String eventId = content.getExtra("event_id");
                if (StringUtil.isNotEmpty(eventName) && StringUtil.isNotEmpty(eventId)) {
                    // Both extras must be non-empty; event_name spring with event_id 42 gives the
                    // key spring:42.
                    itemView.mVipPresenteKey = eventName + ":" + eventId;
                }
            }
            MetroController.getInstance().saveInfo(itemView.mUrl, itemView.mTask);
        }
        long currentTime = DateTimeUtil.currentTime();
        long duration = currentTime - itemView.mFocusedTime;
        MetroController.getInstance().saveInfo(itemView.mUrl, itemView.mTask);
        // Only a time since focus between 0 and mFocusDelay waits for the remainder. With
        // mFocusDelay 500 and focus 200 ms ago, the refresh runs in 300 ms; zero, negative or
        // longer durations refresh at once.
        if (duration > 0 && duration < itemView.mFocusDelay) {
            itemView.mUIHandler.sendEmptyMessageDelayed(ItemView.MSG_REFRESH_VIEW, itemView.mFocusDelay - duration);
        } else {
            itemView.mUIHandler.sendEmptyMessage(ItemView.MSG_REFRESH_VIEW);
        }
    }

    @Override
    public void onFailure(String error) {

    }
}
