/*
 * Draws the eye-protection entry as an icon over green and white backgrounds, with a shadow and a
 * text label, and animates them when focus changes. The icon drawable is chosen from two flags,
 * protection on or off and focused or not, which gives four drawables. mIconId keeps the current
 * choice, and onFinishInflate applies the initial off icon. Both setIcon and onFocusChanged set
 * the icon and need onFinishInflate to have run first, since the child views are looked up there.
 */
package com.alvilin.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvilin.base.util.LogUtil;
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
import com.alvilin.common.widget.ScaleLayoutParentRelativeLayout;
import com.alvilin.launcher.R;

public class EyeProtectBar extends ScaleLayoutParentRelativeLayout {
    /**
     * Color int given to the text when the bar gains focus.
     */
    public static final int COLOR_WHITE_ONE = -2;
    private ImageView mIconBgGreen;
    private ImageView mIconBgWhite;
    private ImageView mShadow;
    private ImageView mIcon;
    private TextView mText;
    /**
     * Remembered by setIcon so that a later focus gain picks the on or off focused drawable.
     */
    private boolean mIsEyeProtectEnable;
    private int mIconId = R.drawable.eye_protect_off;
    /**
     * Duration passed to every animator in both focus chains.
     */
    private static final int ANIM_ACTION_DURATION = 50;

    public EyeProtectBar(Context context) {
        super(context);
    }

    public EyeProtectBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EyeProtectBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mText = (TextView) findViewById(R.id.eye_protect_text);
        mIconBgGreen = (ImageView) findViewById(R.id.eye_protect_bg_green);
        mIconBgWhite = (ImageView) findViewById(R.id.eye_protect_bg_white);
        mShadow = (ImageView) findViewById(R.id.eye_protect_shadow);
        mIcon = (ImageView) findViewById(R.id.eye_protect_icon);
        mIcon.setImageResource(mIconId);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    // 当title获取焦点时需要改变背景
    protected void onFocusChanged(boolean focused) {
        // This overload takes only the focus flag and is not View's three-argument callback, so it
        // runs only when called. The background, icon and text color switch only while the green
        // background is still INVISIBLE, so a repeated focus call leaves them as they are. The
        // shadow and the animation chain run on every call.
        if (focused) {
            if (mIconBgGreen.getVisibility() == View.INVISIBLE) {
                mIconBgGreen.setVisibility(View.VISIBLE);
                if (this.mIsEyeProtectEnable){
                    mIconId = R.drawable.eye_protect_on_focused;
                }else{
                    mIconId = R.drawable.eye_protect_off_focused;
                }
                mIcon.setImageResource(mIconId);
                setTextColor(COLOR_WHITE_ONE, 1);
            }
            mShadow.setVisibility(View.VISIBLE);

            // Runs the focus-in animators as one chain over the green background, white
            // background, shadow, icon and text, each with the same duration.
            AnimUtil.with(SearchGreenBgFocusInAnimator.class).duration(ANIM_ACTION_DURATION)
                    .chain(mIconBgGreen, SearchWhiteBgFocusInAnimator.class, ANIM_ACTION_DURATION)
                    .chain(mIconBgWhite, SearchShadowFocusInAnimator.class, ANIM_ACTION_DURATION)
                    .chain(mShadow, SearchIconFocusInAnimator.class, ANIM_ACTION_DURATION)
                    .chain(mIcon, SearchLabelFocusInAnimator.class, ANIM_ACTION_DURATION).playOn(mText);
        } else {
            // On focus loss only the shadow is hidden directly; the icon and text color are not
            // reset here, and the other views are left to the focus-out chain.
            mShadow.setVisibility(View.INVISIBLE);
            AnimUtil.with(SearchGreenBgFocusOutAnimator.class).duration(ANIM_ACTION_DURATION)
                    .chain(mIconBgGreen, SearchWhiteBgFocusOutAnimator.class, ANIM_ACTION_DURATION)
                    .chain(mIconBgWhite, SearchShadowFocusOutAnimator.class, ANIM_ACTION_DURATION)
                    .chain(mShadow, SearchIconFocusOutAnimator.class, ANIM_ACTION_DURATION)
                    .chain(mIcon, SearchLabelFocusOutAnimator.class, ANIM_ACTION_DURATION).playOn(mText);
        }
    }

    public void setIcon(boolean isEyeProtectEnable, boolean isFocused) {
        mIsEyeProtectEnable = isEyeProtectEnable;
        // Example: protection on and not focused falls to the second branch and shows
        // eye_protect_on; protection off and focused gives eye_protect_off_focused.
        if (isEyeProtectEnable && isFocused) {
            mIconId = R.drawable.eye_protect_on_focused;
        } else if (isEyeProtectEnable) {
            mIconId = R.drawable.eye_protect_on;
        } else if (isFocused) {
            mIconId = R.drawable.eye_protect_off_focused;
        } else {
            mIconId = R.drawable.eye_protect_off;
        } 
        LogUtil.v("EyeProtectBar", "eyeProtect ---- iconId = " + mIconId);
        mIcon.setImageResource(mIconId);
    }

    public void setTextColor(int color, float alpha) {
        mText.setTextColor(color);
        mText.setAlpha(alpha);
    }
}
