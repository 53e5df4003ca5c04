// Stand-in for the Tencent MTA analytics SDK wrapper (the SDK can't be had): enabled, init and
// report only log.
package lib.core.mta;

import android.util.Log;

import java.util.Map;

public class MtaReporter {
    private static final String TAG = "MtaReporter";
    private static final MtaReporter INSTANCE = new MtaReporter();

    public static boolean isEnabled() {
        return true;
    }

    public static MtaReporter getInstance() {
        return INSTANCE;
    }

    public void init() {
        Log.d(TAG, "init");
    }

    public void report(String event, Map<String, ?> params) {
        Log.d(TAG, "report " + event + " " + params);
    }
}
