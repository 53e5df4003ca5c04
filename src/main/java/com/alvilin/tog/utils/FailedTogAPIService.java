package com.alvilin.tog.utils;

import android.util.Log;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * In case of retrofit create failed.
 * When the service should to call, should check the response value
 * whether is null or not.
 */
public class FailedTogAPIService implements TogAPIService {
    /**
     * Each method only logs and returns null, which sends TogHttpUtil down its null-call branch
     * without making any request.
     */
    @Override
    public Call<ResponseBody> getDeviceInfo(String deviceId){
        Log.d("ziv", "Http create failed, get device info failed.");
        return null;
    }

    @Override
    public Call<ResponseBody> registerTog(RequestBody body){
        Log.d("ziv", "Http create failed, register failed.");
        return null;
    }

    @Override
    public Call<ResponseBody> drawLottery(String deviceId, String token, RequestBody body){
        Log.d("ziv", "Http create failed, draw lottery failed.");
        return null;
    }
}
