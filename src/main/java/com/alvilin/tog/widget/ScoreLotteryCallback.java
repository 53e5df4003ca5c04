package com.alvilin.tog.widget;

import com.alvilin.tog.utils.TogHttpUtil;

class ScoreLotteryCallback implements TogHttpUtil.LotteryCallback {

    /**
     * The view argument is accepted but not stored.
     */
    ScoreLotteryCallback(ScoreView scoreView) {
    }
}
