/*
 * The two overloads share one name, so an implementer must handle both to see shows as well as
 * cancels.
 */
package com.alvilin.common.notification;

import android.os.Bundle;

/**
 * Receives the in-app notifications of one action: onNotification(action, params) when it is
 * shown, onNotification(action) when it is cancelled.
 */
public interface NotificationCallback {
    void onNotification(String action);

    void onNotification(String action, Bundle params);
}
