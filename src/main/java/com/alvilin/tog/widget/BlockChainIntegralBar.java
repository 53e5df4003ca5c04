/*
 * A focusable bar that shows the user's Tog score and opens the Tog activity when clicked.
 * onFinishInflate looks up the text, two backgrounds, shadow and icon and installs the click
 * listener, so onFocusChanged and setTogScore must run after inflation. On a focus change the text
 * is recolored, the shadow is shown or hidden, and a chain of five focus-in or focus-out animators
 * plays over the child views.
 */
package com.alvilin.tog.widget;

import com.alvilin.launcher.R;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;


import com.alvilin.base.util.SystemUtil;
import com.alvilin.common.anim.AnimUtil;
import com.alvilin.common.anim.animators.SearchGreenBgFocusInAnimator;
import com.alvilin.common.anim.animators.SearchGreenBgFocusOutAnimator;
import com.alvilin.common.anim.animators.SearchIconFocusInAnimator;
import com.alvilin.common.anim.animators.SearchIconFocusOutAnimator;
import com.alvilin.common.anim.animators.SearchShadowFocusInAnimator;
import com.alvilin.common.anim.animators.SearchShadowFocusOutAnimator;
import com.alvilin.common.anim.animators.SearchVipIconFocusInAnimator;
import com.alvilin.common.anim.animators.SearchVipIconFocusOutAnimator;
import com.alvilin.common.anim.animators.SearchWhiteBgFocusInAnimator;
import com.alvilin.common.anim.animators.SearchWhiteBgFocusOutAnimator;
import com.alvilin.common.widget.ScaleLayoutParentRelativeLayout;

public class BlockChainIntegralBar extends ScaleLayoutParentRelativeLayout {
    /**
     * Duration, in milliseconds, given to each of the five animators in a focus chain.
     */
    private static final int ANIM_ACTION_DURATION = 50;
    private static final String TAG = "BlockChainIntegralBar";
    private ImageView mIcon;
    private ImageView mIconBgGreen;
    private ImageView mIconBgWhite;
    private ImageView mShadow;
    private TextView mText;

    public BlockChainIntegralBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public BlockChainIntegralBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BlockChainIntegralBar(Context context) {
        super(context);
    }

    /**
     * Starts the Tog screen by action string with from_launcher set to false; any exception while
     * starting it is printed, and the click handling then goes on.
     */
    final void showTogWeb() {
        try {
            Intent intent = new Intent("alvilin.intent.action.TOG");
            intent.putExtra("from_launcher", false);
            SystemUtil.startActivity(getContext(), intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each lookup returns null if the inflated layout lacks that id; onFocusChanged uses these
        // fields without null checks.
        this.mText = (TextView) findViewById(R.id.home_tog_txt);
        this.mIconBgGreen = (ImageView) findViewById(R.id.home_tog_bg_green);
        this.mIconBgWhite = (ImageView) findViewById(R.id.home_tog_bg_white);
        this.mShadow = (ImageView) findViewById(R.id.home_tog_shadow);
        this.mIcon = (ImageView) findViewById(R.id.home_tog_icon);
        // The listener keeps a reference to this bar so it can call showTogWeb and reach the bar's
        // context.
        setOnClickListener(new BlockChainIntegralBarClickListener(this));
    }

    /**
     * Takes only a boolean, so it overloads rather than overrides View.onFocusChanged and is never
     * called by the framework; the owner must call it on each focus change.
     */
    public void onFocusChanged(boolean isFocused) {
        if (isFocused) {
            this.mText.setTextColor(Color.WHITE);
            // The green background and focused icon are switched only while the background is
            // still hidden.
            if (this.mIconBgGreen.getVisibility() == INVISIBLE) {
                this.mIconBgGreen.setVisibility(VISIBLE);
                this.mIcon.setImageResource(R.drawable.home_search_icon_focused);
            }
            this.mShadow.setVisibility(VISIBLE);
            // Built from the innermost call outward. The green-background animator comes first.
            // Each chain then adds a view (green background, white background, shadow, icon, in
            // that order) together with the next animator class (white background, shadow, icon,
            // VIP icon). playOn starts the whole chain on the text, and every step gets
            // ANIM_ACTION_DURATION.
            AnimUtil
                    .prepare(AnimUtil
                            .chain(AnimUtil
                                    .prepare(AnimUtil
                                            .chain(AnimUtil
                                                    .prepare(AnimUtil
                                                            .chain(AnimUtil
                                                                    .prepare(AnimUtil
                                                                            .chain(AnimUtil
                                                                                    .prepare(AnimUtil.with(SearchGreenBgFocusInAnimator.class)
                                                                                            .duration(ANIM_ACTION_DURATION)), this.mIconBgGreen, SearchWhiteBgFocusInAnimator.class, ANIM_ACTION_DURATION)), this.mIconBgWhite, SearchShadowFocusInAnimator.class, ANIM_ACTION_DURATION)), this.mShadow, SearchIconFocusInAnimator.class, ANIM_ACTION_DURATION)), this.mIcon, SearchVipIconFocusInAnimator.class, ANIM_ACTION_DURATION))
                    .playOn(this.mText);
            // Returning here keeps the unfocused styling below from running.
            return;
        }
        // Unfocused text is white with alpha 0x80 of 0xFF, about half opacity.
        this.mText.setTextColor(Color.parseColor("#80FFFFFF"));
        this.mShadow.setVisibility(INVISIBLE);
        // Same chain shape as the focus-in case, with each focus-out animator in place of its
        // focus-in twin.
        AnimUtil
                .prepare(AnimUtil
                        .chain(AnimUtil
                                .prepare(AnimUtil
                                        .chain(AnimUtil
                                                .prepare(AnimUtil
                                                        .chain(AnimUtil
                                                                .prepare(AnimUtil
                                                                        .chain(AnimUtil
                                                                                .prepare(AnimUtil.with(SearchGreenBgFocusOutAnimator.class)
                                                                                        .duration(ANIM_ACTION_DURATION)), this.mIconBgGreen, SearchWhiteBgFocusOutAnimator.class, ANIM_ACTION_DURATION)), this.mIconBgWhite, SearchShadowFocusOutAnimator.class, ANIM_ACTION_DURATION)), this.mShadow, SearchIconFocusOutAnimator.class, ANIM_ACTION_DURATION)), this.mIcon, SearchVipIconFocusOutAnimator.class, ANIM_ACTION_DURATION))
                .playOn(this.mText);
    }

    public void setTogScore(int score) {
        if (this.mText != null) {
            // For score 120 the text becomes "120积分"; the boxed Integer fills the %s.
            this.mText.setText(String.format("%s积分", Integer.valueOf(score)));
        } else {
            // Reached when called before onFinishInflate has found the text view.
            Log.e("BlockChainIntegralBar", "Tog score view is null.");
        }
    }
}
