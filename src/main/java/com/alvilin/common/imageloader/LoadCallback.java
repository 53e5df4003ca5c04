/*
 * Implemented by callers of the loader; GifTarget calls onFailure with an empty string.
 */
package com.alvilin.common.imageloader;

import android.graphics.drawable.Drawable;

/**
 * Told the outcome of a load: the drawable on success, the error message on failure.
 */
public interface LoadCallback {
    void onSuccess(Drawable drawable);

    void onFailure(String message);
}
