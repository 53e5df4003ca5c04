package app.module.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvilin.critical.urlparams.UrlParamsModel;
import com.alvilin.stubs.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.module.upgrade.model.UpgradeInfo;

@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {

    @Test
    public void listenerLearnsOfNewerVersionOnServer() throws Exception {
        System.setProperty("local.server.port", "0");
        UrlParamsModel.setHost(LocalServer.start());
        final BlockingQueue<UpgradeInfo> found = new ArrayBlockingQueue<>(2);
        UpgradeManager manager = UpgradeManager.getInstance(RuntimeEnvironment.getApplication());
        manager.addUpgradeListener(new UpgradeManager.UpgradeListener() {
            @Override
            public void onHasUpgrade(UpgradeInfo info) {
                found.add(info);
            }
        });

        UpgradeInfo info = found.poll(10, TimeUnit.SECONDS);
        assertEquals("2.0.0", info.version);
        assertTrue(info.url.endsWith("/upgrade/apk"));
        assertTrue(manager.hasUpgrade());
    }
}
