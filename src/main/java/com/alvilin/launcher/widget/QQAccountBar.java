/*
 * Draws a focusable account bar for the home screen in one of three states: a login prompt, an
 * expired-login warning, or the signed-in account with its VIP badges. It registers with
 * AccountManager while attached, and login or VIP callbacks refresh mUserInfo. setLoginStatus then
 * reads the expired flag from SerializeUtils preferences and posts a QQAccountUpdater to redraw.
 * Focus changes recolour the text and icon for the current state and chain per-layer animations
 * over the stacked image views. Clicks are handled by QQAccountClickListener.
 */
package com.alvilin.launcher.widget;

import com.alvilin.launcher.R;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import com.alvilin.account.AccountListener;
import com.alvilin.account.AccountManager;
import com.alvilin.account.TimeUtil;
import com.alvilin.account.UserInfo;
import com.alvilin.account.VipInfo;
import com.alvilin.base.util.LogUtil;
import com.alvilin.base.util.SerializeUtils;
import com.alvilin.base.util.StringUtil;
import com.alvilin.common.anim.AnimUtil;
import com.alvilin.common.anim.animators.QQBarFocusInAnimator;
import com.alvilin.common.anim.animators.QQBarFocusOutAnimator;
import com.alvilin.common.anim.animators.QQBarLoginTimeoutFocusInAnimator;
import com.alvilin.common.anim.animators.QQBarLoginTimeoutFocusOutAnimator;
import com.alvilin.common.anim.animators.SearchGreenBgFocusInAnimator;
import com.alvilin.common.anim.animators.SearchGreenBgFocusOutAnimator;
import com.alvilin.common.anim.animators.SearchIconFocusInAnimator;
import com.alvilin.common.anim.animators.SearchIconFocusOutAnimator;
import com.alvilin.common.anim.animators.SearchLabelFocusInAnimator;
import com.alvilin.common.anim.animators.SearchLabelFocusOutAnimator;
import com.alvilin.common.anim.animators.SearchShadowFocusInAnimator;
import com.alvilin.common.anim.animators.SearchShadowFocusOutAnimator;
import com.alvilin.common.anim.animators.SearchVipIconFocusInAnimator;
import com.alvilin.common.anim.animators.SearchVipIconFocusOutAnimator;
import com.alvilin.common.anim.animators.SearchWhiteBgFocusInAnimator;
import com.alvilin.common.anim.animators.SearchWhiteBgFocusOutAnimator;
import com.alvilin.common.imageloader.ImageRequest;
import com.alvilin.common.widget.ScaleLayoutParentRelativeLayout;

public class QQAccountBar extends ScaleLayoutParentRelativeLayout implements AccountListener {
    private static final String TAG = "QQAccountBar";
    public static final String TAG_TYPE = "主页会员账号";

    /**
     * Left package-private, unlike the background layers, so other classes in this package can
     * reach it.
     */
    TextView mText;
    private ImageView mIconBgGreen;
    private ImageView mIconBgWhite;
    private ImageView mShadow;
    ImageView mIcon;
    private ImageView mSvipIcon;
    ImageView mLoginTypeIcon;
    ImageRequest.Builder paramsBuilder;
    private static final int ANIM_ACTION_DURATION = 50;
    /**
     * Loaded from the "key_login_expired" preference in setLoginStatus. It decides the focus
     * colours and which animator plays on the text.
     */
    boolean isLoginTimeoutState = false;//是否为登录过期状态
    /**
     * Null means logged out. It is seeded in onFinishInflate and replaced on each login or VIP
     * callback.
     */
    UserInfo mUserInfo = null;
    /**
     * Both notice methods reset this to false. When it is true, focus keeps the text dark red and
     * animates the text with the QQBar animators instead of the label ones.
     */
    boolean mIsRenewState = false;//是否是续费状态
	/**
	 * Set only by refreshUserState and never cleared here. Once set, every return to a visible
	 * window re-reads the status and calls AccountManager.refresh.
	 */
	private boolean isRefreshVipInfo;// 窗口重新可见时是否刷新会员信息
	Context mContext;
	/**
	 * Read from the "expire_window_show_count" preference. In this class it is only logged.
	 */
	int mExpireWindowShowCount = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    public QQAccountBar(Context context) {
        this(context, null);
    }

    public QQAccountBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here. The context is kept for TimeUtil.recordLoginState.
     */
    public QQAccountBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		mContext = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Receives login and VIP callbacks only while attached. onDetachedFromWindow removes the
        // listener again.
        AccountManager.addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The listener is removed before super runs, so no callback reaches these views once they
        // are detached.
        AccountManager.removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mText = (TextView) findViewById(R.id.text);
        mIconBgGreen = (ImageView) findViewById(R.id.icon_bg_green);
        mIconBgWhite = (ImageView) findViewById(R.id.icon_bg_white);
        mShadow = (ImageView) findViewById(R.id.shadow);
        mIcon = (ImageView) findViewById(R.id.icon);
		mLoginTypeIcon = (ImageView) findViewById(R.id.login_type_icon);
		mSvipIcon = (ImageView) findViewById(R.id.svip_icon);
        paramsBuilder = new ImageRequest.Builder();
        setOnClickListener(new QQAccountClickListener(this));
        // Takes the current account before any callback arrives, so the first focus change already
        // uses the right colours.
        mUserInfo = AccountManager.getUserInfo();
        AccountManager.addListener(this);
    }

    /**
     * Returns true when logged out (null) or when both userId and token are non-empty. It returns
     * false only for a user object missing either value, for example a userId with an empty token.
     */
    final boolean isUserInfoValid() {
        //未登录，或 userId 和 token 都不为空
        return mUserInfo == null ||
                (StringUtil.isNotEmpty(mUserInfo.userId) && StringUtil.isNotEmpty(mUserInfo.token));
    }

    // 设置登录状态
    private void setLoginStatus() {
        // post queues QQAccountUpdater on the view's message queue, so the redraw runs on the UI
        // thread whichever thread called this.
        SerializeUtils utils = SerializeUtils.getDefaultInstance();
        isLoginTimeoutState = utils.readBoolean("key_login_expired", false);
		mExpireWindowShowCount = utils.readInt("expire_window_show_count",0);
		LogUtil.d(TAG, com.alvilin.base.util.StringFormatUtil.newBuilder("Login expire state: ").append(isLoginTimeoutState)
				.append(" ,show count = ").append(mExpireWindowShowCount).toString());
        //更新ui显示
        post(new QQAccountUpdater(this));
    }

    /**
     * 显示登录提示
     */
    final void showLoginNotice() {
		mIsRenewState = false;
        mText.setText(R.string.qq_panel_notice_login);
        mLoginTypeIcon.setVisibility(View.GONE);
        mSvipIcon.setVisibility(View.GONE);

		// The colour follows current focus because onFocusChanged recolours only on its first
		// pass. Focused gives white text with icon l_1; unfocused gives light green with l_2.
		if(isFocused()) {
			mText.setTextColor(getResources().getColor(R.color.white));
			mIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.btn_user_center_l_1));
		} else {
			mText.setTextColor(getResources().getColor(R.color.light_green));
			mIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.btn_user_center_l_2));
		}
    }

    /**
     * 显示登录状态过期提示
     */
    final void showLoginStatusTimeoutNotice() {
		// Uses the same dark red and account-off icon whether or not the bar is focused, matching
		// what onFocusChanged sets in the expired state.
		mIsRenewState = false;
        mText.setText(R.string.qq_panel_login_status_timeout);
        mLoginTypeIcon.setVisibility(View.GONE);
        mSvipIcon.setVisibility(View.GONE);

        mText.setTextColor(getResources().getColor(R.color.dark_red));
        mIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.btn_account_off));
    }

    /**
     * Always makes the login-type icon visible. The SVIP icon gets drawableId and is shown when
     * isSvip is true, and is hidden otherwise.
     */
    final void svipIconState(boolean isSvip, @DrawableRes int drawableId){
		if(mLoginTypeIcon != null && mLoginTypeIcon.getVisibility() != VISIBLE){
			mLoginTypeIcon.setVisibility(VISIBLE);
		}
        if (isSvip) {
			if (mSvipIcon != null && mSvipIcon.getVisibility() != VISIBLE) {
				mSvipIcon.setVisibility(VISIBLE);
			}
			mSvipIcon.setImageResource(drawableId);
        } else {
            if(mSvipIcon != null && mSvipIcon.getVisibility() == VISIBLE){
                mSvipIcon.setVisibility(GONE);
            }
        }
    }

	/**
	 * Recolours only while the green background is still INVISIBLE. After this method makes it
	 * VISIBLE, later focus gains go straight to the animations. A logged-in user keeps the icon
	 * already set.
	 */
	public void onFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			if (mIconBgGreen.getVisibility() == View.INVISIBLE) {
                mIconBgGreen.setVisibility(View.VISIBLE);
				if(isLoginTimeoutState) {
					mText.setTextColor(getResources().getColor(R.color.dark_red));
					mIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.btn_account_off));
				}
				else {
					if(mIsRenewState)
						mText.setTextColor(getResources().getColor(R.color.dark_red));
					else
						mText.setTextColor(getResources().getColor(R.color.white));
					//未登录时使用默认的登录图标
					if(mUserInfo == null){
						mIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.btn_user_center_l_1));
					}
				}
			}
            // Reading the nesting inside out, the animators run on the green background, white
            // background, shadow, icon, login-type icon and SVIP icon, each for 50 ms.
            mShadow.setVisibility(View.VISIBLE);
            //依次播放各图层的获焦动画
            AnimUtil.prepare(AnimUtil.chain(AnimUtil.prepare(AnimUtil.chain(
                    AnimUtil.prepare(AnimUtil.chain(AnimUtil.prepare(AnimUtil.chain(
                    AnimUtil.prepare(AnimUtil.chain(AnimUtil.prepare(
                    AnimUtil.with(SearchGreenBgFocusInAnimator.class).duration(ANIM_ACTION_DURATION)),
                    mIconBgGreen, SearchWhiteBgFocusInAnimator.class, ANIM_ACTION_DURATION)),
                    mIconBgWhite, SearchShadowFocusInAnimator.class, ANIM_ACTION_DURATION)),
                    mShadow, SearchIconFocusInAnimator.class, ANIM_ACTION_DURATION)),
                    mIcon, SearchVipIconFocusInAnimator.class, ANIM_ACTION_DURATION)),
					mLoginTypeIcon, QQBarFocusInAnimator.class, ANIM_ACTION_DURATION))
					.playOn(mSvipIcon);
			// The text animator follows the state. Expired uses the timeout animator, renew uses
			// QQBarFocusIn, and otherwise the search label animator plays.
			if(!isLoginTimeoutState){
				if(mIsRenewState)
					AnimUtil.prepare(AnimUtil.with(QQBarFocusInAnimator.class).duration(ANIM_ACTION_DURATION)).playOn(mText);
				else
					AnimUtil.prepare(AnimUtil.with(SearchLabelFocusInAnimator.class).duration(ANIM_ACTION_DURATION)).playOn(mText);
			}
			else
				AnimUtil.prepare(AnimUtil.with(QQBarLoginTimeoutFocusInAnimator.class).duration(ANIM_ACTION_DURATION)).playOn(mText);

		} else {
            // The shadow is hidden at once, then the same six layers play their focus-out
            // animators in the same order.
            mShadow.setVisibility(View.INVISIBLE);
            //依次播放各图层的失焦动画
            AnimUtil.prepare(AnimUtil.chain(AnimUtil.prepare(AnimUtil.chain(
                    AnimUtil.prepare(AnimUtil.chain(AnimUtil.prepare(AnimUtil.chain(
                    AnimUtil.prepare(AnimUtil.chain(AnimUtil.prepare(
                    AnimUtil.with(SearchGreenBgFocusOutAnimator.class).duration(ANIM_ACTION_DURATION)),
                    mIconBgGreen, SearchWhiteBgFocusOutAnimator.class, ANIM_ACTION_DURATION)),
                    mIconBgWhite, SearchShadowFocusOutAnimator.class, ANIM_ACTION_DURATION)),
                    mShadow, SearchIconFocusOutAnimator.class, ANIM_ACTION_DURATION)),
                    mIcon, SearchVipIconFocusOutAnimator.class, ANIM_ACTION_DURATION)),
					mLoginTypeIcon, QQBarFocusOutAnimator.class, ANIM_ACTION_DURATION))
					.playOn(mSvipIcon);
			// Uses the same state-based choice as focus gain, with the focus-out animators.
			if(!isLoginTimeoutState){
				if(mIsRenewState)
					AnimUtil.prepare(AnimUtil.with(QQBarFocusOutAnimator.class).duration(ANIM_ACTION_DURATION)).playOn(mText);
				else
					AnimUtil.prepare(AnimUtil.with(SearchLabelFocusOutAnimator.class).duration(ANIM_ACTION_DURATION)).playOn(mText);
			}
			else
				AnimUtil.prepare(AnimUtil.with(QQBarLoginTimeoutFocusOutAnimator.class).duration(ANIM_ACTION_DURATION)).playOn(mText);

		}
	}

    @Override
    public void onLoginStateChange(boolean isLogin, int loginType) {
        Log.d(TAG, "onLoginStatusChange ~~~~~~~~~~~isLogin = " + isLogin);
        // Locks on the static TAG string, so every instance shares one lock. The mUserInfo update
        // and the status reload from the two callbacks therefore never interleave.
        synchronized (TAG) {
            if (isLogin) {
                mUserInfo = AccountManager.getUserInfo();
            } else  {
                mUserInfo = null;
            }
            setLoginStatus();
            // Records each login transition together with its login type.
            TimeUtil.recordLoginState(mContext,isLogin,loginType,TAG);
        }
    }

    @Override
    public void onVipStateChange(VipInfo info) {
        //用户vip状态改变，重新获取用户信息

        synchronized (TAG) {
            Log.d(TAG, "onVipStatusChange: >>>>>>>>>");
            // Fetches the whole user again rather than using info, then redraws through
            // setLoginStatus.
            mUserInfo = AccountManager.getUserInfo();
            setLoginStatus();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        com.alvilin.base.util.StringFormatUtil.log("onWindowVisibilityChanged: ", visibility, TAG);
		// Does nothing until refreshUserState has armed isRefreshVipInfo. After that, each time
		// the window becomes visible the bar is redrawn and the account manager is asked to
		// refresh.
		if (isRefreshVipInfo && visibility == VISIBLE) {
			setLoginStatus();
			AccountManager.refresh();
		}
    }

    /**
     * Arms the refresh that runs when the window becomes visible, and redraws the bar now.
     */
    public void refreshUserState() {
		isRefreshVipInfo = true;
		setLoginStatus();
    }
}
