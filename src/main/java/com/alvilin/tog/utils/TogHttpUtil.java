/*
 * Holds one process-wide object that sends the Tog device-info and lottery requests through a
 * TogAPIService. init must run before either request because it is what sets the service, and it
 * installs FailedTogAPIService, whose methods log and return null calls. fetchDeviceInfo executes
 * its call on the calling thread and returns the body text. requestLottery builds a JSON body,
 * enqueues the call and hands the body text to a LotteryCallback.
 */
package com.alvilin.tog.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

import com.alvilin.base.setting.ApplicationInfo;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.internal.Util;

import org.json.JSONObject;

public class TogHttpUtil {

    /**
     * Null until init runs; a request made earlier throws at its first use, which fetchDeviceInfo
     * passes to its caller and requestLottery prints.
     */
    private TogAPIService service;

    /**
     * The holder class, and so INSTANCE, is initialized only when getInstance first reads it, and
     * class initialization happens once even across threads.
     */
    private static class Holder {
        static final TogHttpUtil INSTANCE = new TogHttpUtil();
    }

    private TogHttpUtil() {
    }

    public static TogHttpUtil getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context) {
        if (context.getApplicationContext() == null) {
            Log.d("ziv", "TogHttpUtil.init() - getApplicationContext failed.");
        }

        // Replaces any service set by an earlier init call.
        service = new FailedTogAPIService();
        Log.d("ziv", "TogHttpUtil.init() - mRetrofit create failed.");
    }

    /**
     * Returns the answer's body text; null when the call is null, the answer has no body or
     * executing it throws IOException.
     */
    public String fetchDeviceInfo(String deviceId) {
        Call<ResponseBody> call = service.getDeviceInfo(deviceId);
        if (call != null) {
            try {
                // execute blocks the calling thread until the answer arrives, and string reads the
                // whole body.
                ResponseBody body = call.execute().body();
                return body == null ? null : body.string();
            } catch (IOException e) {
                Log.d("ziv", "get device info execute failed.");
                e.printStackTrace();
                return null;
            }
        } else {
            Log.e("TogHttpUtil", "getDeviceInfo call is null");
        }

        return null;
    }

    /**
     * The answer's body text goes to the callback. Any exception while building the body or
     * requesting is printed and swallowed; nothing reaches the caller.
     */
    public void requestLottery(int userCount, String deviceId, String authentication, final LotteryCallback callback) {
        try {
            JSONObject jsonParam = new JSONObject();
            // For userCount 3 the reason reads "The number of users watching video at one time -->
            // 3".
            jsonParam.put("reason", "The number of users watching video at one time --> " + userCount);
            jsonParam.put("versionCode", ApplicationInfo.getVersionCode());
            jsonParam.put("model", Build.MODEL);
            Log.d("TogHttpUtil", "requestTogInfo, body-->" + jsonParam.toString());
            String jsonString = jsonParam.toString();
            // The parsed type already names utf-8, so charset() gives UTF-8 and the inner branch,
            // which adds a charset when none is named, is not taken for this literal.
            Charset charset = Util.UTF_8;
            MediaType contentType = MediaType.parse("application/json; charset=utf-8");
            if (contentType != null) {
                charset = contentType.charset();
                if (charset == null) {
                    charset = Util.UTF_8;
                    contentType = MediaType.parse(contentType + "; charset=utf-8");
                }
            }
            RequestBody body = RequestBody.create(contentType, jsonString.getBytes(charset));
            Call<ResponseBody> call = service.drawLottery(deviceId, authentication, body);
            if (call != null) {
                call.enqueue(new ResponseBodyCallback() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // Retrofit leaves body() null for an error status; the resulting
                            // exception is caught below, so the callback is then not called.
                            callback.onLotteryResult(response.body().string());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Network failures are only printed; the callback hears nothing.
                        t.printStackTrace();
                    }
                });
            } else {
                Log.e("TogHttpUtil", "drawLottery call is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface LotteryCallback {
        void onLotteryResult(String body);
    }
}
