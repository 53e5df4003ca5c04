// Stand-in for an outside SDK's preloader (the SDK can't be had): preload only logs.
package lib.core.sdk;

import android.util.Log;

public class SdkBootstrap {
    private static final SdkBootstrap INSTANCE = new SdkBootstrap();

    public static SdkBootstrap getInstance() {
        return INSTANCE;
    }

    public void preload() {
        Log.d("SdkBootstrap", "preload");
    }
}
