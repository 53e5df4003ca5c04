/*
 * ProgramInfoController runs each load on a new thread: doLoad fetches the program, then pages
 * through its episodes, posts the program, then fetches and posts the recommendations. post always
 * goes through the main-looper handler and checks mListener and mReleased only at delivery, so
 * release drops answers already queued. mLoading prevents overlapping loads. mFailed records a
 * failure other than an HTTP error so that resume can run the load again.
 */
package com.alvilin.easyvideo.controller;

import android.os.Handler;
import android.os.Looper;

import com.alvilin.base.cache.ProgramFetcher;
import com.alvilin.base.util.LogUtil;
import com.alvilin.common.api.impl.types.ProgramItem;
import com.alvilin.common.entity.livevideo.LiveVideoEntry;

import app.core.api.json.parser.program.ProgramParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads a program (program_info plus all pages of program_episodes) and then its recommendations
 * (program_recommend) from the content server on a worker thread, and hands them to the listener
 * on the main thread: onDataLoadSuccess(1, ProgramItem) / (2, List of LiveVideoEntry), or
 * onDataLoadError(1), (404) for an unknown program, (2).
 */
public class ProgramInfoController extends InfoController {
    private static final String TAG = "ProgramInfoController";
    /**
     * Episodes are requested 50 per page until the total is reached.
     */
    private static final int PAGE_SIZE = 50;

    private final String mProgramId;
    private final int mCategoryId;
    private final int mEpisodeIndex;
    private PlayerEventListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only when the program fetch fails with a non-HTTP exception; HTTP errors and
     * recommendation failures leave it false.
     */
    private volatile boolean mFailed;
    /**
     * Volatile because the worker's finally block clears it while load reads it on the caller's
     * thread.
     */
    private volatile boolean mLoading;

    public ProgramInfoController(String programId, int categoryId, int episodeIndex, PlayerEventListener listener) {
        mProgramId = programId;
        mCategoryId = categoryId;
        mEpisodeIndex = episodeIndex;
        mListener = listener;
    }

    @Override
    public void load() {
        // A second call while a load runs, or any call after release, is ignored.
        if (mLoading || mReleased) {
            return;
        }
        mLoading = true;
        // Cleared at the start, so resume only reruns a load if this new attempt also fails.
        mFailed = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    doLoad();
                } finally {
                    // Cleared in finally, so even an unexpected exception out of doLoad allows a
                    // later load.
                    mLoading = false;
                }
            }
        }, TAG).start();
    }

    /** A load that failed because the server could not be reached runs again. */
    @Override
    public void resume() {
        if (mFailed) {
            load();
        }
    }

    @Override
    public void release() {
        super.release();
        mListener = null;
    }

    private void doLoad() {
        ProgramItem program;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("program_id", mProgramId);
            params.put("category_id", String.valueOf(mCategoryId));
            program = new ProgramParser().parse(new JSONObject(ProgramFetcher.fetch("program_info", params)));
            program.episodes = loadEpisodes();
            // The count is raised to the episodes actually loaded when the server reports fewer;
            // for example 10 reported and 12 loaded gives 12, while a larger reported count is
            // kept.
            if (program.totalEpisodes < program.episodes.size()) {
                program.totalEpisodes = program.episodes.size();
            }
            LogUtil.d(TAG, "program " + mProgramId + " loaded, history episode " + mEpisodeIndex);
        } catch (ProgramFetcher.HttpError e) {
            post(false, e.code == 404 ? 404 : 1, null);
            return;
        } catch (Exception e) {
            LogUtil.e(TAG, "load program failed: " + e);
            mFailed = true;
            post(false, 1, null);
            return;
        }
        // Recommendations are only requested after the program has loaded; their failure is
        // reported as type 2 without setting mFailed.
        post(true, 1, program);
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("program_id", mProgramId);
            params.put("category_id", String.valueOf(mCategoryId));
            JSONArray a = new JSONObject(ProgramFetcher.fetch("program_recommend", params)).getJSONArray("data");
            List<LiveVideoEntry> entries = new ArrayList<LiveVideoEntry>();
            for (int i = 0; i < a.length(); i++) {
                entries.add(new RecommendEntry(a.getJSONObject(i)));
            }
            post(true, 2, entries);
        } catch (Exception e) {
            LogUtil.e(TAG, "load recommend failed: " + e);
            post(false, 2, null);
        }
    }

    /**
     * Starts at page 1 and stops on an empty page or once the list holds at least total items;
     * with total 120, pages 1 to 3 give 50, 100 and 120. A missing total reads as 0, so only the
     * first page is loaded.
     */
    private List<com.alvilin.common.api.impl.types.EpisodeInfo> loadEpisodes() throws Exception {
        List<com.alvilin.common.api.impl.types.EpisodeInfo> list = new ArrayList<com.alvilin.common.api.impl.types.EpisodeInfo>();
        ProgramParser parser = new ProgramParser();
        for (int page = 1; ; page++) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("program_id", mProgramId);
            params.put("page", String.valueOf(page));
            params.put("page_size", String.valueOf(PAGE_SIZE));
            JSONObject o = new JSONObject(ProgramFetcher.fetch("program_episodes", params));
            JSONArray data = o.getJSONArray("data");
            list.addAll(parser.parseEpisodes(data));
            if (data.length() == 0 || list.size() >= o.optInt("total")) {
                return list;
            }
        }
    }

    private void post(final boolean ok, final int type, final Object data) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                PlayerEventListener l = mListener;
                // Checked on the main thread when the runnable runs, so a release between posting
                // and running still drops the result.
                if (l == null || mReleased) {
                    return;
                }
                if (ok) {
                    l.onDataLoadSuccess(type, data);
                } else {
                    l.onDataLoadError(type);
                }
            }
        });
    }
}
