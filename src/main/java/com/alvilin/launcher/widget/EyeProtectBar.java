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

/**
 * Bar made of a stacked icon, green and white backgrounds, a shadow and text. The icon reflects
 * both eye-protect state and focus.
 */
public class EyeProtectBar extends ScaleLayoutParentRelativeLayout {
    /**
     * As an ARGB int, -2 is 0xFFFFFFFE: fully opaque and almost white.
     */
    public static final int COLOR_WHITE_ONE = -2;
    private ImageView mIconBgGreen;
    private ImageView mIconBgWhite;
    private ImageView mShadow;
    private ImageView mIcon;
    private TextView mText;
    private boolean mIsEyeProtectEnable;
    private int mIconId = 2131230909;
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
        mText = (TextView) findViewById(2131362078);
        mIconBgGreen = (ImageView) findViewById(2131362067);
        mIconBgWhite = (ImageView) findViewById(2131362068);
        mShadow = (ImageView) findViewById(2131362090);
        mIcon = (ImageView) findViewById(2131362077);
        mIcon.setImageResource(mIconId);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    // 当title获取焦点时需要改变背景
    protected void onFocusChanged(boolean focused) {
        // Takes one argument, so it does not override View's onFocusChanged, and the owner must
        // call it.
        if (focused) {
            // The focused icon and white text are applied only when the green background was
            // invisible.
            if (mIconBgGreen.getVisibility() == View.INVISIBLE) {
                mIconBgGreen.setVisibility(View.VISIBLE);
                if (this.mIsEyeProtectEnable){
                    mIconId = 2131230906;
                }else{
                    mIconId = 2131230908;
                }
                mIcon.setImageResource(mIconId);
                setTextColor(COLOR_WHITE_ONE, 1);
            }
            mShadow.setVisibility(View.VISIBLE);

            // Five animators of 50 ms each, one per layer: green background, white background,
            // shadow, icon, then the text via playOn.
            AnimUtil.with(SearchGreenBgFocusInAnimator.class).duration(ANIM_ACTION_DURATION)
                    .chain(mIconBgGreen, SearchWhiteBgFocusInAnimator.class, ANIM_ACTION_DURATION)
                    .chain(mIconBgWhite, SearchShadowFocusInAnimator.class, ANIM_ACTION_DURATION)
                    .chain(mShadow, SearchIconFocusInAnimator.class, ANIM_ACTION_DURATION)
                    .chain(mIcon, SearchLabelFocusInAnimator.class, ANIM_ACTION_DURATION).playOn(mText);
        } else {
            mShadow.setVisibility(View.INVISIBLE);
            AnimUtil.with(SearchGreenBgFocusOutAnimator.class).duration(ANIM_ACTION_DURATION)
                    .chain(mIconBgGreen, SearchWhiteBgFocusOutAnimator.class, ANIM_ACTION_DURATION)
                    .chain(mIconBgWhite, SearchShadowFocusOutAnimator.class, ANIM_ACTION_DURATION)
                    .chain(mShadow, SearchIconFocusOutAnimator.class, ANIM_ACTION_DURATION)
                    .chain(mIcon, SearchLabelFocusOutAnimator.class, ANIM_ACTION_DURATION).playOn(mText);
        }
    }

    /**
     * Picks one of four icons from the two flags: protect on and focused, protect on, focused, or
     * neither. mIsEyeProtectEnable is kept for onFocusChanged.
     */
    public void setIcon(boolean isEyeProtectEnable, boolean isFocused) {
        mIsEyeProtectEnable = isEyeProtectEnable;
        if (isEyeProtectEnable && isFocused) {
            mIconId = 2131230906;
        } else if (isEyeProtectEnable) {
            mIconId = 2131230907;
        } else if (isFocused) {
            mIconId = 2131230908;
        } else {
            mIconId = 2131230909;
        } 
        LogUtil.v("EyeProtectBar", "eyeProtect ---- iconId = " + mIconId);
        mIcon.setImageResource(mIconId);
    }

    /**
     * Sets alpha as well, so a caller changing only the color must pass the alpha it wants.
     */
    public void setTextColor(int color, float alpha) {
        mText.setTextColor(color);
        mText.setAlpha(alpha);
    }
}
