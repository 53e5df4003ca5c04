/*
 * Keeps a process-wide cache of ProgramInfo results keyed by string, with expiry by age and a
 * small size cap. getInstance lazily creates the single instance. putCachedResult sorts the
 * result's items in place, stamps it with the current time, stores it in the map and appends its
 * key to a FIFO queue that drives eviction. getCachedResult returns a stored result until it
 * expires, then drops it from both the map and the queue.
 */
package com.alvilin.easyvideo.util;

import com.alvilin.base.util.DateTimeUtil;
import com.alvilin.common.api.impl.types.ProgramInfo;
import com.alvilin.common.api.impl.types.ProgramItem;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class ApiResultCache {

    private static ApiResultCache instance;
    /**
     * The map is static while the key queue belongs to the instance, so the two stay in step only
     * through the single instance from getInstance.
     */
    private static Map<String, CacheEntry> cache = new HashMap<>();
    /**
     * Keys in insertion order, oldest at the head; eviction polls from here, and the remove in
     * putCachedResult keeps a re-put key from being queued twice.
     */
    private Queue<String> keys = new LinkedList<>();

    private ApiResultCache() {
    }

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public synchronized static ApiResultCache getInstance() {
        if (instance == null) {
            instance = new ApiResultCache();
        }
        return instance;
    }

    public ProgramInfo getCachedResult(String key) {
        CacheEntry entry = cache.get(key);
        if (entry == null)
            return null;
        else {
            long timestamp = DateTimeUtil.currentTime();
            long delta = timestamp - entry.timestamp;
            // Entries live 20*60*60*3000 = 216,000,000 ms, i.e. 60 hours. An expired key leaves
            // keys too, so putting it again queues it once.
            if (delta < 20 * 60 * 60 * 3000)
                return entry.result;
            else {
                cache.remove(key);
                keys.remove(key);
                return null;
            }
        }
    }

    /**
     * With keys a, b and c queued, putting d makes the size 4, so a and b are polled and evicted,
     * leaving c and d; the cache therefore never holds more than three entries after a put.
     */
    public void putCachedResult(String key, ProgramInfo result) {
        // Re-putting a key moves it to the tail of the queue, so it is evicted last.
        if (cache.containsKey(key)) {
            keys.remove(key);
        }
        // The result is sorted in place before storing, so callers see the sorted order too.
        sortResult(result);
        CacheEntry entry = new CacheEntry();
        entry.timestamp = DateTimeUtil.currentTime();
        entry.result = result;
        cache.put(key, entry);
        keys.offer(key);
        if (keys.size() >= 4) {
            for (int i = 0; i < 2; i++) {
                String r = keys.poll();
                cache.remove(r);
            }
        }
    }


    /**
     * Items are sorted by ProgramItem's natural order and then reversed when the info is not
     * ascending; a null info, or a null or empty item list, is left untouched.
     */
    public static void sortResult(ProgramInfo videoInfo) {
        if (videoInfo != null) {
        	List<ProgramItem> infos = videoInfo.items;
            if (infos != null && !infos.isEmpty()) {
                Collections.sort(videoInfo.items);
                if (!videoInfo.isAscending()) {
                    Collections.reverse(videoInfo.items);
                }
            }
        }
    }

    class CacheEntry{
        public long timestamp;
        public ProgramInfo result;
    }

}
