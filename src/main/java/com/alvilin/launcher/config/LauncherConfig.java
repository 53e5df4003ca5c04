/*
 * Root of the launcher layout JSON. parse builds it with Gson, numbers each tab by its list
 * position and records the tab marked for focus, and getFocusPageIndex clamps that index to the
 * tab list. equals and hashCode use only background, metroBackground and tabs; lastModified,
 * appBindConfig and focusPageIndex are ignored.
 */
package com.alvilin.launcher.config;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.alvilin.base.util.CollectionUtil;
import com.alvilin.base.util.StringUtil;

import java.util.List;

public class LauncherConfig {

    @SerializedName("lastModify")
    private String lastModified;
    @SerializedName("background")
    private String background;
    @SerializedName("metro_background")
    private String metroBackground;
    @SerializedName("tabs")
    private List<Tab> tabs;
    @SerializedName("app_bind_config")
    private AppBindConfig appBindConfig;
    @SerializedName("focus_page_index")
    private int focusPageIndex;

    public static LauncherConfig parse(String content) {
        // Null or empty input returns null without calling Gson.
        if (!StringUtil.isNotEmpty(content))
            return null;

        // Malformed JSON or any other exception is printed and turned into null. Callers therefore
        // get null for both empty and bad input.
        try {
            LauncherConfig config = new Gson().fromJson(content, LauncherConfig.class);
            if (config != null) {
                List<Tab> tabs = config.getTabs();
                if (CollectionUtil.isNotEmpty(tabs)) {
                    for (int i = 0; i < tabs.size(); i++) {
                        Tab tab = tabs.get(i);
                        if (tab != null) {
                            // This runs after Gson, so it overwrites any "index" value in the
                            // JSON. Null tabs still use up their slot, so indices always match
                            // list positions.
                            tab.setIndex(i);
                            // When several tabs have focus > 0, the last one wins; for example
                            // focus on tabs 1 and 3 gives 3. If no tab has focus, the value from
                            // the focus_page_index key, or 0, stays.
                            if (tab.getFocus() > 0) {
                                config.focusPageIndex = i;
                            }
                        }
                    }
                }
            }

            return config;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void setLastModified(String lastModified){
        this.lastModified = lastModified;
    }

    public int getFocusPageIndex() {
        // Falls back to 0 when the stored index is negative, when tabs is null, or when the index
        // is past the end; for example 5 with three tabs gives 0.
        return focusPageIndex >= 0 && tabs != null && focusPageIndex < tabs.size() ? focusPageIndex : 0;
    }

    public String getLastModified(){
        return lastModified;
    }

    public String getMetroBackground(){
        return metroBackground;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LauncherConfig config = (LauncherConfig) o;

        if (background != null ? !background.equals(config.background) : config.background != null)
            return false;
        if (metroBackground != null ? !metroBackground.equals(config.metroBackground)
            : config.metroBackground != null) {
            return false;
        }
        return tabs != null ? tabs.equals(config.tabs) : config.tabs == null;
    }

    public List<Tab> getTabs() {
        return tabs;
    }

    @Override
    public int hashCode() {
        int result = background != null ? background.hashCode() : 0;
        result = 31 * result + (metroBackground != null ? metroBackground.hashCode() : 0);
        result = 31 * result + (tabs != null ? tabs.hashCode() : 0);
        return result;
    }

    public String getBackground() {
        return background;
    }

    public AppBindConfig getAppBindConfig() {
        return appBindConfig;
    }

    public void setAppBindConfig(AppBindConfig appBindConfig) {
        this.appBindConfig = appBindConfig;
    }

}
