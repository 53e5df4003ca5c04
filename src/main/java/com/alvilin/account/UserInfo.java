package com.alvilin.account;

/** What the account bar and the user tile show of the signed-in user. */
public class UserInfo {
    public String nickName;
    public String avatarUrl;
    public int loginType;
    public String userId;
    public String token;
}
