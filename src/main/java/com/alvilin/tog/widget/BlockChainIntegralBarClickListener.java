/*
 * Handles clicks on a BlockChainIntegralBar by starting the Tog activity through the bar, then
 * refreshing the current page when the bar's context is MainActivity.
 */
package com.alvilin.tog.widget;

import android.content.Context;
import android.view.View;

import com.alvilin.launcher.MainActivity;

class BlockChainIntegralBarClickListener implements View.OnClickListener {
    final BlockChainIntegralBar bar;

    BlockChainIntegralBarClickListener(BlockChainIntegralBar blockChainIntegralBar) {
        this.bar = blockChainIntegralBar;
    }

    @Override
    public void onClick(View view) {
        this.bar.showTogWeb();
        Context context = this.bar.getContext();
        if (context instanceof MainActivity) {
            ((MainActivity) context).refreshCurrentPage();
        }
    }
}
