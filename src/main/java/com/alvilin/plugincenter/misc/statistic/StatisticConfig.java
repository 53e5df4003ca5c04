/*
 * Holds the two delays used by the page-view statistics. init() reads them once from the online
 * param, and the getters serve them afterwards. Until init() runs, or when the param is absent or
 * cannot be parsed, the defaults of 3000 and 1000 ms stay.
 */
package com.alvilin.plugincenter.misc.statistic;

import com.alvilin.base.setting.OnlineParamsLoader;
import com.alvilin.base.util.LogUtil;

import org.json.JSONObject;

/**
 * Delays of the page-view statistics, from the online param data_collect_config
 * ({"pv_delay": ms a home tile must stay shown, "delay": ms a list must rest after scrolling}).
 */
public class StatisticConfig {
    private static final String TAG = "StatisticConfig";
    private static final String KEY_COLLECT_CONFIG = "data_collect_config";
    private static final long DEFAULT_PV_DELAY = 3000;
    private static final int DEFAULT_DELAY = 1000;

    /**
     * Volatile, so a value written by init() on one thread is seen by getters called on other
     * threads.
     */
    private static volatile long sPVDelay = DEFAULT_PV_DELAY;
    private static volatile int sDelay = DEFAULT_DELAY;

    public static void init() {
        String config = OnlineParamsLoader.getJson(KEY_COLLECT_CONFIG);
        // An absent or empty param leaves whatever values are already held.
        if (config == null || config.length() == 0) {
            return;
        }
        try {
            JSONObject json = new JSONObject(config);
            // A missing key falls back to its default, so {"delay":500} gives a pv delay of 3000
            // and a delay of 500.
            sPVDelay = json.optLong("pv_delay", DEFAULT_PV_DELAY);
            sDelay = json.optInt("delay", DEFAULT_DELAY);
        } catch (Exception e) {
            LogUtil.w(TAG, "bad " + KEY_COLLECT_CONFIG + ": " + config);
        }
    }

    public static long getPVDelay() {
        return sPVDelay;
    }

    public static int getDelay() {
        return sDelay;
    }
}
