/*
 * Prepares a QR login request. requestLogin resets state and fills the shared params with the QR
 * location, guid and device id (skipped in debug mode), the code type "login" and an open id read
 * through SerializeUtils under "key_expired_open_id". It then installs its QrLoginCallback as the
 * scanner and loads the "login" background. The callback is created once in the constructor and
 * reused for every request.
 */
package com.alvilin.launcher.metro;

import com.alvilin.account.QrAccountListener;
import com.alvilin.account.AccountManager;
import com.alvilin.base.setting.ApplicationInfo;
import com.alvilin.base.util.SerializeUtils;
import com.alvilin.media.tencent.TencentMedia;

import com.alvilin.base.util.DeviceUtil;

public class QrLoginController extends QrController {
    QrLoginListener callback;

    public QrLoginController(boolean useTestServer, QrAccountListener accountListener) {
        super(useTestServer, accountListener);
        callback = new QrLoginCallback(this);
    }

    public void requestLogin(String qrLocation) {
        state = 0;
        if (!debug) {
            params.put("source", qrLocation);
            params.put("guid", TencentMedia.getGuid());
            params.put("deviceid", DeviceUtil.getDeviceId(ApplicationInfo.getContext()));
        }
        params.put("qrCodeType", "login");
        String expiredOpenId = SerializeUtils.getDefaultInstance().readString(
                "key_expired_open_id", AccountManager.getOpenId());
        params.put("lastOpenid", expiredOpenId);
        setScanner(callback);
        loadBackground("login");
    }

}
