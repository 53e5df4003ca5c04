package com.alvilin.tog.utils;

import android.util.Log;

import b.J;
import b.M;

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
    public e.a_2<M> getDeviceInfo(String deviceId){
        Log.d("ziv", "Http create failed, get device info failed.");
        return null;
    }

    @Override
    public e.a_2<M> registerTog(J body){
        Log.d("ziv", "Http create failed, register failed.");
        return null;
    }

    @Override
    public e.a_2<M> drawLottery(String deviceId, String token, J body){
        Log.d("ziv", "Http create failed, draw lottery failed.");
        return null;
    }
}
