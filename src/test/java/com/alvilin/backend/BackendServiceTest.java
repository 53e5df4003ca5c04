package com.alvilin.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.alvilin.base.setting.ApplicationInfo;
import com.alvilin.common.entity.livevideo.AppItemInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.db.AppBindDao;

@RunWith(RobolectricTestRunner.class)
public class BackendServiceTest {
    private IBackendService service;

    @Before
    public void setUp() {
        ApplicationInfo.init(RuntimeEnvironment.getApplication());
        BackendService backend = Robolectric.buildService(BackendService.class).create().get();
        final IBinder binder = backend.onBind(new Intent());
        // As from the app's main process: the calls go through the proxy and parcels.
        service = IBackendService.Stub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return binder.transact(code, data, reply, flags);
            }
        });
    }

    @Test
    public void boundAppIsStoredAndWaitsForTheHomeScreen() throws Exception {
        AppItemInfo info = new AppItemInfo();
        info.id = "42";
        info.packageName = "com.example.game";
        info.name = "Game";
        info.url = "http://127.0.0.1/game.apk";
        assertFalse(service.bindApp(info));
        assertEquals("com.example.game", AppBindDao.getInstance(RuntimeEnvironment.getApplication())
                .loadAll().get("42").packageName);

        final List<AppItemInfo> received = new ArrayList<>();
        AppBindListener.Stub home = new AppBindListener.Stub() {
            @Override
            public boolean onAppBind(AppItemInfo app) {
                received.add(app);
                return true;
            }
        };
        service.registerAppBindListener(home);
        assertTrue(received.isEmpty());
        service.attachClient();
        assertEquals(1, received.size());
        assertEquals("Game", received.get(0).name);

        // placed apps are not offered again
        service.unregisterAppBindListener(home);
        service.registerAppBindListener(home);
        assertEquals(1, received.size());
    }

    @Test
    public void eyeProtectChangeReachesListeners() throws Exception {
        final List<String> calls = new ArrayList<>();
        EyeProtectListener.Stub bar = new EyeProtectListener.Stub() {
            @Override
            public void onEyeProtectEnable() {
                calls.add("on");
            }

            @Override
            public void onEyeProtectDisable() {
                calls.add("off");
            }

            @Override
            public void onReady() {
            }

            @Override
            public void onUserCount(int total, long eyeProtectTime) {
            }

            @Override
            public void onConfigTime(int total, long eyeProtectTime) {
            }
        };
        service.registerEyeProtectListener(bar);
        assertFalse(service.isEyeProtectOn());
        service.setEyeProtectOn(true);
        service.setEyeProtectOn(true);
        assertTrue(service.isEyeProtectOn());
        service.setEyeProtectOn(false);
        service.unregisterEyeProtectListener(bar);
        service.setEyeProtectOn(true);
        assertEquals("[on, off]", calls.toString());
    }
}
