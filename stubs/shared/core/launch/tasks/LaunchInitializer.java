// Stand-in for an outside SDK's start-up tasks run by the splash screen (the SDK can't be had):
// init only logs.
package shared.core.launch.tasks;

import android.util.Log;

public class LaunchInitializer {
    private static final LaunchInitializer INSTANCE = new LaunchInitializer();

    public static LaunchInitializer getInstance() {
        return INSTANCE;
    }

    public void init() {
        Log.d("LaunchInitializer", "init");
    }
}
