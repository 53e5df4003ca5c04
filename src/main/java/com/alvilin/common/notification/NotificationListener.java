package com.alvilin.common.notification;

/**
 * The callback type that views implement (see NotificationCallback).
 */
public interface NotificationListener extends NotificationCallback {
}
