/*
 * Turns a TVS key into a web view launch for the VIP trial page. The key goes to the activity's
 * getTryVipFinalUrl, the returned URL is encoded and passed to the web view action with two flags,
 * and the loading activity then finishes.
 */
package com.alvilin.easyvideo;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.ktsdk.main.sdk_interface.QueryInfoInterface;
import com.alvilin.base.util.StringUtil;
import com.alvilin.base.util.SystemUtil;

import java.net.URLEncoder;

class VipPresentTvsKeyListener implements QueryInfoInterface.OnTVSKeyListener {
    final VipPresentLoadingActivity activity;

    VipPresentTvsKeyListener(VipPresentLoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnTVSKeySuccess(String tvsKey, int i) {
        // An empty key or an empty URL returns without launching or finishing, so the loading
        // activity stays open; key failures are ignored in the same way.
        if (StringUtil.isEmpty(tvsKey)) {
            return;
        }
        String tryVipFinalUrl = this.activity.getTryVipFinalUrl(tvsKey);
        if (StringUtil.isEmpty(tryVipFinalUrl)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("no_loading_animation", true);
        bundle.putBoolean("obtain_vip_experience_use", true);
        VipPresentLoadingActivity activity = this.activity;
        // URLEncoder.encode without a charset argument uses the platform's default encoding.
        String encodedUrl = URLEncoder.encode(tryVipFinalUrl);
        Intent intent = new Intent("alvilin.intent.action.WEB_VIEW");
        intent.putExtra("intent.extra.source_url", encodedUrl);
        intent.putExtras(bundle);
        SystemUtil.startActivity(activity, intent);
        this.activity.finish();
    }

    @Override
    public void OnTVSKeyFaile(int i, String s) {}
}
