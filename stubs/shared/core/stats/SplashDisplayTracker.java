// Stand-in for an outside analytics SDK's splash-display counter (the SDK can't be had): only logs.
package shared.core.stats;

import android.util.Log;

public class SplashDisplayTracker {
    public static void onDisplayed() {
        Log.d("SplashDisplayTracker", "splash displayed");
    }
}
