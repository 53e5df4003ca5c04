/*
 * Displays the programs of one subject in a horizontal list. onCreate builds the views, starts a
 * HandlerThread with CollectPvHandler for page-view work, and calls load. load fetches and parses
 * subject_list on a separate thread and sends the outcome to RecommendMessageHandler through
 * mHandler. onDataReadyForCollect hands a copy of the programs to the worker, and collectProgramPv
 * records each visible program id once in mCollected. onDestroy drops pending UI messages and
 * sends message 2 to the worker.
 */
package com.alvilin.easyvideo;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvilin.base.cache.ProgramFetcher;
import com.alvilin.base.util.LogUtil;
import com.alvilin.base.util.StringUtil;
import com.alvilin.common.api.impl.types.ProgramItem;
import com.alvilin.common.api.impl.types.ProgramItemList;
import com.alvilin.common.imageloader.ImageLoader;
import com.alvilin.common.imageloader.ImageRequest;
import com.alvilin.common.util.ProgramUtil;
import com.alvilin.easyvideo.program.model.ProgramListResult2;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.api.json.parser.program.ProgramListParser;
import app.core.api.json.parser.program.ProgramParser;

/**
 * A subject's program list (content server subject_list by intent.extra.SUBJECT_RECOMMEND_ID),
 * opened from the detail page's recommendations. OK on a program opens its detail page; the
 * programs in view are collected as page views on a worker thread.
 */
public class RecommendListActivity extends Activity {
    private static final String TAG = "RecommendListActivity";

    RecyclerView mRecyclerView;
    /**
     * Created during field initialisation, so it exists before load sends anything to it.
     */
    Handler mHandler = new RecommendMessageHandler(this);
    ProgramListResult2 mPrograms;
    /**
     * Exists before onCreate, so the RecyclerView gets it at once; it stays empty until setData is
     * called.
     */
    ProgramAdapter mAdapter = new ProgramAdapter();
    int mLastCollectHead = -1;
    int mLastCollectTail = -1;
    TextView mTitle;
    TextView mInfo;
    String mBackgroundUrl;
    /**
     * Started in onCreate, and its looper drives mPvHandler, so mPvHandler must not be used before
     * onCreate runs.
     */
    private HandlerThread mPvThread;
    private Handler mPvHandler;
    /**
     * Accessed from more than one thread, so every access in collectProgramPv locks on it.
     */
    final ArrayList<String> mCollected = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        mTitle = new TextView(this);
        mTitle.setTextSize(28);
        mInfo = new TextView(this);
        mRecyclerView = new RecyclerView(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(mAdapter);
        root.addView(mTitle);
        root.addView(mInfo);
        root.addView(mRecyclerView);
        setContentView(root);
        mPvThread = new HandlerThread(TAG);
        mPvThread.start();
        mPvHandler = new CollectPvHandler(this, mPvThread.getLooper());
        load(getIntent().getStringExtra("intent.extra.SUBJECT_RECOMMEND_ID"));
    }

    private void load(final String subjectId) {
        // Sent before the worker starts, so it always reaches mHandler ahead of the outcome
        // messages.
        mHandler.sendEmptyMessage(256);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("subject_id", subjectId);
                    JSONObject o = new JSONObject(ProgramFetcher.fetch("subject_list", params));
                    ProgramListResult2 result = new ProgramListResult2();
                    result.programs = (ProgramItemList<ProgramItem>) new ProgramListParser(new ProgramParser()).parse(o.getJSONArray("data"));
                    // The null fallbacks leave title and backgroundUrl null, rather than empty,
                    // when the keys are missing.
                    result.title = o.optString("title", null);
                    result.backgroundUrl = o.optString("background_url", null);
                    // Both branches send 257 first, followed by message 1 with the result on
                    // success or 258 on failure.
                    mHandler.sendEmptyMessage(257);
                    mHandler.obtainMessage(1, result).sendToTarget();
                } catch (Exception e) {
                    LogUtil.e(TAG, "load subject failed: " + e);
                    mHandler.sendEmptyMessage(257);
                    mHandler.sendEmptyMessage(258);
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing mHandler's queue keeps results that arrive after destroy from touching these
        // views.
        mHandler.removeCallbacksAndMessages(null);
        // Sent last, so the worker handles it after every message already queued to it.
        mPvHandler.sendEmptyMessage(2);
    }

    void showLoading() {
        mInfo.setVisibility(View.VISIBLE);
        mInfo.setText(R.string.subject_loading);
    }

    void hideLoading() {
        mInfo.setVisibility(View.GONE);
    }

    void showServerError() {
        mInfo.setVisibility(View.VISIBLE);
        mInfo.setText(R.string.subject_server_error);
    }

    /** The page background; the plain dark colour stands in until its picture is shown. */
    void setBackground(String url) {
        mBackgroundUrl = url;
        // The dark colour is set first, so an empty URL or a failed load still leaves the page
        // with a background.
        getWindow().getDecorView().setBackgroundColor(Color.rgb(16, 20, 24));
        if (StringUtil.isNotEmpty(url)) {
            ImageLoader.getInstance().load(this, new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    // Runs only when the picture has loaded; until then the dark colour stays.
                    getWindow().getDecorView().setBackground(resource);
                }
            }, new ImageRequest.Builder().setUrl(url).build());
        }
    }

    /** Asks the worker to collect the programs in view. */
    void onDataReadyForCollect() {
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Posted to the RecyclerView so it runs on the UI thread after pending layout; the
                // list is copied, so the worker never iterates the list the UI holds.
                mPvHandler.obtainMessage(1, new ArrayList<ProgramItem>(mPrograms.getPrograms())).sendToTarget();
            }
        });
    }

    /** Records the programs first..last as seen (each once). */
    void collectProgramPv(ArrayList<ProgramItem> programs, int first, int last) {
        // first is clamped to 0 and the loop stops at the end of the list. For example, first -1
        // and last 9 with 6 programs visits indexes 0 to 5.
        for (int i = Math.max(0, first); i <= last && i < programs.size(); i++) {
            String id = programs.get(i).programId;
            synchronized (mCollected) {
                // The contains check keeps each id only once, even when successive visible ranges
                // overlap.
                if (!mCollected.contains(id)) {
                    mCollected.add(id);
                }
            }
        }
    }

    class ProgramAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<ProgramItem> mData = new ArrayList<ProgramItem>();

        void setData(List<ProgramItem> data) {
            mData.clear();
            // Null data just empties the list.
            if (data != null) {
                mData.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView cell = new TextView(parent.getContext());
            // Focusable, so a remote can move between cells and click them.
            cell.setFocusable(true);
            cell.setPadding(16, 8, 16, 8);
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ProgramItem item = mData.get(position);
            ((TextView) holder.itemView).setText(item.title);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each bind sets a new listener that captures that row's item, so a recycled
                    // cell opens the right program.
                    ProgramUtil.openProgramInfoActivity(RecommendListActivity.this, item, null, TAG);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }
}
