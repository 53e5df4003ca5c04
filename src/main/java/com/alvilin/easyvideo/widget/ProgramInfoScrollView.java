/*
 * Drives a detail page with a D-pad: it moves focus between three areas (info block, episode
 * selector, recommendations), scrolls the page to keep the focused item in view, and can move the
 * video view between its normal spot and a small corner window. Key handling starts in
 * dispatchKeyEvent, which gives the current focus area the first chance and then falls back to
 * handleUpDownKeyEvent or handleLeftRightKeyEvent. The up/down path shares state with the rest of
 * the class: mFocusContainer, mCurrPosition and mLastFocusedEpisode record where focus is and
 * where to return to. The host must call setVideoView and setVideoFragment before reset, setIsPlay
 * or any mini-window switch, since those paths dereference mVideo and mVideoFragment. Any touch
 * puts the view into touch mode, where scrolling toggles the state view instead.
 */
package com.alvilin.easyvideo.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.ButterKnife;

import com.alvilin.base.R;
import com.alvilin.base.setting.OnlineParamsLoader;
import com.alvilin.base.util.LogUtil;
import com.alvilin.easyvideo.fragment.VideoPlayFragment;
import com.alvilin.easyvideo.util.ViewGeometry;

import com.alvilin.base.util.ScaleUtil;
import com.alvilin.base.util.ScaleUtil;

public class ProgramInfoScrollView extends ScrollView {
    private static final String TAG = "ProgramInfoScrollView";

    /**
     * Only message code sent to mHandler; it is posted from onOverScrolled, reset and
     * onFullScreenChange.
     */
    private static final int MSG_CHECK_TOP_SCROLL = 1;

    /**
     * Scaled pixel sizes: the mini window is MINI_VIDEO_WIDTH by MINI_VIDEO_HEIGHT, inset
     * MINI_VIDEO_MARGIN from the parent's right and bottom, and TITLE_HEIGHT is the gap left above
     * an item scrolled to the top.
     */
    private static final int TITLE_HEIGHT = ScaleUtil.scaleWidth(40);
    private static final int MINI_VIDEO_WIDTH = ScaleUtil.scaleWidth(328);
    private static final int MINI_VIDEO_HEIGHT = ScaleUtil.scaleWidth(185);
    private static final int MINI_VIDEO_MARGIN = ScaleUtil.scaleWidth(20);

    /**
     * Only these two positions are assigned: top is the info area, and bottom means the
     * recommendations are scrolled into view and the mini window may be shown.
     */
    private static final int POSITION_TOP = 0;
    private static final int POSITION_BTM = 2;

    /**
     * Assigned by ProgramInfoScrollView_ViewBinding during onFinishInflate; package-private so the
     * binding class can set them.
     */
    LinearLayout mContainer;
    EpisodeSelectorView mEpisodeSelector;
    FrameLayout mRecommendContainer;
    RecordFocusRelativeLayout mInfoContainer;
    View mStateView;

    VideoPlayFragment mVideoFragment;
    View mVideo;
    View mFullScreenBtn;
    /**
     * View that held focus before a jump to the favorite view; the next move down returns focus
     * here and clears it, and setIsPlay and onFullScreenChange also clear it.
     */
    View mLastFocusedEpisode;

    // video 在 mini 窗第原始坐标，以 mVideo 的 parent 左上角为基准
    private int mVideoLayoutWidth;
    private int mVideoLayoutHeight;
    /**
     * -1 means the normal layout has not been captured yet; showMiniVideo saves padding and size
     * on its first run, and hideMiniVideo restores them.
     */
    private int mVideoLayoutPaddingLeft = -1;
    private int mVideoLayoutPaddingTop;

    /**
     * POSITION_TOP or POSITION_BTM, set by the up/down key path and read to choose scroll targets
     * and the layout after leaving full screen.
     */
    int mCurrPosition = POSITION_TOP;

    private boolean mIsPlaying;
    private boolean mIsMiniWindow;
    private boolean mIsScrolledDown; // for touch mode

    /**
     * Set by the first touch and never cleared in this class, so reset and onFullScreenChange take
     * their touch branches from then on.
     */
    private boolean mIsTouchMode = false;
    private boolean mIsFullScreen = false;
    /**
     * Gate for showMiniVideo and hideMiniVideo; while it is false, both only log and return.
     */
    private boolean isMiniVideoModel = false;

    /**
     * Area that holds focus; dispatchKeyEvent sends D-pad keys to it first, and it is one of
     * mInfoContainer, mEpisodeSelector or mRecommendContainer.
     */
    private View mFocusContainer;

    public ProgramInfoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Binding must come first, because mInfoContainer is null until it runs.
        ButterKnife.bind(this);
        mFocusContainer = mInfoContainer;
        bringToFront();

        setOnTouchListener(new ScrollTouchListener(this));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (mVideo != null) {
            // Scrolls the video view's content by the same offset as the page, so what it shows
            // moves with the page.
            mVideo.scrollTo(l, t);
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        LogUtil.d(TAG, "onOverScrolled: scrollY=" + scrollY + ", clampedY=" + clampedY);

        // In touch mode the state view shows only at the very top (scrollY <= 0), and any other
        // offset marks the page as scrolled down; with keys, any offset while at POSITION_TOP
        // posts a check to mHandler.
        if (mIsTouchMode) {
            if (scrollY <= 0) {
                mIsScrolledDown = false;
                mStateView.setVisibility(VISIBLE);
            } else {
                mIsScrolledDown = true;
                mStateView.setVisibility(INVISIBLE);
            }
        } else if (mCurrPosition == POSITION_TOP && scrollY != 0) {
            mHandler.sendEmptyMessage(MSG_CHECK_TOP_SCROLL);
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch event marks touch mode before normal dispatch.
        mIsTouchMode = true;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            // In full screen every direction key is consumed, so focus and scroll stay put.
            if (mIsFullScreen && ViewGeometry.isDirectionKey(event.getKeyCode())) {
                return true;
            }

            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Only when the focus area declines does handleUpDownKeyEvent move focus; it
                    // also consumes the up-key release, so neither press nor release reaches
                    // ScrollView.
                    if (mFocusContainer.dispatchKeyEvent(event) || handleUpDownKeyEvent(event)) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Left/right is consumed here even when nothing moves focus, so the default
                    // ScrollView handling never sees it.
                    if (!mFocusContainer.dispatchKeyEvent(event)) {
                        handleLeftRightKeyEvent(event);
                    }
                    return true;
            }
        } catch (Throwable t) {
            // After an error the key falls through to the default dispatch below.
            t.printStackTrace();
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Moves focus one step up or down across the areas, scrolls to match and records the new area;
     * key releases are swallowed so only presses act. The do/while(false) lets each case break out
     * to the shared tail that updates mFocusContainer and requests focus.
     */
    private boolean handleUpDownKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return true;
        }

        View focusedView = findFocus();
        if (focusedView == null) {
            return false;
        }

        int keyCode = event.getKeyCode();
        int direction = keyCode == KeyEvent.KEYCODE_DPAD_DOWN ?
                View.FOCUS_DOWN : View.FOCUS_UP;
        // The search covers this whole view, so the candidate may lie in another area.
        View nextView = FocusFinder.getInstance().findNextFocus(this, focusedView, direction);
        View nextFocusContainer = getFocusContainer(nextView);

        // With no candidate the key is still consumed, so focus stays at the edge.
        if (nextView == null) {
            LogUtil.d(TAG, "handleScroll: no focused view.");
            return true;
        }

        // Top of the candidate relative to mContainer, used as the scroll target below.
        int nextViewTop = ViewGeometry.getTopRelativeTo(nextView, mContainer);
        do {
            // First move down into recommendations: the remembered view wins if it lies there, and
            // the page scrolls so the target sits TITLE_HEIGHT below the top; e.g. top 1200 with
            // TITLE_HEIGHT 40 scrolls to 1160. Then the mini window is shown.
            if (direction == View.FOCUS_DOWN
                    && mFocusContainer != mRecommendContainer
                    && nextFocusContainer == mRecommendContainer) { // move down to btm
                // The view remembered when the up key left the recommendations takes focus again.
                if (getFocusContainer(mLastFocusedEpisode) == mRecommendContainer) {
                    nextView = mLastFocusedEpisode;
                    mLastFocusedEpisode = null;
                    nextViewTop = ViewGeometry.getTopRelativeTo(nextView, mContainer);
                }
                smoothScrollTo(0, nextViewTop - TITLE_HEIGHT);
                showMiniVideo();
                mCurrPosition = POSITION_BTM;
                break;
            }

            // Leaving the recommendations upward: the state view is hidden, a delayed task is
            // posted, and the page returns to the top with the video at normal size.
            if (direction == View.FOCUS_UP
                    && mFocusContainer == mRecommendContainer
                    && nextFocusContainer != mRecommendContainer) { // move up to top
                mStateView.setVisibility(INVISIBLE);
                postDelayed(new HideStateViewTask(this), 200);
                smoothScrollTo(0, 0);
                hideMiniVideo();
                mCurrPosition = POSITION_TOP;

                // If the visible episode selector handles the up event, it becomes the focus area
                // and the tail, including requestFocus, is skipped.
                if (mEpisodeSelector.getVisibility() == VISIBLE
                        && mEpisodeSelector.handleUpEvent()) {
                    mFocusContainer = mEpisodeSelector;
                    return true;
                }

                // Without an episode selector, focus jumps to the favorite view and the current
                // view is remembered for the next move down.
                if (mEpisodeSelector.getVisibility() != VISIBLE) {
                    if (mFullScreenBtn == null) {
                        mFullScreenBtn = mInfoContainer.findViewById(R.id.favorite);
                    }
                    mLastFocusedEpisode = focusedView;
                    nextView = mFullScreenBtn;
                }
                break;
            }

            // Coming down out of the info area, a remembered view takes precedence over the search
            // result.
            if (direction == View.FOCUS_DOWN
                    && mFocusContainer == mInfoContainer
                    && (nextFocusContainer == mRecommendContainer
                    || nextFocusContainer == mEpisodeSelector)
                    && mLastFocusedEpisode != null) {
                nextView = mLastFocusedEpisode;
                mLastFocusedEpisode = null;
            } else if (direction == View.FOCUS_UP
                    && mCurrPosition == POSITION_BTM
                    && nextViewTop < ScaleUtil.screenHeight) { // move top
                // Moving up while at the bottom, a target whose top is above
                // ScaleUtil.screenHeight is aligned TITLE_HEIGHT below the top.
                smoothScrollTo(0, nextViewTop - TITLE_HEIGHT);
            } else if (mCurrPosition == POSITION_BTM) {
                // Any other move at the bottom centres the target: scroll = top + (height -
                // screenHeight) / 2, e.g. top 1500, height 200, screen 1080 gives 1500 - 440 =
                // 1060.
                smoothScrollTo(0, (int) (nextViewTop
                        + (nextView.getHeight() - ScaleUtil.screenHeight) / 2f));
            } else if (mFocusContainer != mInfoContainer
                    && (nextFocusContainer == mInfoContainer || nextView == mStateView)
                    && direction == View.FOCUS_UP){
                // Moving up at the top into the info area or the state view from another area also
                // lands on the favorite view and remembers the current one.
                if (mFullScreenBtn == null) {
                    mFullScreenBtn = mInfoContainer.findViewById(R.id.favorite);
                }
                mLastFocusedEpisode = focusedView;
                nextView = mFullScreenBtn;
            }
        } while (false);

        // remember the last focus container
        mFocusContainer = getFocusContainer(nextView) == null ?
                mFocusContainer : getFocusContainer(nextView);

        nextView.requestFocus();
        return true;
    }

    /**
     * Checks in order episode selector, info, recommendations; null when the view is in none, and
     * the tail then keeps the previous area.
     */
    private View getFocusContainer(View focusedView) {
        if (ViewGeometry.isDescendantOf(focusedView, mEpisodeSelector)) {
            return mEpisodeSelector;
        }
        if (ViewGeometry.isDescendantOf(focusedView, mInfoContainer)) {
            return mInfoContainer;
        }
        if (ViewGeometry.isDescendantOf(focusedView, mRecommendContainer)) {
            return mRecommendContainer;
        }
        return null;
    }

    /**
     * Moves focus sideways only when the target is in the same row or list as the focused view;
     * otherwise focus stays put. Only presses act, and dispatchKeyEvent ignores the result.
     */
    private boolean handleLeftRightKeyEvent(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }

        View focusedView = findFocus();
        if (focusedView == null) {
            return false;
        }

        // Unlike the up/down path, the search is limited to mContainer.
        int direction = ViewGeometry.toFocusDirection(event.getKeyCode());
        View nextFocusedView = FocusFinder.getInstance().findNextFocus(mContainer,
                focusedView, direction);
        if (nextFocusedView == null) {
            return false;
        }

        boolean isInSameContainer = false;
        switch (direction) {
            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT:
                // left & right focus: 从遥控器方向上大局部考虑, 判断是否属于同一个滚动两的item
                isInSameContainer = ViewGeometry.getBottomRelativeTo(nextFocusedView, this)
                        > ViewGeometry.getTopRelativeTo(focusedView, this)
                        && ViewGeometry.getTopRelativeTo(nextFocusedView, this)
                        < ViewGeometry.getBottomRelativeTo(focusedView, this);
                // The overlap test is strict: vertical spans 100..200 and 150..250 count as one
                // row, but 100..200 and 200..300 do not; siblings in the same AdapterView or
                // RecyclerView pass anyway.
                if (!isInSameContainer) {
                    // 如果不属于同一个局部item, 判断是否属于同一个listview或者recyclerview
                    ViewParent parent = focusedView.getParent();
                    if (parent == nextFocusedView.getParent()
                            && (parent instanceof android.widget.AdapterView
                            || parent instanceof android.support.v7.widget.RecyclerView)) {
                        isInSameContainer = true;
                    }
                }
                break;
            // Same strict overlap test, applied to horizontal spans.
            case View.FOCUS_UP:
            case View.FOCUS_DOWN:
                // up & down focus: 从遥控器方向上大局部考虑, 判断横向上有交叉即属于同一个item
                isInSameContainer = ViewGeometry.getRightRelativeTo(nextFocusedView, this)
                        > ViewGeometry.getLeftRelativeTo(focusedView, this)
                        && ViewGeometry.getLeftRelativeTo(nextFocusedView, this)
                        < ViewGeometry.getRightRelativeTo(focusedView, this);
                break;
        }

        if (isInSameContainer) {
            nextFocusedView.requestFocus();
            return true;
        }

        return false;
    }

    /**
     * Returns to the top with focus in the info area. In touch mode it only resets the info area
     * and posts a top-scroll check; with keys it also clears the video's translation and scale,
     * jumps to scroll 0 and restores the normal video layout.
     */
    public void reset() {
        mCurrPosition = POSITION_TOP;
        mIsPlaying = false;
        mIsMiniWindow = false;
        mFocusContainer = mInfoContainer;
        mFullScreenBtn = null;

        if (mIsTouchMode) {
            mInfoContainer.reset();
            mHandler.sendEmptyMessage(MSG_CHECK_TOP_SCROLL);
        } else {
            mVideo.setTranslationY(0);
            mVideo.setScaleX(1f);
            mVideo.setScaleY(1f);
            mVideo.setTranslationX(0f);
            scrollTo(0, 0);
            mInfoContainer.reset();
            hideMiniVideo();
        }
    }

    /**
     * Unlike reset, this leaves the scroll position, position state and video layout untouched.
     */
    public void clearFocusRecord() {
        mInfoContainer.reset();
    }

    public void setVideoView(View videoView) {
        mVideo = videoView;
    }
    public void setVideoFragment(VideoPlayFragment playFragment) {
        mVideoFragment = playFragment;
    }
    /**
     * During playback with the mini window allowed, the video is shown; any other call hides it
     * only while the mini window is active.
     */
    public void setIsPlay(boolean isPlaying) {
        LogUtil.d(TAG, "setIsPlay: " + isPlaying);
        mIsPlaying = isPlaying;
        mLastFocusedEpisode = null;

        if (isPlaying && shouldShowMiniVideo()) {
            mVideo.setVisibility(VISIBLE);
            return;
        }

        if (mIsMiniWindow) {
            mVideo.setVisibility(INVISIBLE);
        }
    }

    /**
     * In touch mode only the drawing order changes and mIsFullScreen is not updated: the video
     * goes on top when entering full screen or when scrolled down. With keys, entering full screen
     * hides every page part; leaving restores them and lays the video out for the saved position.
     */
    public void onFullScreenChange(boolean isFullScreen) {
        if (mIsTouchMode) {
            LogUtil.d(TAG, "onFullScreenChange for touch, down=" + mIsScrolledDown);
            if (mIsScrolledDown || isFullScreen) {
                mVideo.bringToFront();
                mHandler.sendEmptyMessage(MSG_CHECK_TOP_SCROLL);
            } else {
                bringToFront();
            }
            return;
        }

        LogUtil.d(TAG, "onFullScreenChange: " + isFullScreen + ", " + mCurrPosition);
        mIsFullScreen = isFullScreen;
        mLastFocusedEpisode = null;

        if (mIsFullScreen) {
            mVideo.setTranslationY(0);
            hideInvisibleView();
        } else {
            showInvisibleView();
            switch (mCurrPosition) {
                case POSITION_TOP:
                    mVideo.setTranslationY(0);
                    bringToFront();
                    break;
                case POSITION_BTM:
                    showMiniVideo();
                    break;
            }
        }
    }

    /**
     * The online parameter show_mini_video decides: -1 turns it off, 1 turns it on, and any other
     * value (fallback 0) turns it on only with more than four processors, e.g. 8 cores yes, 4 no.
     */
    private boolean shouldShowMiniVideo() {
        boolean showMiniVideo = false;
        int showMiniVideoParam = OnlineParamsLoader.getInt("show_mini_video", 0);
        LogUtil.d(TAG, "shouldShowMiniVideo: process num = " +
                Runtime.getRuntime().availableProcessors());
        switch(showMiniVideoParam){
            case -1:
                showMiniVideo = false;
                break;
            case 1:
                showMiniVideo = true;
                break;
            default:
                showMiniVideo = Runtime.getRuntime().availableProcessors() > 4;
                break;
        }
        return showMiniVideo;
    }

    /**
     * Only parts that are VISIBLE change, so INVISIBLE parts keep that state through full screen.
     */
    private void hideInvisibleView() {
        if (mContainer != null && mContainer.getVisibility() == VISIBLE) {
            mContainer.setVisibility(GONE);
        }

        if (mEpisodeSelector != null && mEpisodeSelector.getVisibility() == VISIBLE) {
            mEpisodeSelector.setVisibility(GONE);
        }

        if (mRecommendContainer != null && mRecommendContainer.getVisibility() == VISIBLE) {
            mRecommendContainer.setVisibility(GONE);
        }

        if (mInfoContainer != null && mInfoContainer.getVisibility() == VISIBLE) {
            mInfoContainer.setVisibility(GONE);
        }

        if (mStateView != null && mStateView.getVisibility() == VISIBLE) {
            mStateView.setVisibility(GONE);
        }
    }

    /**
     * Every GONE part becomes VISIBLE, whether hideInvisibleView hid it or it was gone before.
     */
    private void showInvisibleView() {
        if (mContainer != null && mContainer.getVisibility() == GONE) {
            mContainer.setVisibility(VISIBLE);
        }

        if (mEpisodeSelector != null && mEpisodeSelector.getVisibility() == GONE) {
            mEpisodeSelector.setVisibility(VISIBLE);
        }

        if (mRecommendContainer != null && mRecommendContainer.getVisibility() == GONE) {
            mRecommendContainer.setVisibility(VISIBLE);
        }

        if (mInfoContainer != null && mInfoContainer.getVisibility() == GONE) {
            mInfoContainer.setVisibility(VISIBLE);
        }

        if (mStateView != null && mStateView.getVisibility() == GONE) {
            mStateView.setVisibility(VISIBLE);
        }
    }

    /**
     * Receives MSG_CHECK_TOP_SCROLL; created along with this view.
     */
    Handler mHandler = new CheckTopScrollCallback(this);
    /**
     * Shrinks the video into a framed window at the parent's bottom-right corner. With the online
     * switch off, the video is only hidden; otherwise visibility follows mIsPlaying, so an
     * unprepared video takes its place in the corner but stays invisible.
     */
    private void showMiniVideo() {
        if (!isMiniVideoModel){
            LogUtil.e(TAG,"Close mini video model.");
            return;
        }
        if (!shouldShowMiniVideo()) {
            mVideo.setVisibility(INVISIBLE);
            return;
        }

        if (mIsPlaying) {
            LogUtil.d(TAG, "showMiniVideo: video is normal");
            mVideo.setVisibility(VISIBLE);
        } else {
            LogUtil.d(TAG, "showMiniVideo is not prepared.");
            mVideo.setVisibility(INVISIBLE);
        }

        // Captures the normal layout once, before the first resize, for hideMiniVideo to restore.
        if (mVideoLayoutPaddingLeft == -1) {
            mVideoLayoutPaddingLeft = mVideo.getPaddingLeft();
            mVideoLayoutPaddingTop = mVideo.getPaddingTop();
            mVideoLayoutWidth = mVideo.getWidth();
            mVideoLayoutHeight = mVideo.getHeight();
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideo.getLayoutParams();
        // The extra 2 pixels cover the 1-pixel padding set below on each side, e.g. 328 + 2 - 1 -
        // 1 leaves the fragment exactly MINI_VIDEO_WIDTH.
        lp.width = MINI_VIDEO_WIDTH + 2;
        lp.height = MINI_VIDEO_HEIGHT + 2;
        // Passing 0 removes the left/top anchors, so the right/bottom rules and margins place the
        // video in the corner.
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.rightMargin = lp.bottomMargin = MINI_VIDEO_MARGIN;

        mVideo.setLayoutParams(lp);
        mVideo.setTranslationY(0);
        mVideoFragment.setLayout(MINI_VIDEO_WIDTH, MINI_VIDEO_HEIGHT);

        mVideo.setPadding(1, 1, 1, 1);
        mVideo.bringToFront();
        // 兼容老版本
        if (Build.VERSION.SDK_INT >= 16) {
            mVideo.setBackground(getResources().getDrawable(R.drawable.mini_video_frame));
        } else {
            mVideo.setBackgroundDrawable(getResources().getDrawable(R.drawable.mini_video_frame));
        }
        mIsMiniWindow = true;
    }

    private void hideMiniVideo() {
        if (!isMiniVideoModel){
            LogUtil.e(TAG,"Close mini video model.");
            return;
        }
        // With the switch off the video was never shrunk, so it is only made visible.
        if (!shouldShowMiniVideo()) {
            mVideo.setVisibility(VISIBLE);
            return;
        }

        LogUtil.d(TAG, "hideMiniVideo: ");
        // Draws the page above the video again.
        bringToFront();
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mVideo.getLayoutParams();
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);

        // video 在 mini 窗第原始坐标，以 mVideo 的 parent 左上角为基准
        rlp.width = mVideoLayoutWidth;
        rlp.height = mVideoLayoutHeight;
        rlp.rightMargin = 0;
        rlp.bottomMargin = 0;
        mVideo.setLayoutParams(rlp);
        mVideo.setPadding(mVideoLayoutPaddingLeft, mVideoLayoutPaddingTop, 0,0);
        // The fragment gets the size minus the left/top padding, e.g. 1280x720 with padding 40,20
        // gives 1240x700; right and bottom padding become 0.
        mVideoFragment.setLayout(mVideoLayoutWidth - mVideoLayoutPaddingLeft,
                mVideoLayoutHeight - mVideoLayoutPaddingTop);

        // 兼容老版本
        if (Build.VERSION.SDK_INT >= 16) {
            mVideo.setBackground(null);
        } else {
            mVideo.setBackgroundDrawable(null);
        }

        mVideo.setVisibility(VISIBLE);
        mIsMiniWindow = false;
    }
}
