/*
 * Setup and lookup helpers for the home screen tests. startHome prepares the environment the way a
 * TV device presents it (local server host, a bound backend service, no touch mode, free disk
 * space), builds MainActivity from the launcher intent and waits for tabs; the other helpers then
 * read that activity. The text helpers walk view trees depth first, so lists and matches follow
 * child order. remoteKey and the waits move the main looper's clock on, so any delayed work the
 * home posted runs while a test waits.
 */
package com.alvilin.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvilin.backend.BackendService;
import com.alvilin.critical.urlparams.UrlParamsModel;
import com.alvilin.launcher.privacy.PrivacyDialog;
import com.alvilin.stubs.server.LocalServer;
import com.alvilin.testhost.Waits;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Starts the home screen as the app starts it, against the local stand-in server. */
public final class HomeTestSupport {
    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private HomeTestSupport() {
    }

    static ActivityController<MainActivity> startHome() {
        // The server starts and the host is set before the activity is built, so even the first
        // requests go to the local server.
        UrlParamsModel.setHost(LocalServer.start());
        // Robolectric hands bindService a null binder unless a binder is registered: the backend's
        // own, as the default (a test's own registration for the intent still wins).
        Application app = RuntimeEnvironment.getApplication();
        // setupService creates the backend service and onBind returns its real binder, which
        // Robolectric then hands to the app's bindService calls for that component.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackendService.class),
                Robolectric.setupService(BackendService.class).onBind(new Intent(app, BackendService.class)));
        // As on a device: unbinding does not call onServiceDisconnected; a TV remote: no touch mode.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        // Robolectric's StatFs reports 0 free bytes unless told: a roomy disk (a test's files-dir entry wins).
        ShadowStatFs.registerStats("/", 1000000, 1000000, 1000000);
        // A MAIN/LAUNCHER intent aimed at MainActivity, as the system sends when it launches the
        // home.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        // setup runs create, start, post-create, resume and makes the activity visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // As on a device, the shown home's window has focus: a remote's keys pass its input stages.
        controller.windowFocusChanged(true);
        // Returns only once the tab strip shows at least one title, so callers can read tabs and
        // pages at once.
        waitFor(() -> !tabTitles(controller.get()).isEmpty());
        return controller;
    }

    /** Waits until the splash shows its picture, then lets it time out (3 s), after which the privacy check runs. */
    static void passSplash(MainActivity activity) {
        // A missing splash view counts as done, so a layout without it does not make the wait
        // hang.
        waitFor(() -> {
            ImageView splash = activity.findViewById(R.id.new_splash_view);
            return splash == null || splash.getDrawable() != null;
        });
        // 5100 ms is longer than the splash's timeout, so the timeout and the work it posts, the
        // privacy check included, have run before this returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
    }

    /** The showing privacy dialog, or null (the local server's upgrade dialog may show over it). */
    static Dialog privacyDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The isShowing check skips privacy dialogs that were shown and later dismissed.
            if (d instanceof PrivacyDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    /** A key of the remote: down and up through the window's input stages (they move the focus). */
    public static void remoteKey(Activity activity, int code) {
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            // Both events carry the same time, no repeat or meta state, and the source
            // SOURCE_DPAD, so focus search treats them as D-pad keys; dispatching at ViewRootImpl
            // sends them through the window's input stages as a device would.
            activity.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, action, code,
                    0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_DPAD));
        }
        // 300 ms of clock lets the focus changes and any work posted from the key handlers run
        // before the caller checks focus.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Waits until the condition holds, the home's clock moving on as it waits (its delayed work). */
    static void waitFor(Callable<Boolean> done) {
        // The 40 ms duration is how far the clock moves on each round.
        Waits.until(done, Duration.ofMillis(40));
    }

    /**
     * The tab titles in view order; empty texts are left out by texts.
     */
    static List<String> tabTitles(MainActivity activity) {
        List<String> out = new ArrayList<>();
        texts(activity.findViewById(R.id.metro_tab), out);
        return out;
    }

    /** Each page of the pager: the texts of its tiles in layout order. */
    static List<List<String>> pageTexts(MainActivity activity) {
        List<List<String>> pages = new ArrayList<>();
        ViewGroup pager = activity.findViewById(R.id.item_viewpager);
        // Each direct child of the pager counts as one page, in child order.
        for (int i = 0; i < pager.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(pager.getChildAt(i), texts);
            pages.add(texts);
        }
        return pages;
    }

    /**
     * Depth first, in child order: a TextView, including subclasses such as Button, adds its text
     * and is not searched further; views that are neither TextView nor ViewGroup add nothing; null
     * or empty text is skipped.
     */
    static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    /** The first view of the given type under root, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        // The root itself is checked before its children, so an outer match wins over a nested
        // one.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The deepest clickable view that shows the given text. */
    static View clickableWithText(View root, String text) {
        // Only a ViewGroup can be returned; its children are searched before it, so a clickable
        // child holding the text wins over a clickable parent.
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = clickableWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
            if (root.isClickable()) {
                List<String> texts = new ArrayList<>();
                texts(root, texts);
                // The text must equal one collected text exactly, not merely be contained in it.
                if (texts.contains(text)) {
                    return root;
                }
            }
        }
        return null;
    }
}
