/*
 * Serializable holder for the stored account, read by AccountManager's getters and
 * QQAccountHelper.
 */
package com.alvilin.account;

import java.io.Serializable;

/** The signed-in account as the sign-in and VIP services describe it (kept on the device). */
public class AccountInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored copies readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * nickname, avatar and openId feed UserInfo through AccountManager.getUserInfo.
     */
    public String nickname;
    public String avatar;
    public String openId;
    public String accessToken;
    public String licenseAccount;
    public String licenseOwner;
    public String alvilinToken;
    public String clientId;
    public String vuserId;
    public String vuSession;
    public boolean anonymous;
    /** 1 = VIP. */
    public int vip;
    /** Login type as the server reports it (1 = QQ). */
    public int userType;
    /** VIP end time in seconds. */
    public long endTime;
    /** 1 = the membership renews automatically. */
    public int autoRenew;
}
