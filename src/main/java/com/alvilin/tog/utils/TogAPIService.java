/*
 * Declares three HTTP calls (device info, registration, lottery draw), each returning a raw
 * ResponseBody call.
 */
package com.alvilin.tog.utils;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;

public interface TogAPIService {
    Call<ResponseBody> getDeviceInfo(String deviceId);

    Call<ResponseBody> registerTog(RequestBody body);

    Call<ResponseBody> drawLottery(String deviceId, String token, RequestBody body);
}
