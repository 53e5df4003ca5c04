package com.alvilin.critical.urlparams;

/**
 * Start-up switch and entry point of the URL params refresh (done by UrlParamsManager).
 */
public class UrlParamsController {
    public static boolean enabled = true;
    private static final UrlParamsController sInstance = new UrlParamsController();

    public static UrlParamsController getInstance() {
        return sInstance;
    }

    public void update() {
        UrlParamsManager.getInstance().refresh();
    }
}
