/*
 * Describes an ad whose fields are filled from JSON through Gson names. parseAdvertise must run
 * afterwards: it converts start_time and show_time to millis, derives the screen position from a
 * separate JSON object, and sets valid only for a bay-window or pause ad with an id and image
 * content. The playing and finished flags are driven by reset, markPlaying and markFinished, and
 * the remaining methods read the nested content and download-app data.
 */
package com.alvilin.easyvideo.util;

import android.view.Gravity;

import com.google.gson.annotations.SerializedName;
import com.alvilin.base.util.LogUtil;
import com.alvilin.base.util.StringUtil;
import com.alvilin.common.entity.livevideo.AppItemInfo;

import org.json.JSONObject;

public class VideoAdvertise {
	private static final String AD_BAY_WINDOW = "bay_window";
	private static final String AD_TYPE_PAUSE = "pause";
	private static final String TAG = "OnVideoPlayAdvertiseEntity";

	@SerializedName("ad_id")
	private String adId;

	/**
	 * Set only by parseAdvertise; stays null when the position JSON names no side.
	 */
	private AdPosition position = null;

	@SerializedName("type")
	private String type;

	@SerializedName("content")
	private AdContent content;

	@SerializedName("show_time")
	private String showTime;
	
	@SerializedName("start_time")
	private String startTime;

	/**
	 * -1 when the matching string is empty or not a number.
	 */
	private long startMillis;
	private long showMillis;
	
	/**
	 * Written only by the final check in parseAdvertise; its early returns leave it as it was.
	 */
	private boolean valid = false;
	private boolean dismissed = false;
	
	private boolean playing = false;
	private boolean finished = false;

	/**
	 * For example, "3000" gives 3000, while "" or "abc" gives -1.
	 */
	private long parseLongOrDefault(String value) {
		if (StringUtil.isEmpty(value)) {
			return -1;
		}
		try {
			return Long.parseLong(value);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	public boolean parseAdvertise(final JSONObject json) {
		LogUtil.t(TAG, "CREATE!");
		boolean ret = false;
		// Times are parsed before any check, so getStartMillis and getShowMillis are set even when
		// the ad turns out to be invalid.
		startMillis = parseLongOrDefault(startTime);
		showMillis = parseLongOrDefault(showTime);
		int offsetX = 0;
		int offsetY = 0;
		if (json != null) {
			try {
				// All four sides present means the ad is centered with zero offsets.
				if (json.has("left") && json.has("right") && json.has("top")
						&& json.has("bottom")) {
					position = new AdPosition(Gravity.CENTER, 0, 0);
				} else {
					int gravity = 0;
					boolean horizontal = false;
					// Right takes precedence over left, and bottom over top, because of the
					// else-if chains; for example, {"right":20,"top":10} gives RIGHT|TOP with
					// offsets 20 and 10.
					if (json.has("right")) {
						gravity |= Gravity.RIGHT;
						offsetX = json.optInt("right");
						horizontal = true;
					} else if (json.has("left")) {
						gravity |= Gravity.LEFT;
						offsetX = json.optInt("left");
						horizontal = true;
					}
					
					boolean vertical = false;
					if (json.has("bottom")) {
						if (horizontal) {
							gravity |= Gravity.BOTTOM;
						} else {
							gravity = Gravity.BOTTOM;
						}
						offsetY = json.optInt("bottom");
						vertical = true;
					} else if (json.has("top")) {
						if (horizontal) {
							gravity |= Gravity.TOP;
						} else {
							gravity = Gravity.TOP;
						}
						offsetY = json.optInt("top");
						vertical = true;
					}
					
					// With no side keys the position stays as it was, which is null on the first
					// call.
					if (horizontal || vertical) {
						position = new AdPosition(gravity, offsetX, offsetY);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// The position is already computed even when a missing type makes the ad invalid.
		if (StringUtil.isEmpty(type)){
			return ret;
		}
		
		if (AD_BAY_WINDOW.equalsIgnoreCase(type)
				&& (startMillis<0 || showMillis<=0)) {
			// 弹窗广告的start_time不能小于0, show_time必须大于0
			return ret;
		}
		
		boolean isBayWindeowAd = AD_BAY_WINDOW.equalsIgnoreCase(type);
		boolean isPauseAd = AD_TYPE_PAUSE.equalsIgnoreCase(type);

		// Pause ads skip the time check above, so they need only an id and image content.
		valid = ret = (isBayWindeowAd || isPauseAd)
				&& StringUtil.isNotEmpty(adId)
				&& content != null
				&& (content.isImage());
		return ret;
	}

	public AdContent getContent() {
		return content;
	}

	public String getAdId() {
		return adId;
	}

	public AdPosition getPosition() {
		return position;
	}

	public long getShowMillis() {
		return showMillis;
	}
	
	public long getStartMillis() {
		return startMillis;
	}

	/**
	 * Picks the app id by type and returns null for any other type.
	 */
	public String getAdvertiseAppId() {
		if (AD_BAY_WINDOW.equalsIgnoreCase(type)) {
			return "YOUR_BAY_WINDOW_AD_APP_ID";
		} else if (AD_TYPE_PAUSE.equalsIgnoreCase(type)) {
			return "YOUR_PAUSE_AD_APP_ID";
		}
		return null;
	}

	/**
	 * This and the following content readers dereference content directly, so they need it
	 * non-null.
	 */
	public String getCornerTagText() {
		return content.cornerTagText;
	}

	public String getCornerTagType() {
		return content.cornerTagType;
	}

	public String getType() {
		return type;
	}

	public boolean hasDownloadAppInfo() {
		// Title, package name, md5 and download URL must all be non-empty; the icon is not
		// checked.
		return content.downloadApp != null
				&& StringUtil.isNotEmpty(content.downloadApp.title)
				&& StringUtil.isNotEmpty(content.downloadApp.packageName)
				&& StringUtil.isNotEmpty(content.downloadApp.md5)
				&& StringUtil.isNotEmpty(content.downloadApp.downloadUrl);
	}

	public boolean isPlaying() {
		return playing;
	}

	public boolean isFinished() {
		return finished;
	}
	
	/**
	 * True whenever a download app object exists, even if its fields are empty.
	 */
	public boolean hasContent() {
		return content.downloadApp != null || StringUtil.isNotEmpty(content.cornerTagText);
	}
	
	public boolean isPauseAd() {
		return false;
	}
	
	public void reset(){
		playing = false;
		finished = false;
	}
	
	/**
	 * After this or markFinished, playing and finished are never both true.
	 */
	public void markPlaying(){
		playing = true;
		finished = false;
	}
	
	public void markFinished(){
		playing = false;
		finished = true;
	}
	
	public AdDownloadApp getDownloadApp() {
		return content.downloadApp;
	}
	
	public void setAdId(String adId) {
		this.adId = adId;
	}
	
	public void setDismissed(boolean dismissed) {
		this.dismissed = dismissed;
	}

	/**
	 * Needs complete download info and no dismissal; validity is not checked here.
	 */
	public boolean canShow() {
		return hasDownloadAppInfo() && !dismissed;
	}

	/**
	 * Copies name, package, icon, url and md5 from a valid AppItemInfo, creating content if absent
	 * and replacing any existing download app; returns null and changes nothing for a null or
	 * invalid input.
	 */
	public AdDownloadApp buildDownloadApp(AppItemInfo appInfo) {
		if (appInfo != null && appInfo.isValid()) {
			AdDownloadApp app = new AdDownloadApp();
			app.title = appInfo.name;
			app.packageName = appInfo.packageName;
			app.icon = appInfo.icon;
			app.downloadUrl = appInfo.url;
			app.md5 = appInfo.md5;
			if (content == null) {
				content = new AdContent();
			}
			content.downloadApp = app;
			return app;
		}
		return null;
	}

	public static class AdDownloadApp {
		
	    @SerializedName("title")
		private String title;
		
	    @SerializedName("package_name")
	    private String packageName;
	    
	    @SerializedName("download_url")
	    private String downloadUrl;
	    
	    @SerializedName("icon")
	    private String icon;
	    
	    @SerializedName("md5")
	    private String md5;

	    public String getTitle() { return title; }
        public String getPackageName() { return packageName; }
        public String getDownloadUrl() { return downloadUrl; }
        public String getIcon() { return icon; }
        public String getMd5() { return md5; }
	}

	/**
	 * Gravity flags plus pixel offsets from the chosen sides, as built by parseAdvertise.
	 */
	public class AdPosition {
		public int gravity = Gravity.CENTER;
		public int offsetX = 0;
		public int offsetY = 0;

		public AdPosition(int gravity, int offsetX, int offsetY) {
			this.gravity = gravity;
			this.offsetX = offsetX;
			this.offsetY = offsetY;
		}
	}
	
	public class AdContent {
		@SerializedName("download_app")
		private AdDownloadApp downloadApp;

		@SerializedName("corner_tag_text")
		private String cornerTagText;
		
		@SerializedName("corner_tag_type")
		private String cornerTagType;
		
		@SerializedName("url")
		private String url;
		
		@SerializedName("category")
		private String category;
		
		public String getUrl() { return url; }
		
		/**
		 * Counts as an image only with a non-empty URL and a category equal to "image", ignoring
		 * case.
		 */
		public boolean isImage() {
			return StringUtil.isNotEmpty(url)
					&& "image".equalsIgnoreCase(category);
		}
		
		public String getCategory() { return category; }
	}
}
