/*
 * Forwards the raw lottery response text to ScoreView.parseTogDataJson, which parses it and
 * updates the score popup.
 */
package com.alvilin.tog.widget;

import com.alvilin.tog.utils.TogHttpUtil;

class ScoreLotteryCallback implements TogHttpUtil.LotteryCallback {
    private final ScoreView scoreView;

    /**
     * Hands the lottery answer to the view.
     */
    ScoreLotteryCallback(ScoreView scoreView) {
        this.scoreView = scoreView;
    }

    @Override
    public void onLotteryResult(String body) {
        scoreView.parseTogDataJson(body);
    }
}
