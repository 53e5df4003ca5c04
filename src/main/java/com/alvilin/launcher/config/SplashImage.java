/*
 * One splash entry with two eligibility checks. isNotExpired looks only at the end time, and
 * isWithinTimeWindow needs both start and end. Both checks reject the entry on a webox device
 * unless onWebox is set, and both reject an empty url. isCachedLocally tells whether the file from
 * ScoreReporter.getCacheFile already exists.
 */
package com.alvilin.launcher.config;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.alvilin.base.setting.DeviceCompatibilitySetting;
import com.alvilin.base.util.DateTimeUtil;
import com.alvilin.base.util.StringUtil;

import com.alvilin.launcher.metro2.ScoreReporter;

import java.io.File;
import java.util.Date;

public class SplashImage {
    @SerializedName("url")
    private String url;
    @SerializedName("weight")
    private int weight;
    @SerializedName("on_webox")
    private boolean onWebox;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("end_time")
    private String endTime;

    public String getUrl() {
        return url;
    }

    public int getWeight() {
        return weight;
    }

    public boolean isNotExpired() {
        if (!onWebox && DeviceCompatibilitySetting.isWeboxDevice()) {
            return false;
        }

        long current = System.currentTimeMillis();
        Date endDate = DateTimeUtil.parseDate(endTime);
        // A missing or unparseable end_time becomes 0, and current <= 0 is false, so such an entry
        // always counts as expired.
        return (current <= (endDate == null ? 0 : endDate.getTime())) && !StringUtil.isEmpty(url);
    }

    public boolean isWithinTimeWindow() {
        if (!onWebox && DeviceCompatibilitySetting.isWeboxDevice()) {
            return false;
        }

        long current = System.currentTimeMillis();
        Date startDate = DateTimeUtil.parseDate(startTime);
        Date endDate = DateTimeUtil.parseDate(endTime);
        long start = startDate == null ? 0L : startDate.getTime();
        long end = endDate == null ? 0L : endDate.getTime();

        // Both dates must parse to non-zero times, and both bounds are inclusive. For example,
        // current equal to start passes, and a missing start_time fails.
        return (start != 0 && end != 0) && (current >= start && current <= end)
            && !StringUtil.isEmpty(url);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SplashImage [");
        sb.append("weight=").append(weight);
        sb.append(", webox=").append(onWebox);
        sb.append(", start=").append(startTime);
        sb.append(", end=").append(endTime);
        sb.append(", url=").append(url);
        sb.append("]");
        return sb.toString();
    }

    public boolean isCachedLocally(Context context) {
        // A null file from getCacheFile counts as not cached.
        File cacheFile = ScoreReporter.getCacheFile(context, url);
        return cacheFile != null && cacheFile.exists();
    }
}
