/*
 * Static helpers for membership dates and the expired-login notice. Two counters exist:
 * expireWindowShowCount lives in memory, while expire_window_show_count and key_login_expired are
 * stored through SerializeUtils. recordLoginState sets the stored values. showExpireWindow raises
 * the memory counter and lowers the stored one.
 */
package com.alvilin.account;

import android.content.Context;
import android.widget.Toast;

import com.alvilin.base.R;
import com.alvilin.base.util.LogUtil;
import com.alvilin.base.util.SerializeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates of the VIP membership and the "login expired" state kept on the device. */
public final class TimeUtil {
    /**
     * Milliseconds per day.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /** How often the expire pop-up was shown in this process. */
    public static int expireWindowShowCount = 0;

    private TimeUtil() {
    }

    /** Whole days from now until {@code timeMs}; a time within the last day gives 0. */
    public static int daysUntil(long timeMs) {
        long diff = timeMs - System.currentTimeMillis();
        // Future times round up and past times round toward zero. 1 ms ahead gives 1, 36 hours
        // ahead gives 2, and 36 hours ago gives -1.
        return (int) (diff >= 0 ? (diff + DAY - 1) / DAY : diff / DAY);
    }

    public static int getRemainingDays(long timeMs) {
        return daysUntil(timeMs);
    }

    public static String format(long timeMs) {
        // A new formatter per call, as SimpleDateFormat is not thread-safe; it uses the device's
        // default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(timeMs));
    }

    public static String formatExpireDate(long timeMs) {
        return format(timeMs);
    }

    /** Keeps {@code key_login_expired}: set when a login ends as expired, cleared by a login. */
    public static void recordLoginState(Context context, boolean isLogin, int code, String tag) {
        SerializeUtils utils = SerializeUtils.getDefaultInstance();
        boolean expired = !isLogin && code == AccountManager.LOGOUT_EXPIRED;
        LogUtil.d(tag, "recordLoginState: login = " + isLogin + ", code = " + code);
        // A plain logout that is not expired writes nothing. A first expiry sets the stored count
        // to 1, a repeated expiry keeps it, and a login resets it to 0. The flag then records
        // whether the state is expired.
        if (isLogin || expired) {
            if (expired && !utils.readBoolean("key_login_expired", false)) {
                utils.writeInt("expire_window_show_count", 1);
            } else if (isLogin) {
                utils.writeInt("expire_window_show_count", 0);
            }
            utils.writeBoolean("key_login_expired", expired);
        }
    }

    /** Tells the user once that the login expired. */
    public static void showExpireWindow(Context context, boolean isLogin, int code, String tag) {
        LogUtil.d(tag, "showExpireWindow: code = " + code);
        expireWindowShowCount++;
        SerializeUtils utils = SerializeUtils.getDefaultInstance();
        // The stored count drops by one but not below 0, so 1 becomes 0 and 0 stays 0.
        utils.writeInt("expire_window_show_count", Math.max(0, utils.readInt("expire_window_show_count", 0) - 1));
        Toast.makeText(context.getApplicationContext(), R.string.account_login_expired, Toast.LENGTH_LONG).show();
    }
}
