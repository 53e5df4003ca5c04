/*
 * Launcher content widget that shows a background image and, on request, the user's face, name and
 * level icon. Other code drives it through notify: code 3 posts a task that shows the info from
 * the passed map. Code 4 posts a task that hides the info and reloads the stored background URL.
 * Posting moves both changes onto the view's UI thread. Many of the other ContentWidget callbacks
 * do nothing here.
 */
package com.alvilin.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvilin.base.R;
import com.alvilin.base.util.CollectionUtil;
import com.alvilin.base.util.StringUtil;
import com.alvilin.common.imageloader.ImageLoader;
import com.alvilin.common.imageloader.ImageRequest;
import com.alvilin.ui.widget.ScaleLayoutParamsRelativeLayout;

import java.util.Map;

/**
 * <p/>
 * 用户信息显示
 * <p/>
 */
public class UserInfoView extends ScaleLayoutParamsRelativeLayout implements ContentWidget {
    private static final String TAG = "UserInfoView";

    /**
     * 用户名
     */
    public static final String KEY_USER_NAME = "user_name";
    /**
     * 用户头像
     */
    public static final String KEY_USER_FACE = "user_face";
    /**
     * 用户星级icon
     */
    public static final String KEY_ICON_ID = "icon_id";

    // 用户信息背景
    ImageView mBgImageView;
    // 用户信息背景图url
    private String mBgUrl;
    // 个人头像
    private ImageView mUserFace;
    // 用户名
    private TextView mUserName;
    // 个人VIP等级
    private ImageView mStarIcon;

    /**
     * A single builder is reused for every background request; setBackground overwrites its URL
     * and placeholder each time.
     */
    private ImageRequest.Builder paramsBuilder;

    public UserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBgImageView = (ImageView) findViewById(R.id.bg);
        mUserFace = (ImageView) findViewById(R.id.user_face);
        mStarIcon = (ImageView) findViewById(R.id.level_icon);
        mUserName = (TextView) findViewById(R.id.level);
        // The builder is created only here, so setBackground must not run before inflation
        // finishes.
        paramsBuilder = new ImageRequest.Builder();
    }

    @Override
    public void setBackground(String url, String text, String animateBackground, boolean needLoad,
                              boolean animate, boolean autoPlay) {
        // The URL is kept so that hideUserInfo can reload it. The text, animation and load flags
        // are ignored, so every call starts a load.
        mBgUrl = url;
        paramsBuilder.setUrl(url);
        paramsBuilder.setPlaceholder(0);
        ImageLoader.getInstance().loadImage(getContext(), new UserInfoGlideTarget(this),
                paramsBuilder.build());
    }


    /**
     * Needs a non-empty map holding a String name, a String face URL and an Integer icon id. If
     * any of these is unusable, the call returns and the view stays unchanged.
     */
    final void showUserInfo(Map<String, ?> data) {
        if (CollectionUtil.isEmpty(data)) {
            return;
        }

        String name;
        String url;
        int iconResID;

        // A wrongly typed value throws ClassCastException, and a missing icon id throws when it is
        // unboxed to int. Both are caught, and the method returns before any view changes.
        try {
            name = (String) data.get(KEY_USER_NAME);
            url = (String) data.get(KEY_USER_FACE);
            iconResID = (Integer) data.get(KEY_ICON_ID);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // 用户名和头像都不为空时才显示
        if (StringUtil.isEmpty(name) || StringUtil.isEmpty(url)) {
            return;
        }

        mUserFace.setVisibility(VISIBLE);
        mUserName.setVisibility(VISIBLE);

        // While the info is shown, the background is replaced by a color resource; the face image
        // loads into its own view.
        mBgImageView.setImageResource(R.color.user_info_bg);
        ImageLoader.getInstance().displayImage(getContext(), mUserFace, url);

        mUserName.setText(name);

        // An id of zero or below leaves the star icon untouched, so a star that was visible before
        // stays visible.
        if (iconResID > 0) {
            mStarIcon.setVisibility(View.VISIBLE);
            mStarIcon.setImageResource(iconResID);
        }
    }

    /**
     * INVISIBLE keeps the hidden views' layout space. The background last passed to setBackground
     * then starts reloading, which replaces the color set by showUserInfo.
     */
    final void hideUserInfo() {
        mUserFace.setVisibility(INVISIBLE);
        mUserName.setVisibility(INVISIBLE);
        mStarIcon.setVisibility(INVISIBLE);
        setBackground(mBgUrl, null, null, true, false, false);
    }


    @Override
    public void clearRequest() {
        ImageLoader.getInstance().clearImage(getContext(), mBgImageView, 0);
    }

    @Override
    public void recycleBitmap() {
        mBgImageView.setImageDrawable(null);
    }

    @Override
    public void setLabel(String label) {

    }

    @Override
    public void showFlag(int resId) {

    }

    @Override
    public void showLabel(int type) {

    }

    @Override
    public void focus() {
        // The parent takes focus after 500 ms, through UserInfoFocusTask.
        postDelayed(new UserInfoFocusTask(this), 500);
    }

    @Override
    public void changeFocus(boolean autoPlay, boolean hasFocus) {

    }

    public void preload() {

    }

    @Override
    public void refreshBackground(boolean animate, boolean autoPlay) {

    }

    @Override
    public boolean hasNotice() {
        return false;
    }

    @Override
    public void setIndex(int i) {

    }

    @Override
    public Object inquiry() {
        return null;
    }

    @Override
    public void notify(int what, Map<String, ?> map) {
        // Any code other than 3 and 4 is ignored.
        switch (what) {
            case 3:
                post(new ShowUserInfoTask(this, map));
                break;
            case 4:
                post(new HideUserInfoTask(this));
                break;
        }
    }

    @Override
    public void destroy() {

    }
}
