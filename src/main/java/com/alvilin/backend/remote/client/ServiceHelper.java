/*
 * Starts BackendService with startService from an activity, so the service's life is not tied to
 * that activity; the class is used only through its static method.
 */
package com.alvilin.backend.remote.client;

import android.app.Activity;
import android.content.Intent;

import com.alvilin.backend.BackendService;

/**
 * Client side of the backend link: setup starts BackendService, so it keeps running after the
 * binding screen goes (until a client calls unbindService on it).
 */
public class ServiceHelper {
    private ServiceHelper() {
    }

    public static void setup(Activity activity) {
        activity.startService(new Intent(activity, BackendService.class));
    }
}
