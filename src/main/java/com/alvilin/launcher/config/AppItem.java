/*
 * Gson data holder for one carousel picture: JSON keys map to fields through SerializedName, and
 * the getters return them unchanged.
 */
package com.alvilin.launcher.config;

import com.google.gson.annotations.SerializedName;

/**
 * One picture of a carousel tile, from the tile's "images" extra.
 */
public class AppItem {
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("url")
    private String url;
    @SerializedName("flag")
    private String flag;
    /**
     * A missing "label_type" key leaves 0, which hides the label; missing string keys stay null.
     */
    @SerializedName("label_type")
    private int labelType;
    @SerializedName("label")
    private String label;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getFlag() {
        return flag;
    }

    /**
     * 1 shows the label; 0 or -1 hides it.
     */
    public int getLabelType() {
        return labelType;
    }

    public String getLabel() {
        return label;
    }
}
