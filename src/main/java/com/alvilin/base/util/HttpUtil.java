/*
 * Builds the common request headers that identify the device, the app version and the install
 * channel.
 */
package com.alvilin.base.util;

import com.alvilin.base.setting.ApplicationInfo;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

public class HttpUtil {

    /** The headers every request of the app carries: who the client is. A new list each call. */
    public static List<NameValuePair> getBaseHttpHeader() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // Each value goes through orEmpty, so all four headers are always present, with empty text
        // when a value is unknown, e.g. before a device id exists.
        list.add(new BasicNameValuePair("X-Device-Id", orEmpty(DeviceUtil.getDeviceId(ApplicationInfo.getContext()))));
        list.add(new BasicNameValuePair("X-Version-Code", orEmpty(ApplicationInfo.getVersionCode())));
        list.add(new BasicNameValuePair("X-Version-Name", orEmpty(ApplicationInfo.getVersionName())));
        list.add(new BasicNameValuePair("X-Channel", orEmpty(SystemUtil.getInstallChannel())));
        return list;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
