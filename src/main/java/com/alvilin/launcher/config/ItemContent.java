/*
 * Gson-mapped content of one launcher item. Integer flags from JSON become booleans only when they
 * equal 1. The start and end times give a progress value based on DateTimeUtil.currentTime, and
 * extras are kept as raw JSON elements so that strings and other values can each be read by key.
 */
package com.alvilin.launcher.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.SerializedName;

import com.alvilin.base.util.DateTimeUtil;

import java.util.List;
import java.util.Map;

public class ItemContent {
    @SerializedName("id")
	private String itemId;
    @SerializedName("background")
	private String background;
    @SerializedName("animate_background")
    private String animateBackground;
    @SerializedName("is_animate")
    private int animate;
    @SerializedName("auto_play")
    private int autoPlay;
    @SerializedName("label")
	private String label;
    @SerializedName("label_status")
	private int labelStatus;
    @SerializedName("type")
	private String type;
    @SerializedName("url")
	private String url;
    @SerializedName("flag")
	private String flag;
    @SerializedName("action")
	private String action;
    /**
     * data holds plain string values, while extras keeps untyped JsonElements that are read
     * through getExtra or getExtraElement.
     */
    @SerializedName("data")
    private Map<String, String> data;
    @SerializedName("extras")
    private Map<String, JsonElement> extras;
    @SerializedName("start_time")
    private long startTime;
    @SerializedName("end_time")
    private long endTime;
    @SerializedName("selector_list")
    private List<String> selectorList;
    @SerializedName("expand")
    private Map<String,String> expand;
    @SerializedName("title")
    private String title;
    @SerializedName("icon_url")
    private String iconUrl;
    @SerializedName("install_flag")
    private int installFlag;

    public String getAction() {
        return action;
    }

    public void setLabelStatus(int labelStatus) {
        this.labelStatus = labelStatus;
    }

    /**
     * Only the value 1 counts as true; 0, 2 or any negative value reads as false. isAnimate below
     * follows the same rule.
     */
    public boolean isAutoPlay() {
        return autoPlay == 1;
    }

    public String getBackground() {
        return background;
    }

    public Map<String, String> getData() {
        return data;
    }

    /**
     * Compares most mapped fields but not expand, title, iconUrl or installFlag. Two contents that
     * differ only in those fields are therefore equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ItemContent that = (ItemContent) o;

        if (labelStatus != that.labelStatus) return false;
        if (startTime != that.startTime) return false;
        if (endTime != that.endTime) return false;
        if (itemId != null ? !itemId.equals(that.itemId) : that.itemId != null) return false;
        if (background != null ? !background.equals(that.background) : that.background != null)
            return false;
        if (label != null ? !label.equals(that.label) : that.label != null) return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        if (flag != null ? !flag.equals(that.flag) : that.flag != null) return false;
        if (action != null ? !action.equals(that.action) : that.action != null) return false;
        if (data != null ? !data.equals(that.data) : that.data != null) return false;
        if (extras != null ? !extras.equals(that.extras) : that.extras != null) return false;
        if (animateBackground != null ? !animateBackground.equals(that.animateBackground)
            : that.animateBackground != null) {
            return false;
        }
        if (animate != that.animate) return false;
        if (autoPlay != that.autoPlay) return false;
        return selectorList != null ? selectorList.equals(that.selectorList)
            : that.selectorList == null;

    }

    public Map<String, String> getExpand() {
        return expand;
    }

    public void setLabel(String label){
        this.label = label;
    }

    public String getFlag() {
        return flag;
    }

    /**
     * Stores the int as a decimal string, for example 3 becomes "3", because the field mapped from
     * JSON is a String.
     */
    public void setFlag(int flag) {
        this.flag = String.valueOf(flag);
    }

    /**
     * Uses a subset of the fields checked in equals; it leaves out animateBackground, animate and
     * autoPlay. Equal objects still get equal hashes, so the contract holds.
     */
    @Override
    public int hashCode() {
        int result = itemId != null ? itemId.hashCode() : 0;
        result = 31 * result + (background != null ? background.hashCode() : 0);
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + labelStatus;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (flag != null ? flag.hashCode() : 0);
        result = 31 * result + (action != null ? action.hashCode() : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        result = 31 * result + (extras != null ? extras.hashCode() : 0);
        result = 31 * result + (int) (startTime ^ (startTime >>> 32));
        result = 31 * result + (int) (endTime ^ (endTime >>> 32));
        result = 31 * result + (selectorList != null ? selectorList.hashCode() : 0);
        return result;
    }

    public void setType(String type){
        this.type = type;
    }

    public String getItemId(){
        return itemId;
	}

    public int getInstallFlag(){
        return installFlag;
    }

    public boolean isAnimate() {
        return animate == 1;
    }

    public String getLabel(){
        return label;
    }

    public int getLabelStatus() {
        return labelStatus;
    }

    /**
     * 获取从开始时间到结束时间的进度
     * @return -1 表示异常值 0-100 表示进度值 101 表示已结束
     */
    public int getProgress() {
        // Requires start < end and end > 0, otherwise the result is -1. The times must use the
        // same units as DateTimeUtil.currentTime. Example: start 1000, end 2000, now 1500 gives
        // 50. Now exactly at 2000 gives 100, because only a time strictly after the end returns
        // 101.
        if (startTime < endTime && endTime > 0) {
            long curTime = DateTimeUtil.currentTime();
            if (curTime < startTime) {
                return 0;
            } else if (curTime > endTime) {
                return 101;
            }
            // Multiplying by 100.0 moves the arithmetic to double, so the product cannot overflow
            // a long. The cast truncates, so 49.9 becomes 49.
            return (int) ((curTime - startTime) * 100.0 / (endTime - startTime));
        } else {
            return -1;
        }
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }

    /**
     * Returns only string primitives. A missing key, a number, a boolean, JsonNull, an object or
     * an array gives null; for example {"k":5} gives null for "k".
     */
    public String getExtra(String key) {
        JsonElement element = extras == null ? null : extras.get(key);
        if (element instanceof JsonPrimitive && ((JsonPrimitive) element).isString()) {
            return element.getAsString();
        }
        return null;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * Replaces every ".gif" in the string, so "a.gif" becomes "a.jpg". A URL without ".gif" comes
     * back unchanged, and a null or empty value gives null.
     */
    public String getJpgAnimateBackground() {
        if (animateBackground == null || animateBackground.length() == 0) {
            return null;
        }
        return animateBackground.replace(".gif", ".jpg");
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl(){
        return iconUrl;
    }

    /**
     * Raw access for callers that need non-string extras, which getExtra turns into null.
     */
    public JsonElement getExtraElement(String key) {
        return extras == null ? null : extras.get(key);
    }

    public void setInstallFlag(int installFlag){
        this.installFlag = installFlag;
    }

    public String getAnimateBackground(){
        return animateBackground;
    }
}
