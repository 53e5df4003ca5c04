/*
 * Produces and stores a stable device id, and reads other identity data. getDeviceId checks the
 * in-memory copy first, then the stored id, and only then builds one. It uses a name-based UUID of
 * ANDROID_ID, or a random UUID when that value is empty or the shared one. The id is kept in
 * memory only after it has been stored. init, getState and getClientId all go through getDeviceId.
 */
package com.alvilin.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.alvilin.base.setting.ApplicationInfo;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.UUID;

/**
 * The device's identity: a device id made once (from ANDROID_ID, else a random UUID) and kept on
 * the device, the QR code the device was given, and its network MAC addresses.
 */
public class DeviceUtil {
    private static final String PREFS = "device_info";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_QR_CODE = "qr_code";
    /** ANDROID_ID that many old devices share; not usable as an id. */
    private static final String SHARED_ANDROID_ID = "9774d56d682e549c";
    /**
     * Set once an id has been stored; later calls return it without touching preferences.
     */
    private static String sDeviceId;

    /** Obtains the device id early (at start-up). */
    public static void init(Context context) {
        getDeviceId(context);
    }

    public static synchronized String getDeviceId(Context context) {
        // A null context returns whatever is cached, which is null before the first successful
        // call.
        if (sDeviceId != null || context == null) {
            return sDeviceId;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (StringUtil.isEmpty(id)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The name-based UUID always gives the same id for the same ANDROID_ID. Either kind of
            // id is 32 hex characters once the dashes are removed.
            id = StringUtil.isEmpty(androidId) || SHARED_ANDROID_ID.equals(androidId)
                    ? UUID.randomUUID().toString().replace("-", "")
                    : UUID.nameUUIDFromBytes(androidId.getBytes()).toString().replace("-", "");
            // If the write fails, nothing is cached and null is returned, so the next call builds
            // the id again.
            if (!prefs.edit().putString(KEY_DEVICE_ID, id).commit()) {
                return null;
            }
        }
        sDeviceId = id;
        return id;
    }

    /** -1 while the device id can't be had yet, 0 once it is known. */
    public static int getState(Context context) {
        return StringUtil.isEmpty(getDeviceId(context)) ? -1 : 0;
    }

    /** The id of this client (the device id). */
    public static String getClientId() {
        return getDeviceId(ApplicationInfo.getContext());
    }

    /** The QR code kept for this device, or null. */
    public static String getQrCode(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_QR_CODE, null);
    }

    /** Interface name to MAC address (aa:bb:...) for each interface that has one. */
    public static HashMap<String, String> getMacAddresses() {
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // A Byte is formatted unsigned here, so -1 prints as ff and 10 as 0a.
                    sb.append(String.format("%02x", b));
                }
                map.put(ni.getName(), sb.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
