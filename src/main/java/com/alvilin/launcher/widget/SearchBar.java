/*
 * Draws the home-screen search entry as a focusable bar that swallows D-pad left. When focused,
 * the bar swaps to a white icon and text, then chains per-layer animations over the green
 * background, white background, shadow, icon and text. Clicks go to SearchBarClickListener.
 * showSearch reports a statistics event and launches the search activity through a custom intent
 * action.
 */
package com.alvilin.launcher.widget;

import com.alvilin.launcher.R;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import com.alvilin.base.util.SystemUtil;
import com.alvilin.common.anim.AnimUtil;
import com.alvilin.common.anim.animators.SearchGreenBgFocusInAnimator;
import com.alvilin.common.anim.animators.SearchGreenBgFocusOutAnimator;
import com.alvilin.common.anim.animators.SearchIconFocusInAnimator;
import com.alvilin.common.anim.animators.SearchIconFocusOutAnimator;
import com.alvilin.common.anim.animators.SearchLabelFocusInAnimator;
import com.alvilin.common.anim.animators.SearchLabelFocusOutAnimator;
import com.alvilin.common.anim.animators.SearchShadowFocusInAnimator;
import com.alvilin.common.anim.animators.SearchShadowFocusOutAnimator;
import com.alvilin.common.anim.animators.SearchWhiteBgFocusInAnimator;
import com.alvilin.common.anim.animators.SearchWhiteBgFocusOutAnimator;
import com.alvilin.common.application.EventReporter;
import com.alvilin.common.widget.ScaleLayoutParentRelativeLayout;
import com.alvilin.plugincenter.misc.statistic.StatisticEventBuilder;
import com.alvilin.plugincenter.misc.statistic.model.StatisticParams;

public class SearchBar extends ScaleLayoutParentRelativeLayout {
    TextView mText;
    private ImageView mIconBgGreen;
    private ImageView mIconBgWhite;
    private ImageView mShadow;
    private ImageView mIcon;

    private static final int ANIM_ACTION_DURATION = 50;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    public SearchBar(Context context) {
        super(context);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mText = (TextView) findViewById(R.id.search_text);
        mIconBgGreen = (ImageView) findViewById(R.id.search_icon_bg_green);
        mIconBgWhite = (ImageView) findViewById(R.id.search_icon_bg_white);
        mShadow = (ImageView) findViewById(R.id.search_shadow);
        mIcon = (ImageView) findViewById(R.id.search_icon);
        setOnClickListener(new SearchBarClickListener(this));
    }

    /**
     * Switches to white text and the white search icon only while the green background is still
     * INVISIBLE. Once this makes it VISIBLE, later focus gains only animate.
     */
    public void onFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            if (mIconBgGreen.getVisibility() == View.INVISIBLE) {
                mIconBgGreen.setVisibility(View.VISIBLE);
                mText.setTextColor(Color.WHITE);
                mIcon.setImageResource(R.drawable.btn_search_small_white);
            }
            // Reading the nesting inside out, five 50 ms animators run on the green background,
            // white background, shadow, icon and finally the text.
            mShadow.setVisibility(View.VISIBLE);
            // 依次播放各图层的获焦动画
            AnimUtil.prepare(AnimUtil.chain(AnimUtil.prepare(AnimUtil.chain(
                    AnimUtil.prepare(AnimUtil.chain(AnimUtil.prepare(AnimUtil.chain(
                    AnimUtil.prepare(
                    AnimUtil.with(SearchGreenBgFocusInAnimator.class).duration(ANIM_ACTION_DURATION)),
                    mIconBgGreen, SearchWhiteBgFocusInAnimator.class, ANIM_ACTION_DURATION)),
                    mIconBgWhite, SearchShadowFocusInAnimator.class, ANIM_ACTION_DURATION)),
                    mShadow, SearchIconFocusInAnimator.class, ANIM_ACTION_DURATION)),
                    mIcon, SearchLabelFocusInAnimator.class, ANIM_ACTION_DURATION))
                    .playOn(mText);
        } else {
            // Hides the shadow at once, then plays the focus-out animators on the same five layers
            // in the same order.
            mShadow.setVisibility(View.INVISIBLE);
            // 依次播放各图层的失焦动画
            AnimUtil.prepare(AnimUtil.chain(AnimUtil.prepare(AnimUtil.chain(
                    AnimUtil.prepare(AnimUtil.chain(AnimUtil.prepare(AnimUtil.chain(
                    AnimUtil.prepare(
                    AnimUtil.with(SearchGreenBgFocusOutAnimator.class).duration(ANIM_ACTION_DURATION)),
                    mIconBgGreen, SearchWhiteBgFocusOutAnimator.class, ANIM_ACTION_DURATION)),
                    mIconBgWhite, SearchShadowFocusOutAnimator.class, ANIM_ACTION_DURATION)),
                    mShadow, SearchIconFocusOutAnimator.class, ANIM_ACTION_DURATION)),
                    mIcon, SearchLabelFocusOutAnimator.class, ANIM_ACTION_DURATION))
                    .playOn(mText);
        }
    }

    /**
     * Builds a statistics event from a page label and an action label, reports it, and starts the
     * search activity. The event's map is attached as "parent_events" only when the event was
     * built.
     */
    final void showSearch() {
        try {
            StatisticParams<String, Object> up = StatisticEventBuilder.build("首页", "搜索");
		            EventReporter.report(up);
		            Intent intent = new Intent("alvilin.intent.action.MY_BOX.SEARCH");
            intent.putExtra("from_launcher", false);
            if (up != null) {
                intent.putExtra("parent_events", up.toMap());
            }
            intent.putExtra("intent.extra.STARTFROMMAINACTIVITY", true);
            SystemUtil.startActivity(getContext(), intent);
        } catch (Exception ex) {
            ex.printStackTrace();
		    }
    }
}
