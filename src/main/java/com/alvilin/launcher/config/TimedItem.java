/*
 * Item content valid within a time window. Cell gets these items from MetroController by url and
 * uses the content only while isActive is true.
 */
package com.alvilin.launcher.config;

import com.google.gson.annotations.SerializedName;

import com.alvilin.base.util.DateTimeUtil;

public class TimedItem {
    @SerializedName("start_time")
	private long startTime;
    @SerializedName("end_time")
	private long endTime;
    @SerializedName("content")
	private ItemContent content;

	public ItemContent getContent() {
		return content;
	}

	public boolean isActive() {
		long currentTime = DateTimeUtil.currentTime();

		// The start is exclusive, and an endTime of 0 or less means no end. Example: start 100,
		// end 0 — now 101 is active, now 100 is not. With end 200, now 200 is not active.
		return currentTime > startTime && (endTime <= 0 || currentTime < endTime);
	}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TimedItem that = (TimedItem) o;

        if (startTime != that.startTime) return false;
        if (endTime != that.endTime) return false;
        return content != null ? content.equals(that.content) : that.content == null;
    }

    @Override
    public int hashCode() {
        int result = (int) (startTime ^ (startTime >>> 32));
        result = 31 * result + (int) (endTime ^ (endTime >>> 32));
        result = 31 * result + (content != null ? content.hashCode() : 0);
        return result;
    }
}
