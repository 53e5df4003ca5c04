/*
 * Stacks four children in a FrameLayout: a full-size focusable cover, a centred state text, a time
 * text at the bottom left and a badge at the top right. onPlayStateChange maps a state code to the
 * centre text. mState remembers the code so that hideCenterView can keep the buy tip (state 4) on
 * screen. reset returns everything to the unstarted state -1 and hides the text and the badge.
 */
package com.alvilin.easyvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alvilin.easyvideo.R;

/**
 * The cover over the embedded player: a focusable area that starts full-screen play, a centre
 * text for the state (paused, finished, buy tip), the play progress and a VIP/paid corner badge.
 * States: 0 full screen, 1 playing, 2 paused, 3 finished, 4 buy tip, 5 tip lifted, 6 ended.
 */
public class VideoStateView extends FrameLayout {
    private final View mCover;
    private final TextView mCenter;
    private final TextView mProgress;
    private final TextView mCorner;
    /**
     * -1 means no state has been reported yet. A code outside 0..6 is stored but changes nothing
     * on screen.
     */
    private int mState = -1;
    private boolean mProgramReady;

    public VideoStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCover = new View(context);
        mCover.setFocusable(true);
        mCover.setClickable(true);
        addView(mCover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mCenter = new TextView(context);
        mCenter.setVisibility(GONE);
        addView(mCenter, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mProgress = new TextView(context);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
        mCorner = new TextView(context, null, 0, R.style.DetailCornerBadge);
        mCorner.setVisibility(GONE);
        addView(mCorner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    public void setCoverViewOnClickListener(OnClickListener listener) {
        mCover.setOnClickListener(listener);
    }

    public void onPlayStateChange(int state) {
        mState = state;
        switch (state) {
            case 0:
            case 1:
            case 5:
                // mState is set before this call, so for codes 0, 1 and 5 the centre text is
                // always hidden.
                hideCenterView();
                break;
            case 2:
                showCenter(R.string.video_state_paused);
                break;
            case 3:
            case 6:
                showCenter(R.string.video_state_finished);
                break;
            case 4:
                showCenter(R.string.video_state_buy);
                break;
            default:
                break;
        }
    }

    private void showCenter(int text) {
        mCenter.setText(text);
        mCenter.setVisibility(VISIBLE);
    }

    public int getState() {
        return mState;
    }

    public void setProgramReady(boolean ready) {
        mProgramReady = ready;
        // The cover takes focus only once the program is ready, so the D-pad cannot land on it
        // before that.
        mCover.setFocusable(ready);
    }

    public void hideCenterView() {
        // Keeps a buy tip from state 4 visible when hideCenterView is called from outside. A later
        // state change still hides it, because mState changes first.
        if (mState != 4) {
            mCenter.setVisibility(GONE);
        }
    }

    public void showPause() {
        onPlayStateChange(2);
    }

    public void reset() {
        mState = -1;
        mProgramReady = false;
        mCenter.setVisibility(GONE);
        mProgress.setText(null);
        // Passing -1 uses the badge-hiding branch.
        setCornerRes(-1);
    }

    public int getVideoCoverWidth() {
        return mCover.getWidth();
    }

    public int getVideoCoverHeight() {
        return mCover.getHeight();
    }

    public void onPositionChanged(int position, int duration) {
        mProgress.setText(format(position) + " / " + format(duration));
    }

    private static String format(int ms) {
        // Integer division drops the milliseconds, and minutes do not wrap at 60. Example: 3725000
        // ms gives 3725 s, printed as 62:05.
        int s = ms / 1000;
        return String.format("%02d:%02d", s / 60, s % 60);
    }

    /** A drawable id (corner_vip or corner_paid, shown with its word), or -1 for no badge. */
    public void setCornerRes(int res) {
        if (res == -1) {
            mCorner.setVisibility(GONE);
        } else {
            mCorner.setBackgroundResource(res);
            // Any id other than corner_paid gets the VIP word.
            mCorner.setText(res == R.drawable.corner_paid ? R.string.corner_paid_text : R.string.corner_vip_text);
            mCorner.setVisibility(VISIBLE);
        }
    }
}
