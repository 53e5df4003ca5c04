// Stand-in for an outside data-collection SDK (the SDK can't be had): init only logs.
package lib.core.data;

import android.content.Context;
import android.util.Log;

public class DataManager {
    private static final DataManager INSTANCE = new DataManager();

    public static DataManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean enabled) {
        Log.d("DataManager", "init enabled=" + enabled);
    }
}
