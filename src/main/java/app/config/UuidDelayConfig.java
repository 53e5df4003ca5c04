/*
 * Holds a single lazily created, unsynchronized instance whose delay starts at 10000 and is
 * replaced by an online parameter only after loadDelayTime runs.
 */
package app.config;

import com.alvilin.base.setting.OnlineParamsLoader;

/**
 * 获取uuid相关的配置
 */
public class UuidDelayConfig {
    private static UuidDelayConfig sInstance;

    private int mDelayTime = 10000;

    public static UuidDelayConfig getInstance() {
        if (sInstance == null) {
            sInstance = new UuidDelayConfig();
        }
        return sInstance;
    }

    public void loadDelayTime() {
        mDelayTime = OnlineParamsLoader.getInt("get_uuid_delay_time", mDelayTime);
        // Clamps to at least 1000, so a loaded value of 500 becomes 1000.
        mDelayTime = mDelayTime >= 1000 ? mDelayTime : 1000;
    }

    public int getDelayTime() {
        return mDelayTime;
    }
}
