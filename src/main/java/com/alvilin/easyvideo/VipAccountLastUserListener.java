/*
 * Receives the result of the last-logged-in-user lookup and passes it to the VIP account
 * activity's handler as a message.
 */
package com.alvilin.easyvideo;

import com.alvilin.account.UserInfo;
import com.alvilin.base.util.LogUtil;
import com.alvilin.launcher.widget.LastUserInfoView;

class VipAccountLastUserListener implements LastUserInfoView.UserInfoListener {
    final VipAccountActivity activity;

    VipAccountLastUserListener(VipAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUserInfo(UserInfo userInfo) {
        // A user found is posted as message 8 with the UserInfo as its payload. A null user and a
        // failed lookup both post message 7 with no payload, so the handler cannot tell these two
        // cases apart.
        if (userInfo != null) {
            this.activity.mHandler.obtainMessage(8, userInfo).sendToTarget();
        } else {
            LogUtil.d("VipAccountActivity",
                    "Don`t has last login user.\u5386\u53f2\u7528\u6237\u4fe1\u606f\u83b7\u53d6\u6210\u529f, \u4f46\u6ca1\u6709\u7528\u6237\u4fe1\u606f\u8fd4\u56de.");
            this.activity.mHandler.sendEmptyMessage(7);
        }
    }

    @Override
    public void onRetry() {
        LogUtil.d("VipAccountActivity",
                "Don`t has last login user.\u5386\u53f2\u7528\u6237\u4fe1\u606f\u83b7\u53d6\u5931\u8d25");
        this.activity.mHandler.sendEmptyMessage(7);
    }
}
