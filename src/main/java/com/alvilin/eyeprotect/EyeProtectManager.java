/*
 * Decides availability by asking the package manager whether an explicit intent for BackendService
 * resolves. With no application context yet, it reports false.
 */
package com.alvilin.eyeprotect;

import android.content.Context;
import android.content.Intent;

import com.alvilin.backend.BackendService;
import com.alvilin.base.setting.ApplicationInfo;

/**
 * Eye protection is offered when the backend service that keeps its state is part of the app.
 */
public class EyeProtectManager {
    private EyeProtectManager() {
    }

    public static boolean isAvailable() {
        Context context = ApplicationInfo.getContext();
        return context != null
                && context.getPackageManager().resolveService(new Intent(context, BackendService.class), 0) != null;
    }
}
