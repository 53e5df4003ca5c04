/*
 * Reports whether recent calls came in a dense burst. Each tryAcquire records the current time in
 * a queue that holds the last maxCount times, and returns true only when the queue is full and
 * every gap between neighbouring times is at most windowMillis. For example, with maxCount 3 and
 * windowMillis 1000, calls at 0, 500 and 1200 give gaps of 500 and 700, so the third call returns
 * true.
 */
package com.alvilin.easyvideo.util;

public class RateLimiter {
	private int maxCount = 0;
	private int windowMillis = 0;
	private BoundedQueue<Long> timestamps;
	
	public RateLimiter(int maxCount, int windowMillis) {
		this.maxCount = maxCount;
		this.windowMillis = windowMillis;
		if (timestamps == null) {
			timestamps = new BoundedQueue<Long>(this.maxCount);
		}
	}
	
	public boolean tryAcquire() {
		timestamps.addBounded(System.currentTimeMillis());
		if (timestamps.size() < maxCount) {
			return false;
		}
		for (int i=0; i<maxCount-1; i++) {
			long delta = timestamps.getItem(i+1) - timestamps.getItem(i);
			if (delta > windowMillis) {
				return false;
			}
		}
		return true;
	}
}
