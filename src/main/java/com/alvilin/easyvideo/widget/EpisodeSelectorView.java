/*
 * setEpisodes rebuilds the row from scratch: it resets, creates one TextView per episode tagged
 * with its index in the copied list, then marks the current one. mButtons and mEpisodes share
 * indexes, which onPlayedEpisodesChange relies on to match each button to its seq. mCurrent tracks
 * the selected button, so each change clears only the previous one.
 */
package com.alvilin.easyvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvilin.common.api.impl.types.EpisodeInfo;
import com.alvilin.easyvideo.R;
import com.alvilin.easyvideo.util.OnEpisodeChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of episode buttons on the detail page: numbers for dramas and cartoons, titles for
 * variety shows, nothing for "none". Marks the current episode (selected), played ones
 * (activated) and paid ones; a click reports the episode's index.
 */
public class EpisodeSelectorView extends LinearLayout implements View.OnClickListener {
    private OnEpisodeChangeListener mListener;
    private final List<TextView> mButtons = new ArrayList<TextView>();
    private List<EpisodeInfo> mEpisodes = new ArrayList<EpisodeInfo>();
    /**
     * -1 means there is no current episode; an index outside the buttons is stored but selects
     * nothing.
     */
    private int mCurrent = -1;

    public EpisodeSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnEpisodeClickListener(OnEpisodeChangeListener listener) {
        mListener = listener;
    }

    public void reset() {
        removeAllViews();
        mButtons.clear();
        mEpisodes = new ArrayList<EpisodeInfo>();
        mCurrent = -1;
    }

    public void setEpisodes(String showType, int episodeStyle, List<EpisodeInfo> episodes, int index, int categoryId) {
        reset();
        // A null list also hides the row, after reset has already emptied it.
        if ("none".equals(showType) || episodes == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Copied, so later changes to the caller's list cannot shift the seqs that are matched by
        // index.
        mEpisodes = new ArrayList<EpisodeInfo>(episodes);
        for (int i = 0; i < mEpisodes.size(); i++) {
            EpisodeInfo e = mEpisodes.get(i);
            TextView b = new TextView(getContext());
            // A variety episode with no title falls back to its seq; for example, seq 7 shows "7".
            String label = "variety".equals(showType) && e.title != null ? e.title : String.valueOf(e.seq);
            b.setText(e.needPay() ? getContext().getString(R.string.episode_paid_label, label) : label);
            b.setFocusable(true);
            b.setClickable(true);
            b.setTag(i);
            b.setOnClickListener(this);
            b.setPadding(12, 6, 12, 6);
            mButtons.add(b);
            addView(b);
        }
        // Runs after reset has set mCurrent to -1, so no old button is touched.
        onEpisodeChange(index);
    }

    public List<TextView> getButtons() {
        return mButtons;
    }

    public void onEpisodeChange(int index) {
        if (mCurrent >= 0 && mCurrent < mButtons.size()) {
            mButtons.get(mCurrent).setSelected(false);
        }
        mCurrent = index;
        if (index >= 0 && index < mButtons.size()) {
            mButtons.get(index).setSelected(true);
        }
    }

    /** playedEpisodes: the seqs of the played episodes, comma separated. */
    public void onPlayedEpisodesChange(String playedEpisodes) {
        // Commas on both sides make the match exact: "1,12" becomes ",1,12,", which contains ",1,"
        // and ",12," but not ",2,".
        String played = "," + (playedEpisodes == null ? "" : playedEpisodes) + ",";
        for (int i = 0; i < mButtons.size(); i++) {
            mButtons.get(i).setActivated(played.contains("," + mEpisodes.get(i).seq + ","));
        }
    }

    /** Up from an episode button returns focus to the current one; true when handled. */
    public boolean handleUpEvent() {
        View focus = findFocus();
        // Moves focus only when something in this row is focused and that view is not already the
        // current button.
        if (focus != null && mCurrent >= 0 && mCurrent < mButtons.size() && focus != mButtons.get(mCurrent)) {
            return mButtons.get(mCurrent).requestFocus();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // The tag holds the button's index in the list, not its seq.
            mListener.onEpisodeChange((Integer) v.getTag());
        }
    }
}
