/*
 * Refreshes the account bar's display when run. It reloads the user info if the bar reports it
 * invalid, then shows either a login or timeout notice or the logged-in state: login-type icon,
 * VIP badge, name or renewal text, avatar and text colour. It reads and writes the bar's
 * package-visible fields and views directly, so it must run on the UI thread. Every logged-in
 * branch sets mIsRenewState, and that flag decides the text colour at the end.
 */
package com.alvilin.launcher.widget;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nineoldandroids.view.animation.AnimatorProxy;
import com.alvilin.account.AccountManager;
import com.alvilin.account.TimeUtil;
import com.alvilin.account.VipInfo;
import com.alvilin.base.util.StringUtil;
import com.alvilin.common.imageloader.ImageLoader;
import com.alvilin.common.imageloader.ImageRequest;

class QQAccountUpdater implements Runnable
{
    final QQAccountBar accountBar;

    QQAccountUpdater(QQAccountBar qqaccountbar)
    {
        accountBar = qqaccountbar;
    }

    public void run()
    {
        // User info is fetched from AccountManager only when the bar's cached copy is not valid.
        if(!accountBar.isUserInfoValid())
            accountBar.mUserInfo = AccountManager.getUserInfo();
        // A missing user or an empty nickname is treated as logged out.
        if(accountBar.mUserInfo == null || !StringUtil.isNotEmpty(accountBar.mUserInfo.nickName))
        {
            if(accountBar.isLoginTimeoutState)
            {
                accountBar.showLoginStatusTimeoutNotice();
                Log.d("QQAccountBar", (new StringBuilder()).append("Expire window show count: ").append(TimeUtil.expireWindowShowCount).toString());
                // The expire window opens only if the bar's count is positive and TimeUtil's
                // shared count is still 0.
                if(accountBar.mExpireWindowShowCount > 0 && TimeUtil.expireWindowShowCount == 0)
                {
                    TimeUtil.showExpireWindow(accountBar.mContext, false, 2, "QQAccountBar");
                }
            }
            else
            {
                accountBar.showLoginNotice();
            }
            return;
        } else
        {
            Log.d("QQAccountBar", (new StringBuilder()).append("Login type: ").append(accountBar.mUserInfo.loginType).toString());
            // loginType 2 selects one icon resource; every other value selects the other.
            if(accountBar.mUserInfo.loginType == 2)
            {
                accountBar.mLoginTypeIcon.setImageResource(0x7f08025f);
            } else
            {
                accountBar.mLoginTypeIcon.setImageResource(0x7f08025e);
            }
            VipInfo vipInfo = AccountManager.getVipInfo();
            if(vipInfo != null)
            {
                if(vipInfo.status == 1)
                {
                    accountBar.svipIconState(true, 0x7f080229);
                    // expireTime is in seconds and is multiplied by 1000L to get milliseconds, so
                    // the multiplication is done in long.
                    int days = TimeUtil.daysUntil(vipInfo.expireTime * 1000L);
                    // Active VIP: with 1 to 5 days left and no auto-renew, the days-left string
                    // replaces the name, for example with days 3 and autoRenew 0. Days 6, or
                    // autoRenew 1, show the name.
                    if(days > 0 && days <= 5)
                    {
                        if(vipInfo.autoRenew == 1)
                        {
                            accountBar.mText.setText(accountBar.mUserInfo.nickName);
                            accountBar.mIsRenewState = false;
                        } else
                        {
                            accountBar.mText.setText(accountBar.getResources().getString(com.alvilin.launcher.R.string.vip_days_left, String.valueOf(days)));
                            accountBar.mIsRenewState = true;
                        }
                    } else
                    {
                        accountBar.mText.setText(accountBar.mUserInfo.nickName);
                        accountBar.mIsRenewState = false;
                    }
                } else
                {
                    if(vipInfo.expireTime > 0L)
                    {
                        accountBar.svipIconState(true, 0x7f08022a);
                        int days = TimeUtil.daysUntil(vipInfo.expireTime * 1000L);
                        // Inactive with a past expiry: days from 0 down to -29 show the renew
                        // prompt, for example days -10; -30 or earlier show the name.
                        if(days <= 0 && days > -30)
                        {
                            accountBar.mText.setText(accountBar.getResources().getString(com.alvilin.launcher.R.string.vip_expired_renew));
                            accountBar.mIsRenewState = true;
                        } else
                        {
                            accountBar.mText.setText(accountBar.mUserInfo.nickName);
                            accountBar.mIsRenewState = false;
                        }
                    } else
                    {
                        // An expireTime of 0 or less, like missing VIP info below, hides the
                        // badge.
                        accountBar.svipIconState(false, 0);
                        accountBar.mText.setText(accountBar.mUserInfo.nickName);
                        accountBar.mIsRenewState = false;
                    }
                }
            } else
            {
                accountBar.svipIconState(false, 0);
                accountBar.mText.setText(accountBar.mUserInfo.nickName);
                accountBar.mIsRenewState = false;
            }
            Log.d("QQAccountBar", (new StringBuilder()).append("run: user name : ").append(accountBar.mText.getText()).toString());
            ImageLoader imageLoader = ImageLoader.getInstance();
            Context context = accountBar.getContext();
            ImageView icon = accountBar.mIcon;
            // The bar's shared builder is reused and changed in place, with default resource 0 and
            // the user's avatar URL.
            ImageRequest.Builder builder = accountBar.paramsBuilder;
            builder.setDefaultResId(0);
            builder.setUrl(accountBar.mUserInfo.avatarUrl);
            imageLoader.display(context, icon, new ImageRequest(builder));
            if(!accountBar.isFocused())
            {
                View view = accountBar.mIcon;
                // On older platforms NineOldAndroids needs the proxy to set alpha. An unfocused
                // bar shows its icon at 75% opacity.
                if(AnimatorProxy.NEEDS_PROXY)
                {
                    AnimatorProxy.wrap(view).setAlpha(0.75F);
                } else
                {
                    view.setAlpha(0.75F);
                }
            }
            if(accountBar.mIsRenewState)
            {
                accountBar.mText.setTextColor(accountBar.getResources().getColor(0x7f0600f2));
            } else
            {
                accountBar.mText.setTextColor(accountBar.getResources().getColor(0x7f0600fb));
            }
        }
    }
}
