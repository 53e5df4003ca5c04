/*
 * Builds the event maps for every statistic kind. Each public method goes through create(), which
 * stamps the kind, page, time and the next value of a process-wide counter, and then adds the
 * fields of its own event. copy() lays a caller's collected map over such a stamped event. The
 * counter is shared by all threads and goes back to zero only through release().
 */
package com.alvilin.plugincenter.misc.statistic;

import com.alvilin.base.util.DateTimeUtil;
import com.alvilin.common.entity.livevideo.Bookmark;
import com.alvilin.common.entity.livevideo.LiveVideoEntry;
import com.alvilin.launcher.config.ItemContent;
import com.alvilin.plugincenter.misc.statistic.model.StatisticParams;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds the statistic events of the screens (clicks, page views, entrances, plays). Each event
 * carries its kind ("event"), the page it happened on, the time and "event_count": the number of
 * events built in this process so far, as a string. Events are never null.
 */
public class StatisticEventBuilder {
    /**
     * incrementAndGet gives each built event a distinct number even across threads: 1 after start
     * or after release(), then 2, 3 and so on.
     */
    private static final AtomicInteger sEventCount = new AtomicInteger();

    private static StatisticParams<String, Object> create(String event, String page) {
        StatisticParams<String, Object> params = new StatisticParams<String, Object>();
        params.put("event", event);
        params.put("page", page);
        params.put("time", DateTimeUtil.currentTime());
        // Stored as a string, so after release() the first event carries "1" and the next one "2".
        params.put("event_count", String.valueOf(sEventCount.incrementAndGet()));
        return params;
    }

    private static StatisticParams<String, Object> copy(String event, Map<String, Object> from) {
        // The page starts as null. Because putAll runs after create, the caller's own "page",
        // "time" or "event_count" replace the fresh ones.
        StatisticParams<String, Object> params = create(event, null);
        // A null map leaves only the stamped fields, with a null page.
        if (from != null) {
            params.putAll(from);
        }
        // The kind is put again last so the caller's map can never override it: copy("play",
        // {event:"info", page:"p"}) gives event "play" and page "p".
        params.put("event", event);
        return params;
    }

    /**
     * Shared by click and page-view events of a content item; pageTitle becomes the page and
     * locationId is set even when it is null.
     */
    private static StatisticParams<String, Object> content(String event, String locationId,
            ItemContent content, String pageTitle) {
        StatisticParams<String, Object> params = create(event, pageTitle);
        params.put("location_id", locationId);
        // Without content, only the stamped fields and location_id are present.
        if (content != null) {
            params.put("item_id", content.getItemId());
            params.put("title", content.getTitle());
            params.put("label", content.getLabel());
            params.put("action", content.getAction());
        }
        return params;
    }

    /** Forgets the event count (the home screen is gone). */
    public static void release() {
        // Counting restarts, so the next built event gets event_count "1".
        sEventCount.set(0);
    }

    public static StatisticParams<String, Object> buildClickParams(String locationId, ItemContent content,
            String pageTitle) {
        return content("click", locationId, content, pageTitle);
    }

    public static StatisticParams<String, Object> buildPVParams(String locationId, ItemContent content,
            String pageTitle) {
        return content("pv", locationId, content, pageTitle);
    }

    public static StatisticParams<String, Object> build(String page, String block) {
        StatisticParams<String, Object> params = create("click", page);
        params.put("block", block);
        return params;
    }

    public static StatisticParams<String, Object> buildEvent(String page) {
        return create("click", page);
    }

    public static StatisticParams<String, Object> buildClickEvent(String page, String item) {
        StatisticParams<String, Object> params = create("click", page);
        params.put("item", item);
        return params;
    }

    public static StatisticParams<String, Object> buildEntranceEvent(String page, String label) {
        StatisticParams<String, Object> params = create("entrance", page);
        params.put("label", label);
        return params;
    }

    /**
     * Declared to return HashMap although the value is a StatisticParams, so callers see only the
     * map type.
     */
    public static HashMap<String, Object> buildPositionEvent(String page, int position) {
        StatisticParams<String, Object> params = create("pv", page);
        params.put("position", position);
        return params;
    }

    public static StatisticParams<String, Object> buildBookmarkEvent(Bookmark bookmark, int position) {
        // bookmark must not be null, since its fields are read directly; the page is always
        // "my_history".
        StatisticParams<String, Object> params = create("click", "my_history");
        params.put("program_id", bookmark.programId);
        params.put("program_title", bookmark.title);
        params.put("program_category_id", bookmark.categoryId);
        params.put("position", position);
        return params;
    }

    /** A recommendation (program or actor) clicked on the detail page of programId. */
    public static StatisticParams<String, Object> build(LiveVideoEntry.ProgramInfo info, String programId,
            int position, String section, int categoryId) {
        // info must not be null. The recommended item's own id goes into program_id, while
        // programId, the page it was clicked on, goes into parent_program_id.
        StatisticParams<String, Object> params = create("click", "详情页");
        params.put("program_id", info.getProgram_id());
        params.put("program_title", info.getTitle());
        params.put("program_category_id", info.getCategory_id());
        params.put("actor_id", info.getActorId());
        params.put("parent_program_id", programId);
        params.put("category_id", categoryId);
        params.put("position", position);
        params.put("section", section);
        return params;
    }

    /** The detail page's view event: its collected fields plus kind, time and count. */
    public static HashMap<String, Object> build(HashMap<String, Object> event) {
        // The event's collected fields override the stamped ones, except "event", which always
        // ends up as "info".
        return copy("info", event);
    }

    public static HashMap<String, Object> buildPlay(HashMap<String, Object> event) {
        // Same as the detail-page event, but the kind always ends up as "play".
        return copy("play", event);
    }
}
