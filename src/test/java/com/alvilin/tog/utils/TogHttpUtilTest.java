/*
 * Robolectric test on SDK 35 that starts TogManager with the application and checks that
 * TogHttpUtil then answers fetchDeviceInfo with null.
 */
package com.alvilin.tog.utils;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TogHttpUtilTest {

    /**
     * Started as the home screen starts the points client, TogHttpUtil holds the failed service:
     * no request is made and device info is null.
     */
    @Test
    public void failedServiceAnswersNothing() {
        TogManager.getInstance().init(RuntimeEnvironment.getApplication(), "alvilin");
        assertNull(TogHttpUtil.getInstance().fetchDeviceInfo("device-1"));
    }
}
