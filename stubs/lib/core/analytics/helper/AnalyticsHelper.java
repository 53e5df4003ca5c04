// Stand-in for an outside analytics SDK's start-up helper (the SDK can't be had): init only logs.
package lib.core.analytics.helper;

import android.content.Context;
import android.util.Log;

public class AnalyticsHelper {
    public static void init(Context context) {
        Log.d("AnalyticsHelper", "init");
    }
}
