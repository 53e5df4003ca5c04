/*
 * Shows the last signed-in user's avatar, nickname, membership icon and a membership status line.
 * ButterKnife fills the view fields in onFinishInflate, which also sets an initial status text.
 * setUserInfo then replaces that text using a UserInfo, or with a failure text when none is given.
 */
package com.alvilin.launcher.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alvilin.account.TimeUtil;
import com.alvilin.account.UserInfo;
import com.alvilin.base.util.LogUtil;
import com.alvilin.common.imageloader.ImageLoader;
import com.alvilin.common.imageloader.ImageRequest;
import com.alvilin.common.widget.CircleImageView;
import com.alvilin.ui.widget.ScaleLayoutParamsLinearLayout;

public class LastUserInfoView extends ScaleLayoutParamsLinearLayout {
    private static final String TAG = "LastUserInfoView";

    CircleImageView mLastUserFace;
    TextView mLastUserName;
    CircleImageView mLastUserType;
    TextView mLastUserExpirationDate;

    public LastUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LastUserInfoView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        mLastUserExpirationDate.setText(2131624876);
    }

    public void setUserInfo(UserInfo userInfo){
        // On null only the status line changes; the avatar, name and icon keep what they already
        // showed.
        if (userInfo == null) {
            LogUtil.e(TAG, "Last user info get failed.");
            mLastUserExpirationDate.setText(2131624875);
            return;
        }
        // load head image
        ImageLoader.getInstance().load(getContext(), mLastUserFace,
                new ImageRequest.Builder().setUrl(userInfo.avatarUrl).setPlaceholder(0).build());
        mLastUserName.setText(userInfo.nickName);
        setVipState(userInfo);
        switch (userInfo.memberStatus) {
            case 1:
                // The gradient runs horizontally from x 0 to the text size times the character
                // count of the text shown before this call; for example, a 20 px size and 12
                // characters give 240 px. CLAMP keeps the end color past that width.
                LinearGradient vipColor = new LinearGradient(0, 0,
                        mLastUserExpirationDate.getPaint().getTextSize() * mLastUserExpirationDate.getText().length(),
                        0,
                        Color.parseColor("#FFBD9E6B"),
                        Color.parseColor("#FFE6D1A1"),
                        Shader.TileMode.CLAMP);
                String remainDayString = String.format(getResources().getString(2131624429),
                        getExpirationDate(userInfo.expireTime));
                mLastUserExpirationDate.setText(remainDayString);
                mLastUserExpirationDate.getPaint().setShader(vipColor);
                mLastUserExpirationDate.setAlpha(1.0f);
                break;
            case 2:
                LinearGradient vipExpireColor = new LinearGradient(0, 0,
                        mLastUserExpirationDate.getPaint().getTextSize() * mLastUserExpirationDate.getText().length(),
                        0,
                        Color.parseColor("#FFF68C48"),
                        Color.parseColor("#FFFE5951"),
                        Shader.TileMode.CLAMP);
                String vipExpireString = getResources().getString(2131624428);
                mLastUserExpirationDate.setText(vipExpireString);
                mLastUserExpirationDate.getPaint().setShader(vipExpireColor);
                mLastUserExpirationDate.setAlpha(1.0f);
                break;
            // Status 0 only sets the text; any status other than 0, 1 or 2 leaves the line as it
            // was.
            case 0:
                mLastUserExpirationDate.setText(2131624877);
                break;
        }
    }

    private void setVipState(UserInfo userInfo){
        // vipLevel 2 picks one icon resource and every other level picks the other; the icon view
        // is made visible either way.
        int iconRes = 2 == userInfo.vipLevel ? 2131231320 : 2131231317;
        mLastUserType.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().load(getContext(), mLastUserType,
                new ImageRequest.Builder()
                        .setIconRes(iconRes)
                        .setPlaceholder(0)
                        .build());
    }

    private String getExpirationDate(long expireTime){
        String endDate = TimeUtil.format(expireTime);
        // A blank or whitespace-only formatted date is replaced by a fixed message saying that
        // membership is not active or could not be loaded.
        if (endDate.trim().isEmpty()) {
            return "未开通会员或获取信息失败";
        } else {
            LogUtil.d(TAG, "EndDate: " + endDate);
            return endDate;
        }
    }

    /**
     * Callback pair: one method delivers a loaded UserInfo, and the other asks for the load to be
     * retried.
     */
    public interface UserInfoListener{
        void onUserInfo(UserInfo userInfo);
        void onRetry();
    }
}
