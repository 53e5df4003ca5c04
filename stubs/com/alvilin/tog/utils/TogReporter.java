// Stand-in for the points service's usage reporter (the points API is disabled in this code:
// TogHttpUtil always installs FailedTogAPIService): init only logs.
package com.alvilin.tog.utils;

import android.content.Context;
import android.util.Log;

public class TogReporter {
    private static final TogReporter INSTANCE = new TogReporter();

    public static TogReporter getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Log.d("TogReporter", "init");
    }
}
