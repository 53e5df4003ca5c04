package com.alvilin.tog.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import b.C;
import b.J;
import b.M;

import com.alvilin.base.setting.ApplicationInfo;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.internal.Util;

import org.json.JSONObject;

public class TogHttpUtil {

    private TogAPIService service;

    /**
     * The holder class defers creating the instance until getInstance() is first called, and class
     * initialization makes that creation happen once.
     */
    private static class Holder {
        static final TogHttpUtil INSTANCE = new TogHttpUtil();
    }

    private TogHttpUtil() {
    }

    public static TogHttpUtil getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * service stays null until init() runs, so fetchDeviceInfo and requestLottery must not be
     * called before it.
     */
    public void init(Context context) {
        if (context.getApplicationContext() == null) {
            Log.d("ziv", "TogHttpUtil.init() - getApplicationContext failed.");
        }

        service = new FailedTogAPIService();
        Log.d("ziv", "TogHttpUtil.init() - mRetrofit create failed.");
    }

    /**
     * Returns null when the call is null or when executing it throws IOException.
     */
    public String fetchDeviceInfo(String deviceId) {
        e.a_2<M> call = service.getDeviceInfo(deviceId);
        if (call != null) {
            try {
                call.execute();
            } catch (IOException e) {
                Log.d("ziv", "get device info execute failed.");
                e.printStackTrace();
                return null;
            }
            throw null;
        } else {
            Log.e("TogHttpUtil", "getDeviceInfo call is null");
        }

        return null;
    }

    /**
     * Any exception while building the body or requesting is printed and swallowed; nothing
     * reaches the caller.
     */
    public void requestLottery(int userCount, String deviceId, String authentication, final LotteryCallback callback) {
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("reason", "The number of users watching video at one time --> " + userCount);
            jsonParam.put("versionCode", ApplicationInfo.getVersionCode());
            jsonParam.put("model", Build.MODEL);
            Log.d("TogHttpUtil", "requestTogInfo, body-->" + jsonParam.toString());
            C JSONs = C.a("application/json; charset=utf-8");
            String jsonString = jsonParam.toString();
            Charset charset = Util.UTF_8;
            C contentType = JSONs;
            if (contentType != null) {
                charset = contentType.a();
                if (charset == null) {
                    charset = Util.UTF_8;
                    contentType = C.a(contentType + "; charset=utf-8");
                }
            }
            J body = J.a(contentType, jsonString.getBytes(charset));
            e.a_2<M> call = service.drawLottery(deviceId, authentication, body);
            if (call != null) {
                throw null;
            } else {
                Log.e("TogHttpUtil", "drawLottery call is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface LotteryCallback {
    }
}
