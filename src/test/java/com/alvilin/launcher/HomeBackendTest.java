/*
 * Binds to BackendService as a second client next to the running home screen and drives it through
 * its AIDL interface, checking what the home screen shows in response. Binding an app adds a tile
 * to the second page. The same package under a new id is refused, and the delete keys remove the
 * tile for good, even after a later attachClient. Turning eye protection on changes the bar icon,
 * and the bar then opens a lock web page whose OpenTV bridge turns protection off. A pending
 * upgrade shows the full-screen dialog and posts show and cancel notices through
 * NotificationCenter.
 */
package com.alvilin.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alvilin.backend.BackendService;
import com.alvilin.backend.IBackendService;
import com.alvilin.common.entity.livevideo.AppItemInfo;
import com.alvilin.common.notification.NotificationCallback;
import com.alvilin.common.notification.NotificationCenter;
import com.alvilin.critical.urlparams.UrlParamsModel;
import com.alvilin.eyeprotect.EyeProtectDisableActivity;
import com.alvilin.eyeprotect.EyeProtectEnableActivity;
import com.alvilin.launcher.webview.JavaScriptBridge;
import com.alvilin.upgrade.widget.FullScreenUpgradeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.db.AppBindDao;

/** The home screen's link to the backend service: bound apps, eye protection, upgrade. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w1280dp-h720dp-land-mdpi")
public class HomeBackendTest {
    /** The backend the home screen is bound to, bound here as a second client. */
    private static IBackendService backend() {
        // A one-element array lets the anonymous ServiceConnection hand the binder out of its
        // callback.
        final IBinder[] bound = new IBinder[1];
        Application app = RuntimeEnvironment.getApplication();
        app.bindService(new Intent(app, BackendService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                bound[0] = service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Idling the main looper runs onServiceConnected before bound[0] is read; without it the
        // binder would still be null here.
        shadowOf(Looper.getMainLooper()).idle();
        return IBackendService.Stub.asInterface(bound[0]);
    }

    @Test
    public void boundAppBecomesTileAndUnbindRemovesIt() throws Exception {
        MainActivity home = HomeTestSupport.startHome().get();
        IBackendService backend = backend();
        // bindApp returns whether the home screen accepted the app.
        assertTrue(backend.bindApp(chess("77")));
        // The tile goes to the bind page of the config, the second one ("apps").
        HomeTestSupport.waitFor(() -> HomeTestSupport.pageTexts(home).get(1).contains("Chess"));
        assertTrue(HomeTestSupport.pageTexts(home).toString(), HomeTestSupport.pageTexts(home).get(1).contains("Chess"));
        // The same package under another id: the home refuses it, so it is neither stored nor queued.
        assertFalse(backend.bindApp(chess("78")));
        // Checking the DAO, not just the return value, shows that a refused app leaves no stored
        // record.
        assertFalse(AppBindDao.getInstance(home).contains("78"));

        // Focus entering the page from the top bar lands on its last-focused tile, the first one
        // (PageLayout.requestChildFocus); RIGHT moves it to the new tile. There MENU enters delete
        // mode and OK unbinds.
        View tile = HomeTestSupport.clickableWithText(home.findViewById(R.id.item_viewpager), "Chess");
        tile.requestFocus();
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(tile.isFocused());
        // Each key is sent as a DOWN then an UP event, MENU first and then DPAD_CENTER, in that
        // order.
        for (int key : new int[] {KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_DPAD_CENTER}) {
            home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        HomeTestSupport.waitFor(() -> !HomeTestSupport.pageTexts(home).get(1).contains("Chess"));
        assertFalse(HomeTestSupport.pageTexts(home).get(1).contains("Chess"));
        // The page's other tile is still there, so only the unbound app was removed.
        assertTrue(HomeTestSupport.pageTexts(home).get(1).contains("少儿"));
        // The home attaches again (as on its next start): nothing refused comes back.
        backend.attachClient();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(HomeTestSupport.pageTexts(home).get(1).contains("Chess"));
    }

    private static AppItemInfo chess(String id) {
        // The package name is fixed, so chess("77") and chess("78") differ only in id.
        AppItemInfo info = new AppItemInfo();
        info.id = id;
        info.packageName = "com.example.chess";
        info.name = "Chess";
        info.silent = true;
        return info;
    }

    @Test
    public void eyeProtectBarFollowsServiceAndOpensItsScreens() throws Exception {
        MainActivity home = HomeTestSupport.startHome().get();
        IBackendService backend = backend();
        View bar = home.findViewById(R.id.eyeprotect_bar);
        ImageView icon = home.findViewById(R.id.eye_protect_icon);
        backend.setEyeProtectOn(true);
        // The icon is matched by the resource id its drawable was created from, as recorded by
        // Robolectric's drawable shadow.
        HomeTestSupport.waitFor(() -> R.drawable.eye_protect_on == shadowOf(icon.getDrawable()).getCreatedFromResId());
        bar.performClick();
        Intent lock = shadowOf(home).getNextStartedActivity();
        assertEquals(EyeProtectDisableActivity.class.getName(), lock.getComponent().getClassName());
        // The lock page's URL comes from UrlParamsModel under the "eye_protect_lock" key, and the
        // same URL must reach the page's WebView.
        assertEquals(UrlParamsModel.getHttpUrl("eye_protect_lock"), lock.getStringExtra("intent.extra.web_url"));

        // the lock page's button calls OpenTV.unLock(): the screen closes and protection goes off
        EyeProtectDisableActivity lockPage = Robolectric.buildActivity(EyeProtectDisableActivity.class, lock).setup().get();
        WebView page = lockPage.findViewById(R.id.eye_protect_web);
        assertEquals(UrlParamsModel.getHttpUrl("eye_protect_lock"), shadowOf(page).getLastLoadedUrl());
        ((JavaScriptBridge) shadowOf(page).getJavascriptInterface("OpenTV")).unLock();
        HomeTestSupport.waitFor(() -> R.drawable.eye_protect_on != shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertTrue(lockPage.isFinishing());
        assertFalse(backend.isEyeProtectOn());
        // With protection now off, the same bar opens the enable screen instead.
        bar.performClick();
        assertEquals(EyeProtectEnableActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newerVersionOnServerBringsDialogAndStartCancelsNotification() {
        final List<String> notices = new ArrayList<>();
        // Registered before the home screen starts, so no notice sent during startup is missed.
        // The callback with params records "show"; the one without records "cancel".
        NotificationCenter.register("alvilin.intent.action.UPGRADE_NOTIFICATION", new NotificationCallback() {
            @Override
            public void onNotification(String action) {
                notices.add("cancel");
            }

            @Override
            public void onNotification(String action, Bundle params) {
                notices.add("show");
            }
        });
        // passSplash moves past the splash screen, after which the upgrade dialog can appear.
        HomeTestSupport.passSplash(HomeTestSupport.startHome().get());
        HomeTestSupport.waitFor(() -> upgradeDialog() != null);
        // The installed version (0) is below the server's minimum: the full-screen dialog.
        Dialog dialog = upgradeDialog();
        assertNotNull(dialog);
        assertTrue(notices.toString(), notices.contains("show"));
        dialog.findViewById(R.id.upgrade_start).performClick();
        assertFalse(dialog.isShowing());
        // Cancel must be the most recent notice, arriving after show once the upgrade starts.
        assertEquals("cancel", notices.get(notices.size() - 1));
    }

    private static Dialog upgradeDialog() {
        // getShownDialogs can still list dialogs that were later dismissed, so only a
        // FullScreenUpgradeDialog that is still showing counts; null means none yet.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof FullScreenUpgradeDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }
}
