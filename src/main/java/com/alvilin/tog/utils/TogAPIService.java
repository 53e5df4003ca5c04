package com.alvilin.tog.utils;

import b.J;
import b.M;

/**
 * Every method may return null instead of a call, so callers must check the result before
 * executing it.
 */
public interface TogAPIService {
    e.a_2<M> getDeviceInfo(String deviceId);

    e.a_2<M> registerTog(J body);

    e.a_2<M> drawLottery(String deviceId, String token, J body);
}
