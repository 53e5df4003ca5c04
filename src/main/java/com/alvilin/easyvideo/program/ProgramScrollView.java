/*
 * A RelativeLayout that moves D-pad focus between a top recommend view and a SlideGridView below
 * it, acting as the listener for both. onFinishInflate looks up both children, registers this view
 * on them and sizes them with scaled values. Scrolling down from the visible recommend view hides
 * it and replays the down key on the grid in a posted ScrollDownKeyTask. Scrolling up from the
 * grid focuses a recommend slot chosen from the grid's first row. Leaving the recommend view
 * downward selects a matching grid position.
 */
package com.alvilin.easyvideo.program;

import app.ui.scale.DensityUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.alvilin.easyvideo.widget.ProgramTopRecommendView;
import com.alvilin.easyvideo.widget.SlideGridView;

public class ProgramScrollView extends RelativeLayout implements ProgramTopRecommendView.RecommendStateListener, SlideGridView.ScrollStateListener {
    private static final String TAG = "ProgramScrollView";
    private boolean mIsNotMainLabel;
    SlideGridView mGridView = null;
    private ProgramTopRecommendView mTopRecommendView = null;

    @Override // com.alvilin.easyvideo.widget.ProgramTopRecommendView.RecommendStateListener
    public boolean onDownLeave(int id) {
        // Slot ids map to grid positions: 1 goes to 2, 2 goes to 4, and any other id is used as
        // is, so 0 stays 0. Nothing is selected while the grid is empty.
        if (this.mGridView.getChildCount() > 0) {
            if (id == 1) {
                id = 2;
            } else if (id == 2) {
                id = 4;
            }
            this.mGridView.setSelection(id);
        }
        // Always returns false, even when a grid position was selected.
        return false;
    }

    public ProgramScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mIsNotMainLabel = false;
    }

    public ProgramScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mIsNotMainLabel = false;
    }

    public ProgramScrollView(Context context) {
        super(context);
        this.mIsNotMainLabel = false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.d(TAG, "onFinishInflate~~~~~~~~~~");
        this.mGridView = (SlideGridView) findViewById(2131362378);
        this.mGridView.setScrollStateListener(this);
        this.mTopRecommendView = (ProgramTopRecommendView) findViewById(2131362104);
        this.mTopRecommendView.setRecommendStateListener(this);
        RelativeLayout.LayoutParams paramsLinear = (RelativeLayout.LayoutParams) this.mTopRecommendView.getLayoutParams();
        // With no layout params yet, new ones are made at full width; otherwise only the height is
        // replaced.
        if (paramsLinear == null) {
            paramsLinear = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.scaleY(315));
        } else {
            paramsLinear.height = DensityUtil.scaleY(315);
        }
        this.mTopRecommendView.setLayoutParams(paramsLinear);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.mGridView.getLayoutParams();
        // Unlike the recommend view, the grid is resized only if it already has layout params.
        if (params != null) {
            params.width = DensityUtil.scaleX(1019);
            params.height = DensityUtil.scaleY(631);
            this.mGridView.setLayoutParams(params);
        }
    }

    @Override // com.alvilin.easyvideo.widget.SlideGridView.ScrollStateListener
    public boolean onScrollDown(KeyEvent event) {
        // When the recommend view is visible, it is set not visible and the grid highlight is
        // hidden. The key is consumed with true, and the down key reaches the grid only later,
        // when the posted task runs on the looper.
        if (this.mTopRecommendView.getVisibility() == VISIBLE) {
            this.mTopRecommendView.setScrollVisible(false);
            this.mGridView.hideSelected(true);
            post(new ScrollDownKeyTask(this, event));
            return true;
        }
        return false;
    }

    @Override // com.alvilin.easyvideo.widget.SlideGridView.ScrollStateListener
    public boolean onScrollUp(int firstRow) {
        // Not consuming the key in touch mode, or with no recommend view, leaves the grid to
        // handle it itself.
        if (isInTouchMode() || this.mTopRecommendView == null) {
            return false;
        }
        // Returning true consumes the key without moving focus, so focus stays in the grid when
        // the label is not main or the recommend view has no data.
        if (this.mIsNotMainLabel || !this.mTopRecommendView.hasData()) {
            return true;
        }
        // For example, a first row of 0 or 1 gives slot 0, row 2 gives slot 1, and row 5 gives
        // slot 2.
        int state = 2;
        if (firstRow < 2) {
            state = 0;
        } else if (firstRow <= 2) {
            state = 1;
        }
        if (this.mTopRecommendView.getVisibility() != VISIBLE) {
            this.mTopRecommendView.setScrollVisible(true);
        }
        this.mTopRecommendView.focus2Index(state);
        return true;
    }

    public void setLabelState(boolean isNotMainLabel) {
        this.mIsNotMainLabel = isNotMainLabel;
    }
}
