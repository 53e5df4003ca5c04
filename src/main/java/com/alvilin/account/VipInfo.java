package com.alvilin.account;

/** VIP membership of the signed-in user. */
public class VipInfo {
    /** 1 = active. */
    public int status;
    /** End of the membership in seconds, 0 when never a member. */
    public long expireTime;
    /** 1 = renews automatically. */
    public int autoRenew;
}
