/*
 * Checks free space in the app's internal files folder against a fixed floor.
 */
package com.alvilin.base.util;

import android.content.Context;
import android.os.StatFs;

import java.io.File;

public class FileUtil {
    /** Free space below which the app can no longer write its data. */
    private static final long MIN_FREE_BYTES = 10L * 1024 * 1024;

    /** True when the app's data folder has less than 10 MB free. */
    public static boolean isDiskOutOfSpace(Context context) {
        File dir = context.getFilesDir();
        // 10 MB is 10,485,760 bytes; if there is no files folder, the device does not count as out
        // of space.
        return dir != null && new StatFs(dir.getPath()).getAvailableBytes() < MIN_FREE_BYTES;
    }
}
