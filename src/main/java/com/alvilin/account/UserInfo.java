/*
 * Plain holder built by AccountManager.getUserInfo.
 */
package com.alvilin.account;

/** What the account bar, the user tile and the last-login card show of a user. */
public class UserInfo {
    public String nickName;
    public String avatarUrl;
    /**
     * Carries AccountInfo.userType; 1 is the login type QQAccountHelper checks.
     */
    public int loginType;
    public String userId;
    public String token;
    /** 0 = not a member, 1 = member, 2 = membership expired. */
    public int memberStatus;
    /**
     * getUserInfo leaves this at 0.
     */
    public int vipLevel;
    /** End of the membership in ms. */
    public long expireTime;
}
