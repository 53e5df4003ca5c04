/*
 * Keeps one shared trail of the screens that led to a program and stamps it on path records.
 * Screens push entrances as the user moves through the app. choosePath freezes the named entrances
 * into a slash-joined path, and every report copies that frozen path, not the live list.
 * onInfoActivity and onPlay pop entrances again on the way back, and clearEntrance resets
 * everything. The list, the path and the pop flag are guarded by the instance lock, while
 * EventReporter is called outside it.
 */
package com.alvilin.datacenter.statistic.custom;

import com.alvilin.base.util.DateTimeUtil;
import com.alvilin.common.api.impl.types.ProgramItem;
import com.alvilin.common.application.EventReporter;
import com.alvilin.datacenter.statistic.StatisticUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * The path the user took to a program: the entrances pushed on the way (home tile label, list
 * category, mark, ...; an empty entrance keeps a level without a name). choosePath fixes the
 * current entrances as the path; the list, detail and play records carry it. The home screen
 * clears it when it comes back.
 */
public class PathStatistics {
    private static final String STAT_ID = "path";
    /**
     * Created eagerly, so every caller shares one entrance list.
     */
    private static final PathStatistics sInstance = new PathStatistics();

    private final LinkedList<String> mEntrances = new LinkedList<String>();
    private String mPath = "";
    private boolean mEntranceNeedPop = true;

    public static PathStatistics getInstance() {
        return sInstance;
    }

    public synchronized PathStatistics pushEntrance(String entrance) {
        // A null entrance becomes an empty one, so it still takes a level and later pops stay
        // balanced.
        mEntrances.add(entrance == null ? "" : entrance);
        return this;
    }

    public PathStatistics pushEmptyEntrance() {
        return pushEntrance("");
    }

    public synchronized void clearEntrance() {
        mEntrances.clear();
        mPath = "";
        // The pop flag is reset too, so the next detail page pops as usual.
        mEntranceNeedPop = true;
    }

    /** The named entrances so far, joined by "/". */
    public synchronized void choosePath() {
        StringBuilder path = new StringBuilder();
        for (String entrance : mEntrances) {
            // Empty entrances keep their level but leave no trace in the path; for example,
            // "Home", "", "Comedy" gives "Home/Comedy".
            if (entrance.length() > 0) {
                path.append(path.length() > 0 ? "/" : "").append(entrance);
            }
        }
        // Only choosePath and clearEntrance change mPath, so entrances pushed later appear in
        // reports only after the next choosePath.
        mPath = path.toString();
    }

    /** Whether the next detail page drops the last entrance when it is recorded (true again after). */
    public synchronized void setEntranceNeedPop(boolean needPop) {
        mEntranceNeedPop = needPop;
    }

    /** An entrance on the detail page (e.g. a related actor) chosen at position. */
    public void handleForInfoActivity(String entrance, int position) {
        // The entrance is pushed and the path fixed before reporting, so the info_entrance record
        // already includes it.
        pushEntrance(entrance).choosePath();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("position", position);
        report("info_entrance", params);
    }

    public HashMap<String, Object> createListBasicParams(String label, int position, ProgramItem program) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("label", label);
        params.put("position", position);
        if (program != null) {
            params.put("program_id", program.programId);
            params.put("program_title", program.title);
            params.put("program_category_id", program.categoryId);
        }
        return params;
    }

    public void onListActivity(HashMap<String, Object> params) {
        report("list", params);
    }

    public void onInfoActivity(ProgramItem program) {
        report("info", createListBasicParams(null, -1, program));
        synchronized (this) {
            // Drops the entrance pushed for this page unless setEntranceNeedPop(false) was called.
            // The flag is then reset, so the skip affects only one detail page.
            if (mEntranceNeedPop && !mEntrances.isEmpty()) {
                mEntrances.removeLast();
            }
            mEntranceNeedPop = true;
        }
    }

    /** A play; the empty entrance pushed for it is dropped again. */
    public void onPlay(HashMap<String, Object> params) {
        report("play", params);
        synchronized (this) {
            // Only an empty last entrance is removed, so a named entrance on top stays in place.
            if (!mEntrances.isEmpty() && mEntrances.getLast().length() == 0) {
                mEntrances.removeLast();
            }
        }
    }

    private void report(String event, Map<String, Object> params) {
        HashMap<String, Object> record = new HashMap<String, Object>();
        if (params != null) {
            record.putAll(params);
        }
        // These keys are put after params, so they replace any params entries with the same names.
        record.put("stat_id", STAT_ID);
        record.put("session_id", STAT_ID + DateTimeUtil.currentTime());
        record.put("event", event);
        synchronized (this) {
            // mPath is read under the lock, so the value is the one last set by choosePath or
            // clearEntrance on any thread.
            record.put("path", mPath);
        }
        StatisticUtils.appendBasicInfo(record);
        EventReporter.report(record);
    }
}
