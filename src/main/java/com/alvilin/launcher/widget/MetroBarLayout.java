/*
 * Arranges a row of bars and tracks which direct child holds focus, so that focus entering from
 * elsewhere returns to the child focused last. onFinishInflate makes this layout the focus
 * listener of the search, eye-protect, tog and account bars. It hides the eye-protect bar in touch
 * mode or when EyeProtectManager reports it unavailable. requestChildFocus records the current and
 * previous child indexes, and onFocusChange uses them to forward a change only to the matching
 * child's own onFocusChanged.
 */
package com.alvilin.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.alvilin.base.R;
import com.alvilin.eyeprotect.EyeProtectManager;
import com.alvilin.tog.widget.BlockChainIntegralBar;

public class MetroBarLayout extends RelativeLayout implements View.OnFocusChangeListener {
    private static final String TAG = "MetroBarLayout";
    /**
     * Index of the child that is gaining focus; it is set before super.requestChildFocus so the
     * new child's gain callback matches it.
     */
    private int mCurrFocusIndex = -1;
    /**
     * Index of the child that held focus before. It starts at 0, so the first entry from outside
     * restores the first child, and it is advanced only after super.requestChildFocus.
     */
    private int mLastFocusIndex = 0;
    /**
     * Instantiates a new Metro bar layout.
     *
     * @param context the context
     */
    public MetroBarLayout(Context context) {
        super(context);
    }

    /**
     * Instantiates a new Metro bar layout.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public MetroBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Instantiates a new Metro bar layout.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     */
    public MetroBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onFinishInflate()
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.d(TAG, "MetroBarLayout.onFinishInflate() - on finish inflate");
        SearchBar searchBar = (SearchBar) findViewById(R.id.search_bar);
        EyeProtectBar eyeProtectBar = (EyeProtectBar) findViewById(R.id.eyeprotect_bar);
        QQAccountBar qqAccountBar = (QQAccountBar) findViewById(R.id.qqaccount_bar);
        searchBar.setOnFocusChangeListener(this);
        eyeProtectBar.setOnFocusChangeListener(this);
        findViewById(R.id.tog_bar).setOnFocusChangeListener(this);
        qqAccountBar.setOnFocusChangeListener(this);

        boolean enabled = !isInTouchMode() && EyeProtectManager.isAvailable();
        if (!enabled) {
            eyeProtectBar.setVisibility(View.GONE);
        } else {
            eyeProtectBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus){
        // Loss callbacks pass only for the previously tracked child and gain callbacks only for
        // the newly tracked one, so a child that merely relays focus during a redirect is not
        // notified.
        if (!hasFocus && mLastFocusIndex != indexOfChild(v)) {
            return;
        }
        if (hasFocus && (mCurrFocusIndex != indexOfChild(v))) {
            return;
        }
        if (v instanceof SearchBar) {
            ((SearchBar)v).onFocusChanged(hasFocus);
        } else if (v instanceof EyeProtectBar) {
            ((EyeProtectBar)v).onFocusChanged(hasFocus);
        } else if (v instanceof BlockChainIntegralBar) {
            ((BlockChainIntegralBar)v).onFocusChanged(hasFocus);
        } else if(v instanceof QQAccountBar) {
            ((QQAccountBar)v).onFocusChanged(hasFocus);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // findFocus still returns the old focused view here, because ancestors are updated inside
        // super.requestChildFocus. A view that is not a direct child gives -1, meaning focus is
        // arriving from outside this row.
        int focusIndex = indexOfChild(getRootView().findFocus());
        Log.d(TAG, "MetroBarLayout.requestChildFocus() - indexFocus = " + focusIndex);
        if (focusIndex < 0 && mLastFocusIndex != -1) {
            // 焦点从外部进入时，恢复到上次获得焦点的子项
            View toView = getChildAt(mLastFocusIndex);
            if (toView != null) {
                mCurrFocusIndex = indexOfChild(toView);
                // Example: the last index is 2 and focus arrives on child 0 from outside. Both
                // indexes become 2, then child 2 requests focus and that nested call takes the
                // normal path below.
                super.requestChildFocus(child, focused);
                mLastFocusIndex = mCurrFocusIndex;
                toView.requestFocus();
                return;
            }
        }
        mCurrFocusIndex = indexOfChild(child);
        // super clears the old child's focus, and that child's loss callback still needs the old
        // mLastFocusIndex, so the index is advanced only afterwards.
        super.requestChildFocus(child, focused);
        mLastFocusIndex = mCurrFocusIndex;
    }
}
