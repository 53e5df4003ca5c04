/*
 * One cell of a tab: a rectangle, its own content and an optional url. The url is looked up in
 * MetroController to find a TimedItem whose content can add a second background.
 */
package com.alvilin.launcher.config;

import com.google.gson.annotations.SerializedName;
import com.alvilin.base.util.StringUtil;
import com.alvilin.launcher.metro.MetroController;

import java.util.ArrayList;
import java.util.List;

public class Cell {
    @SerializedName("id")
    private String id;
    @SerializedName("location")
    private CellRect location;
    @SerializedName("content")
    private ItemContent content;
    @SerializedName("url")
    private String url;

    public void setId(String id){
        this.id = id;
    }

    public String getId(){
        return id;
    }

    /**
     * Builds a list of zero to two background URLs. The content's background comes first, even
     * when it is null. The timed item's background follows only when url is non-empty and the item
     * exists, is active and has content. Example: content "a" and an active item "b" give [a, b];
     * if that item has expired the result is [a].
     */
    public List<String> getBackgroundUrls() {
        List<String> urls = new ArrayList<>();

        if (content != null) {
            urls.add(content.getBackground());
        }

        if (StringUtil.isNotEmpty(url)) {
            TimedItem info = MetroController.getInstance().getInfo(this.url);
            if (info != null && info.isActive() && info.getContent() != null) {
                urls.add(info.getContent().getBackground());
            }
        }

        return urls;
    }

    public CellRect getLocation() {
        return location;
    }

    public String getUrl() {
        return url;
    }

    public void setLocation(CellRect location) {
        this.location = location;
    }

    public ItemContent getContent() {
        return content;
    }

    public void setContent(ItemContent content) {
        this.content = content;
    }
}
