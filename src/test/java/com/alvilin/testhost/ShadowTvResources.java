/*
 * Robolectric shadow of Resources that intercepts getBoolean: the framework id for
 * config_defaultInTouchMode, looked up once from the system resources, is answered from
 * ShadowWindowManagerGlobal's current touch mode, and every other id falls through to the real
 * implementation.
 */
package com.alvilin.testhost;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowWindowManagerGlobal;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The test host runs the program as a TV runs it: a view that is not attached yet reads the
 * configured touch mode, which the framework's default configuration says is on. Here it is the
 * window's mode, off as on a TV unless a test sets touch mode (the instrumentation's setInTouchMode).
 */
@Implements(Resources.class)
public class ShadowTvResources extends ShadowResources {
    /**
     * Resolved once, when the shadow class loads; if the name were unknown, getIdentifier would
     * give 0, which no real resource id equals, so every lookup would pass through.
     */
    private static final int DEFAULT_IN_TOUCH_MODE =
            Resources.getSystem().getIdentifier("config_defaultInTouchMode", "bool", "android");

    @RealObject
    private Resources mResources;

    @Implementation
    protected boolean getBoolean(int id) {
        // The reflector's @Direct call runs the real Resources.getBoolean instead of this shadow,
        // so other ids do not loop back into this method.
        return id == DEFAULT_IN_TOUCH_MODE ? ShadowWindowManagerGlobal.getInTouchMode()
                : reflector(ResourcesReflector.class, mResources).getBoolean(id);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        boolean getBoolean(int id);
    }
}
