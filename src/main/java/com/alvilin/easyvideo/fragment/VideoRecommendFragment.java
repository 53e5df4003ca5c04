/*
 * Shows one titled horizontal row per recommendation entry and reports which items the user has
 * seen. setRecommendData copies and sorts the entries. Rows are built by showRows from whichever
 * comes last, the data or the view. Each row's RowAdapter forwards OK clicks with the row kind and
 * index. On focus it sends the focused index to a HandlerThread handler created on first use;
 * losing focus sends message 2 to the main handler 200 ms later. collectProgramPv reports each
 * item at most once per fragment, with all new items of a call in one recommend_pv event.
 */
package com.alvilin.easyvideo.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvilin.base.util.LogUtil;
import com.alvilin.common.application.EventReporter;
import com.alvilin.common.entity.livevideo.LiveVideoEntry;
import com.alvilin.easyvideo.controller.RecommendEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The detail page's recommendation rows (ordered by rank): related programs, actors and subjects.
 * OK on an item goes to the activity's ItemClickListener with the row's kind as action; the items
 * that stay in view while a row has focus are collected as page views on a worker thread.
 */
public class VideoRecommendFragment extends Fragment {
    private static final String TAG = "VideoRecommendFragment";

    public interface ItemClickListener {
        void onRecommendItemClick(String action, Object item, Object position);
    }

    /** Where a clicked item sits: its index in the row and the row's kind. */
    public static class ProgramRecommandData {
        /**
         * The item's index within its row, as bound.
         */
        private final int mPosition;
        /**
         * Also passed as the click action, e.g. "artist".
         */
        private final String mSection;

        public ProgramRecommandData(int position, String section) {
            mPosition = position;
            mSection = section;
        }

        public int getPosition() {
            return mPosition;
        }

        public String getSection() {
            return mSection;
        }
    }

    /** A row to collect page views of: its data and its list view. */
    static class RecommendPvRecord {
        /**
         * Carried as the obj of message 1 to the page-view handler.
         */
        final LiveVideoEntry data;
        final RowView listView;

        RecommendPvRecord(LiveVideoEntry data, RowView listView) {
            this.data = data;
            this.listView = listView;
        }
    }

    /** A horizontal row of items. */
    static class RowView extends FrameLayout {
        private final RecyclerView mRecyclerView;

        RowView(Context context) {
            super(context);
            mRecyclerView = new RecyclerView(context);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        RecyclerView getRecyclerView() {
            return mRecyclerView;
        }
    }

    /** Keeps the range of the focused row that has been seen, and drops it when focus leaves. */
    class FocusRecord {
        /**
         * -1 in both marks that no range is kept; removePvEvent returns to that state.
         */
        int mHead = -1;
        int mTail = -1;

        void updateCollectRecord(int head, int tail) {
            mHead = head;
            mTail = tail;
        }

        void removePvEvent() {
            mHead = -1;
            mTail = -1;
        }
    }

    /**
     * Created in onCreate; the focus callbacks rely on it.
     */
    Handler mHandler;
    View mContainer;
    boolean mForClick;
    FocusRecord mOnItemFocusChangeListener = new FocusRecord();
    private LinearLayout mRows;
    private ItemClickListener mClickListener;
    private HandlerThread mPvThread;
    private Handler mPvHandler;
    private List<LiveVideoEntry> mData;
    private String mProgramId;
    private int mCategoryId;
    /**
     * Keys have the form "section:id" and are only ever added here, so an item reported once is
     * not reported again, even after new data arrives.
     */
    private final Set<String> mCollected = new HashSet<String>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ItemClickListener) {
            mClickListener = (ItemClickListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new RecommendMessageHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRows = new LinearLayout(inflater.getContext());
        mRows.setOrientation(LinearLayout.VERTICAL);
        mContainer = mRows;
        // If the data arrived first, the rows are built here; otherwise setRecommendData builds
        // them.
        if (mData != null) {
            showRows();
        }
        return mRows;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A mark set by pauseForClick lasts only until the page resumes.
        mForClick = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the delayed focus-loss messages. Message 3 goes to the page-view handler only if
        // that handler was ever created.
        mHandler.removeCallbacksAndMessages(null);
        if (mPvHandler != null) {
            mPvHandler.sendEmptyMessage(3);
        }
    }

    public void setRecommendData(List<LiveVideoEntry> data) {
        // Sorted on a copy, so the caller's list keeps its order.
        mData = new ArrayList<LiveVideoEntry>(data);
        Collections.sort(mData, new RecommendRankComparator(this));
        if (mRows != null) {
            showRows();
        }
    }

    public void setProgramId(String programId) {
        mProgramId = programId;
    }

    public void setCategoryId(int categoryId) {
        mCategoryId = categoryId;
    }

    /** The page is left by a click on an item: its page views are kept. */
    public void pauseForClick() {
        mForClick = true;
    }

    /** The row kind: the entry's type ("program", "artist", "subject"). */
    static String sectionOf(LiveVideoEntry entry) {
        // Any entry that is not a RecommendEntry counts as "program".
        return entry instanceof RecommendEntry ? ((RecommendEntry) entry).type : "program";
    }

    private void showRows() {
        // Rebuilt from scratch on every call. Entries with no programs get neither a title nor a
        // row.
        mRows.removeAllViews();
        Context context = mRows.getContext();
        for (final LiveVideoEntry entry : mData) {
            if (entry.getPrograms() == null || entry.getPrograms().isEmpty()) {
                continue;
            }
            TextView title = new TextView(context);
            title.setText(entry.getTitle());
            mRows.addView(title);
            final RowView row = new RowView(context);
            row.getRecyclerView().setAdapter(new RowAdapter(entry, row));
            mRows.addView(row);
        }
    }

    Handler getPvHandler() {
        // Created lazily on first focus and reused afterwards, so all page-view messages run on
        // one worker thread.
        if (mPvHandler == null) {
            mPvThread = new HandlerThread(TAG);
            mPvThread.start();
            mPvHandler = new PvCollectHandler(this, mPvThread.getLooper());
        }
        return mPvHandler;
    }

    /** Reports the items first..last of the row as seen, each once per page. */
    void collectProgramPv(LiveVideoEntry data, RowView listView, int first, int last) {
        List<LiveVideoEntry.ProgramInfo> items = data.getPrograms();
        ArrayList<String> seen = new ArrayList<String>();
        // first is clamped to 0 and last to the list's end: with 4 items, -1..5 covers 0..3.
        for (int i = Math.max(0, first); i <= last && i < items.size(); i++) {
            LiveVideoEntry.ProgramInfo p = items.get(i);
            // Uses the actor id when the program id is null, e.g. "artist:" followed by the actor
            // id.
            String key = sectionOf(data) + ":" + (p.getProgram_id() != null ? p.getProgram_id() : p.getActorId());
            if (mCollected.add(key)) {
                seen.add(key);
            }
        }
        // A call that finds only known items reports nothing.
        if (!seen.isEmpty()) {
            HashMap<String, Object> event = new HashMap<String, Object>();
            event.put("event", "recommend_pv");
            event.put("program_id", mProgramId);
            event.put("category_id", mCategoryId);
            event.put("items", seen);
            EventReporter.report(event);
            LogUtil.d(TAG, "pv " + seen);
        }
    }

    class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final LiveVideoEntry mEntry;
        final RowView mRow;

        RowAdapter(LiveVideoEntry entry, RowView row) {
            mEntry = entry;
            mRow = row;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView cell = new TextView(parent.getContext());
            cell.setFocusable(true);
            cell.setPadding(16, 8, 16, 8);
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // position is captured at bind time, so clicks and focus report the index this cell
            // was last bound to.
            final LiveVideoEntry.ProgramInfo item = mEntry.getPrograms().get(position);
            ((TextView) holder.itemView).setText(item.getTitle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        // The section is both the action string and part of the position object.
                        mClickListener.onRecommendItemClick(sectionOf(mEntry), item,
                                new ProgramRecommandData(position, sectionOf(mEntry)));
                    }
                }
            });
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // arg1 and arg2 are both the focused index, so the message covers a
                        // one-item range.
                        getPvHandler().obtainMessage(1, position, position, new RecommendPvRecord(mEntry, mRow)).sendToTarget();
                    } else {
                        // Delayed by 200 ms on the main handler.
                        mHandler.sendEmptyMessageDelayed(2, 200);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mEntry.getPrograms().size();
        }
    }
}
