/*
 * Adapts account data onto the inherited UserInfo fields, using setter names the account side
 * calls; the badge simply follows the member flag.
 */
package com.alvilin.common.entity.livevideo;

import com.alvilin.account.VipInfo;

/**
 * The user card of the record screen, filled from the account (a UserInfo; member = active VIP).
 */
public class FavorItem extends UserInfo {

    public void setLogin(boolean login) {
        setLoggedIn(login);
    }

    public void setNickname(String nickname) {
        setName(nickname);
    }

    public void setVipInfo(VipInfo vipInfo) {
        // A null VipInfo, or any status other than 1, clears membership and so the badge.
        member = vipInfo != null && vipInfo.status == 1;
    }

    public boolean hasBadge() {
        return member;
    }
}
