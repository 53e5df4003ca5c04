/*
 * Shows or hides a VIP badge on an image view, based on whether the account manager treats a
 * program's VIP type list as VIP; one variant uses the normal icon and the other the highlighted
 * icon.
 */
package com.alvilin.easyvideo.widget;

import android.view.View;
import android.widget.ImageView;

import com.alvilin.account.AccountManager;
import com.alvilin.easyvideo.R;

import java.util.List;

public class VipTagHelper {

    public static boolean applyTag(ImageView imageView, List<Integer> vipTags) {
        return applyTagWithStyle(imageView, vipTags, false);
    }

    public static boolean applyHighlightTag(ImageView imageView, List<Integer> vipTags) {
        return applyTagWithStyle(imageView, vipTags, true);
    }

    /**
     * Returns true only when the badge was made visible. A null view returns false without
     * touching anything, and a non-VIP list hides the view with GONE so it takes no layout space.
     */
    private static boolean applyTagWithStyle(ImageView imageView, List<Integer> vipTags, boolean highlight) {
        if (imageView == null) {
            return false;
        }

        if (AccountManager.isVipProgram(vipTags)) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(highlight ? R.drawable.high_light_vip_tag : R.drawable.recommend_vip);
            return true;
        }

        imageView.setVisibility(View.GONE);

        return false;
    }
}
