/*
 * Binds a WebView to a native bridge: the constructor makes the view transparent, enables
 * JavaScript, installs the page client and registers a JavaScriptInterfaceImpl that page script
 * calls by name. loadUrl records the source tag and the page URL before loading. The source later
 * picks the message that unLock sends, and isOwnPage checks the URL before user data is handed
 * out. The bridge methods return device and account data as JSON text, pass payment and login
 * events to the PayListener, send broadcasts or messages, and can finish the hosting Activity.
 */
package com.alvilin.launcher.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvilin.account.AccountInfo;
import com.alvilin.account.AccountManager;
import com.alvilin.base.setting.ApplicationInfo;
import com.alvilin.base.util.LogUtil;
import com.alvilin.base.util.SerializeUtils;
import com.alvilin.base.util.StringUtil;
import com.alvilin.common.application.AlvilinApplication;
import com.alvilin.critical.urlparams.UrlParamsModel;
import com.alvilin.launcher.metro.MetroController;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

import com.alvilin.base.util.DeviceUtil;

public class WebViewController {
	Context context;
    @NonNull
    private WebView webView;
    private JavaScriptBridge jsBridge;
    boolean initialized = false;
    WebPageListener pageListener;
    private String interfaceName;
    /**
     * Created in the field initializer, so it already holds this controller when the constructor
     * installs it.
     */
    private WebViewClient webViewClient = new WebClient(this);
    private PayListener payListener;
    private String source;
    /** The page shown: set on load and at each page start (WebClient). */
    volatile String pageUrl;
    
    private class JavaScriptInterfaceImpl implements JavaScriptBridge
    {
        @Override
        @JavascriptInterface
        public String getDeviceId()
        {
            LogUtil.d("JavaScriptInterfaceImpl", "getDeviceId");
            return DeviceUtil.getDeviceId(AlvilinApplication.getAppContext());
        }
        
        @Override
        @JavascriptInterface
        public String getDeviceInfo()
        {
            LogUtil.d("JavaScriptInterfaceImpl", "getDeviceInfo");
            // Each field is added in its own step, so a JSON error stops the later steps but the
            // keys already put are still returned.
            JSONObject jsObject = new JSONObject();
            try {
                jsObject.put("deviceId", DeviceUtil.getDeviceId(context));
                jsObject.put("versionCode", ApplicationInfo.getVersionCode());
                String qrCode = DeviceUtil.getQrCode(context);
                // qrCode is left out entirely when empty rather than sent as an empty value.
                if(StringUtil.isNotEmpty(qrCode)){
                    jsObject.put("qrCode", qrCode);
                }
                if(null != jsObject){
                    HashMap<String,String> macMap = DeviceUtil.getMacAddresses();
                    // Names starting with eth give eth_mac and those starting with wlan give
                    // wifi_mac; if several share a prefix, the one iterated last wins, and HashMap
                    // order is not fixed.
                    for(String key : macMap.keySet()){
                        if(key.startsWith("eth")){
                            String mac = macMap.get(key);
                            if(StringUtil.isNotEmpty(mac)){
                                try {
                                    // Colons are dropped, so aa:bb:cc:dd:ee:ff is sent as
                                    // aabbccddeeff.
                                    jsObject.put("eth_mac", mac.replace(":", ""));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if(key.startsWith("wlan")){
                            String mac = macMap.get(key);
                            if(StringUtil.isNotEmpty(mac)){
                                try {
                                    jsObject.put("wifi_mac", mac.replace(":", ""));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsObject.toString();
        }
        
        @Override
        @JavascriptInterface
        public String getUserInfo()
        {
            LogUtil.d("JavaScriptInterfaceImpl", "getUserInfo");
            JSONObject obj = new JSONObject();
            try {
                // The result has state -1 with no further keys, or state 0 with the account fields
                // and is_vip as 1 or 0.
                AccountInfo accountInfo = AccountManager.getAccountInfo();
                // Only the app's own pages get the user (as if signed out for any other page).
                if (accountInfo == null || !isOwnPage()) {
                    obj.put("state", -1);
                } else {
                    obj.put("state", 0);
                    obj.put("openid", accountInfo.openId);
                    obj.put("access_token", accountInfo.accessToken);
                    obj.put("nick", accountInfo.nickname);
                    obj.put("face", accountInfo.avatar);
                    obj.put("is_vip", AccountManager.isVip() ? 1 : 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // the access token is not written to the log
            LogUtil.d("JavaScriptInterfaceImpl", "getUserInfo: state = " + obj.optInt("state"));
            return obj.toString();
        }
        
        @Override
        @JavascriptInterface
        public void writePayInfo(String json, int platId, String token)
        {
            LogUtil.d("JavaScriptInterfaceImpl", "writePayInfo(openid," + platId + "," + token);
            LogUtil.d("JavaScriptInterfaceImpl", "bind QQ VIP-------------------");
            
            // json, platId and token are only logged; every call saves the process list and forces
            // an account refresh.
            MetroController.getInstance().saveProcessList();
            AccountManager.requestUpdate("force_update");
        }
        
        @Override
        @JavascriptInterface
        public void setInfo(String key, String value, String source)
        {
            LogUtil.d("JavaScriptInterfaceImpl", "setInfo: key = " + key + ", data = " + value + ", ext = " + source);
        }
        
        @Override
        @JavascriptInterface
        public void log(String msg){
            LogUtil.d("JavaScriptInterfaceImpl", "WEB_JS_LOG: msg = " + msg);
        }
        
        @Override
        @JavascriptInterface
        public void startPushServer(){
            LogUtil.d("JavaScriptInterfaceImpl", "startPushServer");
            try {
                Intent intent = new Intent("intent.action.BIND_WEIXIN");
                intent.putExtra("isBindWeixin", true);
                intent.putExtra("isShowWeixinWindow", false);
                context.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        @Override
        @JavascriptInterface
        public void unLock(){
            LogUtil.d("JavaScriptInterfaceImpl", "unLock");
            try {
                // source is the tag from the latest loadUrl; only EyeProtectPopView selects
                // message 1001, and any other value, null included, selects 1000.
                if ("EyeProtectPopView".equals(source)) {
                    AlvilinApplication.getMessageCenter().sendMessage(1001, null);
                } else {
                    AlvilinApplication.getMessageCenter().sendMessage(1000, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        @Override
        @JavascriptInterface
        public void onPay(String openId){
            LogUtil.d("JavaScriptInterfaceImpl", "onPay: openId = " + openId);
            // With no PayListener set, the event is dropped, though onPay still resets the counter
            // below.
            if(null != payListener){
                payListener.onPaySuccess();
            }
            SerializeUtils.getDefaultInstance().writeInt("vip_expired_tips_count", 0);
        }
        
        @Override
        @JavascriptInterface
        public void onLogin(String json){
            LogUtil.d("JavaScriptInterfaceImpl", "onLogin: json = " + json);
            if(null != payListener){
                payListener.onLogin(json);
            }
        }
        
        @Override
        @JavascriptInterface
        public void jumpAppPage(int type, String packageName){
            LogUtil.d("JavaScriptInterfaceImpl", "jumpAppPage: itype = " + type + ", sparam = " + packageName);
            LogUtil.d("JavaScriptInterfaceImpl", "jumpAppPage(" + type);
            // type and packageName are only logged; the user centre always opens, and the host is
            // finished when the context is an Activity.
            com.alvilin.account.AccountManager.startUserCenter(context, (Serializable) null);
            if (context instanceof Activity) {
                ((Activity)context).finish();
            }
        }
        
        @Override
        @JavascriptInterface
        public void closePage(){
            LogUtil.d("JavaScriptInterfaceImpl", "closePage");
            if (context instanceof Activity) {
                ((Activity)context).finish();
            }
        }
    }

    /**
     * The client and the JavaScript setting are in place before any loadUrl, and the bridge is
     * registered here so that the first page loaded can already call it.
     */
    public WebViewController(Context context, WebView wv) {
        this.context = context;
        this.webView = wv;
        jsBridge = new JavaScriptInterfaceImpl();
        // 0x00000000 is fully transparent ARGB, so whatever is behind the WebView shows until the
        // page paints.
        this.webView.setBackgroundColor(0x00000000);
        this.webView.setWebViewClient(webViewClient);
        this.webView.getSettings().setJavaScriptEnabled(true);
        // interfaceName has no initializer and is not set before this point, so here it is always
        // null and the bridge is always registered as OpenTV.
        if(null != interfaceName){
            this.webView.addJavascriptInterface(jsBridge, interfaceName);
        }else{
            this.webView.addJavascriptInterface(jsBridge, "OpenTV");
        }
    }

    /**
     * source and pageUrl are set before loading, so bridge calls from the new page already see its
     * tag and URL.
     */
    public void loadUrl(String url, String source) {
        LogUtil.d("WebViewController", "loadUrl: url = " + url + ", source = " + source);
        this.source = source;
        this.pageUrl = url;
        this.webView.loadUrl(url);
    }

    /**
     * Whether the page shown comes from the app's own host: the scheme, host and port that serve
     * its web pages in the app's URL setting (UrlParamsModel).
     */
    boolean isOwnPage() {
        // String.valueOf turns a null pageUrl into the text null, so parse always gets a string.
        Uri page = Uri.parse(String.valueOf(pageUrl));
        String origin = page.getScheme() + "://" + page.getAuthority();
        return origin.equalsIgnoreCase(UrlParamsModel.getHttpHostKey("web_view"))
                || origin.equalsIgnoreCase(UrlParamsModel.getHttpHostKey("eye_protect_lock"));
    }
    
    /**
     * Only one listener is kept: a later call replaces it, and null turns off the payment and
     * login callbacks.
     */
    public void setPayListener(PayListener listener){
        payListener = listener;
    }
    
    public void setPageListener(WebPageListener listener){
        this.pageListener = listener;
    }
}
