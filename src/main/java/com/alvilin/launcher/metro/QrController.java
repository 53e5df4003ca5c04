/*
 * Drives a QR-code session. It builds an ordered list of websocket hosts and connects a scanner
 * socket to them one at a time, keeping a hello heartbeat going through a main-looper handler. In
 * parallel it fetches a page background over HTTP. Scanner callbacks and HTTP results are posted
 * as handler messages, so view updates run on the main thread. Subclasses fill params, set state
 * and call setScanner, then loadBackground. Login and VIP payloads are parsed into an AccountInfo
 * and saved before the account listener is told.
 */
package com.alvilin.launcher.metro;

import com.alvilin.base.util.DeviceUtil;
import com.google.gson.JsonParseException;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alvilin.account.AccountInfo;
import com.alvilin.account.QrAccountListener;
import com.alvilin.account.AccountManager;
import com.alvilin.base.setting.OnlineParamsLoader;
import com.alvilin.base.util.HttpUtil;
import com.alvilin.base.util.LogUtil;
import com.alvilin.base.util.SerializeUtils;
import com.alvilin.base.util.StringUtil;
import com.alvilin.critical.http.HttpConnectManager;
import com.alvilin.critical.http.OnRequestListener;
import com.alvilin.critical.http.Request;
import com.alvilin.critical.http.Response;
import com.alvilin.critical.urlparams.UrlParamsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class QrController implements OnRequestListener {
	public QrController(boolean debug, QrAccountListener listener) {
		// The handler is bound to the main looper, so every message posted through sendMessage is
		// handled on the UI thread.
		handler = new QrHandler(this, Looper.getMainLooper());
		this.listener = listener;
		params = new HashMap<String, String>();
		this.debug = debug;
		hosts = new ArrayList<String>();
		// Hosts from the comma-separated online "websocket" parameter are tried first, in listed
		// order, and the built-in websocket URL is added last as the final fallback. For example,
		// "a,b" gives the hosts [a, b, default].
		String websockets = OnlineParamsLoader.getString("websocket");

		if (!StringUtil.isEmpty(websockets)) {
			String urls[] = websockets.split(",");

			if (urls != null && urls.length > 0) {
				for (int i = 0; i < urls.length; i++) {
					hosts.add(urls[i]);
				}
			}
		}
		hosts.add(UrlParamsModel.getHttpUrl("websocket"));
		pageUrl = UrlParamsModel.getHttpUrl("page_config");
	}

	/**
	 * Closes the current client and detaches the scanner's event listeners; it does nothing when
	 * there is no scanner or the scanner has no client yet.
	 */
	final void closeSocket() {
		if (socket != null) {
			if (socket.client != null) {
				socket.client.close();
				socket.unregister();
			}
		}
	}

	/**
	 * Moves on to the next host. Once the list is used up, it posts message 0, which the handler
	 * treats as a QR failure and answers by showing the error view.
	 */
	protected void connectNext() {
		String host = nextHost();

		if (StringUtil.isEmpty(host)) {
			sendMessage(0, null);
		} else {
			connectTo(host);
		}
	}

	/**
	 * HTTP callback for the background request. The request is first dropped from the pending list
	 * so release will not mark it invalid, then the body is parsed. After release the list is
	 * null, and the resulting exception is caught. A null request or response is only logged.
	 */
	public void onResponse(Request request, int resultCode, Response response) {
		if (response != null && request != null) {
			LogUtil.d("SocketController", (new StringBuilder())
					.append("onResponse, response state code: ")
					.append(response.getState()).toString());
			try {
				requests.remove(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				parseBackground(request, response);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			LogUtil.d("SocketController", "onResponse, response is null.");
		}
	}

	/**
	 * Each call removes and returns the head of the list, so every host is tried at most once per
	 * controller, and null comes back once the list is empty.
	 */
	private String nextHost() {
		if (hosts != null && hosts.size() > 0) {
			String host = hosts.get(0);

			hosts.remove(0);
			return host;
		} else {
			return null;
		}
	}

	/**
	 * Zeroes the hello counter and cancels any pending CONNECT_AGAIN, so a new retry chain starts
	 * from scratch.
	 */
	final void resetRetry() {
		if (handler == null) {
			return;
		}
		retryCount = 0;
		handler.removeMessages(CONNECT_AGAIN);
	}

	/**
	 * Called after a VIP purchase. It saves the parsed account and reports activation, and it
	 * starts playback only when the session was started in VIP state.
	 */
	public void onVipLogin(JSONObject paramVipJson) {
		parseUserInfo(paramVipJson);
		if (this.listener != null) {
			this.listener.onVipActivated();
			if (this.state == STATE_VIP)
				this.listener.onPlay();
		}
	}
	
	public void onLogin(JSONObject obj) {
		
		LogUtil.d("SocketController", "onLogin");
		
		// The account is parsed and saved before the listener check, so it is stored even when no
		// listener is set.
		int isVip = parseUserInfo(obj);
		
		if(listener == null){
			LogUtil.d("SocketController", "Login listener is null.");
			return;
		}
		
		listener.onLogin(isVip == 1);
		
		// The literal 2 equals STATE_VIP, so playback follows login only for a VIP account in a
		// VIP session.
		if(state == 2 && isVip == 1){
			listener.onPlay();
		}
	}

	/**
	 * Replaces any open connection and then starts the hello heartbeat: resetRetry cancels an
	 * older chain, and CONNECT_AGAIN sends the first hello at once and reschedules itself.
	 */
	private void connectTo(String host) {
		closeSocket();
		if (socket != null) {
			socket.connect(host);
		}
		if (handler != null) {
			resetRetry();
			sendMessage(CONNECT_AGAIN, null);
		}
	}

	/**
	 * Builds an AccountInfo from the login JSON, saves it as the current account and returns
	 * isVip, which is 0 when the key is missing. A null object still saves a default AccountInfo.
	 * An exception part way through saves whatever fields were already set.
	 */
	private int parseUserInfo(JSONObject jsonobject) {
		int i = 0;
		AccountInfo accountinfo = new AccountInfo();
		if (jsonobject != null) {
			try {
				Log.i("SocketController", "");
				accountinfo.nickname = jsonobject.optString("nickname");
				accountinfo.avatar = jsonobject.optString("avatar");
				accountinfo.openId = jsonobject.optString("openid");
				accountinfo.accessToken = jsonobject.optString("accesstoken");
				accountinfo.licenseAccount = jsonobject
						.optString("license_account");
				accountinfo.licenseOwner = jsonobject
						.optString("license_owner");
				accountinfo.anonymous = false;
				accountinfo.vip = jsonobject.optInt("isVip", 0);

				// Dividing by 1000 turns millisecond values into seconds; for example, 1500000 ms
				// becomes 1500.
				long endTime = jsonobject.optLong("end_time", 0L) / 1000L;
				long startTime = jsonobject.optLong("start_time", 0L) / 1000L;
				accountinfo.endTime = endTime;
				accountinfo.alvilinToken = jsonobject.optString("alvilinToken");
				accountinfo.autoRenew = jsonobject.optInt("isContract", 0);
				accountinfo.clientId = DeviceUtil.getClientId();
				i = jsonobject.optInt("isVip", i);
				accountinfo.userType = jsonobject.optInt("userType", 1);
				accountinfo.vuserId = jsonobject.optString("vuserid");

				accountinfo.vuSession = jsonobject.optString("vusession");
				LogUtil.d("SocketController", (new StringBuilder())
						.append("onLogin(name:").append(accountinfo.nickname)
						.append(" ,icon url:").append(accountinfo.avatar)
						.append(" ,open id:").append(accountinfo.openId)
						.append(" ,isVip:")
						.append(i).append(" ,LoginType:")
						.append(accountinfo.userType).append(" ,vuserid:")
						.append(accountinfo.vuserId).toString());
				// A VIP login resets the stored vip_expired_tips_count to 0.
				if (i == 1) {
					SerializeUtils.getDefaultInstance().writeInt(
							"vip_expired_tips_count", 0);
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		AccountManager.saveAccount(accountinfo, 0);

		return i;
	}

	/**
	 * Maps null to an empty string, so each Build key is always present in the JSON.
	 */
	private String orEmpty(String s) {
		if (s == null || s.isEmpty()) {
			return "";
		} else {
			return s;
		}
	}

	/**
	 * Serialises the getQrCode payload: state -1 when no account is saved, otherwise state 0 plus
	 * the account fields, followed by every params entry and then the Build fields. Later puts
	 * overwrite earlier ones, so a params key such as state replaces the account value, and Build
	 * keys replace params. An exception stops the filling, but the partial JSON is still returned.
	 */
	protected String buildParams() {
		JSONObject jsonobject = new JSONObject();
		try {
			AccountInfo account = AccountManager.getAccount();
			if (account == null) {
				jsonobject.put("state", -1);
			} else {
				jsonobject.put("state", 0);
				jsonobject.put("openid", account.openId);
				jsonobject.put("access_token", account.accessToken);
				jsonobject.put("nick", account.nickname);
				jsonobject.put("face", account.avatar);
				int isVip = AccountManager.isVip() ? 1 : 0;
				jsonobject.put("is_vip", isVip);
			}
			Iterator<String> iter = params.keySet().iterator();
			while(iter.hasNext()){
				String key = iter.next();
				jsonobject.put(key, params.get(key));
			}
			jsonobject.put("board", orEmpty(Build.BOARD));
			jsonobject.put("model", orEmpty(Build.MODEL));
			jsonobject.put("manufacturer", orEmpty(Build.MANUFACTURER));
			jsonobject.put("incremental", orEmpty(Build.VERSION.INCREMENTAL));
			jsonobject.put("hardware", orEmpty(Build.HARDWARE));
			jsonobject.put("release", orEmpty(Build.VERSION.RELEASE));
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return jsonobject.toString();
	}

	public void setView(QrView qrview) {
		view = qrview;
	}

	/**
	 * Returns null instead of throwing when the qrCode key is absent.
	 */
	String getQrCode(JSONObject json) {
		try {
			return json.getString("qrCode");
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * The message is dropped silently when there is no handler.
	 */
	protected void sendMessage(int what, Object obj) {
		if (handler == null) {
			return;
		}

		handler.sendMessage(handler.obtainMessage(what, obj));
	}

	/**
	 * Starts the socket connection to the next host and then the HTTP fetch of the background for
	 * the named page. When no page URL is configured, a fixed default URL is used and the page
	 * name is not appended.
	 */
	protected void loadBackground(String page) {
		String host = nextHost();
		connectTo(host);
		String url;
		if (StringUtil.isEmpty(pageUrl)) {
			url = "https://user.video.example/api/v1/pages/";
		} else {
			url = pageUrl;
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", page);
			try {
				url = StringUtil.appendUri(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		LogUtil.processLog("loadBackground");
		try {
			LogUtil.i("SocketController",
					(new StringBuilder()).append("loadBackground(), begin >>>>>> ")
							.append(url).toString());
			Request request = new Request();
			boolean sent = requestUrl(url, request, this);
			LogUtil.i("SocketController", (new StringBuilder())
					.append("loadBackground() finished, download result : ")
					.append(sent).toString());
			// Only requests the HTTP manager accepted are tracked, so release can later invalidate
			// them.
			if (sent && requests != null) {
				requests.add(request);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Sets up a GET with a JSON content type, no cache control and the page_config host key, and
	 * routes the reply to the listener's onResponse. It returns false if doGet refuses or any step
	 * throws.
	 */
	private static boolean requestUrl(String url, Request request,
			OnRequestListener listener) {
		boolean sent = false;
		
		if (null == request) {
			request = new Request();
		}
		try {
			request.setUrl(url);
			request.setRequestType(3);
			request.setOnRequestListener(listener);
			request.setHasCacheControl(false);
			request.setRefreshServerHostKey(UrlParamsModel
					.getHttpHostKey("page_config"));
			List<NameValuePair> list = HttpUtil.getBaseHttpHeader();
			list.add(new BasicNameValuePair("Content-Type", "application/json"));
			request.setHttpHead(list);
			sent = HttpConnectManager.getInstance().doGet(request);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return sent;
	}

	/**
	 * Only responses with state 1 are parsed, and the data.background string is posted as message
	 * 8 for the view. A body that is not valid JSON becomes a JsonParseException and is swallowed
	 * here. A non-object body or a missing data object throws a different exception, which
	 * onResponse catches.
	 */
	public void parseBackground(Request request, Response response) {
		if (response.getState() == 1) {
			Object resultData = response.getResultData();
			try {
				String json = (String) resultData;
				JSONTokener tokener = new JSONTokener(json);
				Object value;
				try {
					value = tokener.nextValue();
				} catch (JSONException e) {
					e.printStackTrace();
					throw new JsonParseException(e.getMessage());
				}
				JSONObject jsonobject = (JSONObject) value;
				JSONObject data = jsonobject.optJSONObject("data");
				String background = data.optString("background");
				sendMessage(8, background);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Tears down the socket, the retry chain, the pending HTTP requests and all queued handler
	 * messages. Pending requests are flagged invalid and the list is dropped.
	 */
	public void release() {
		closeSocket();
		resetRetry();
		try {
			if (!requests.isEmpty()) {
				Iterator<Request> iterator = requests.iterator();
				while (iterator.hasNext()) {
					Request request = iterator.next();
					request.setInvalid(true);
				}
				requests = null;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * The scanner is the socket wrapper used by closeSocket, connectTo and the heartbeat, so it
	 * must be set before loadBackground.
	 */
	public void setScanner(QrScanController qrscancontroller) {
		socket = qrscancontroller;
	}

	/**
	 * Handler code that sends a hello and reschedules itself.
	 */
	static final int CONNECT_AGAIN = 12;
	private String pageUrl;
	QrAccountListener listener;
	protected boolean debug;
	/**
	 * Number of hellos sent in the current chain; resetRetry and message 10 both reset it.
	 */
	int retryCount;
	protected int state;
	/**
	 * Extra fields that buildParams merges into the getQrCode payload.
	 */
	protected Map<String, String> params;

	private List<String> hosts;
	public static final int STATE_LOGIN = 1;
	public static final int STATE_USER_INFO = 3;
	public static final int STATE_VIP = 2;
	QrScanController socket;
	Handler handler;
	QrView view;
	/**
	 * HTTP requests in flight: each is removed when its response arrives and invalidated on
	 * release.
	 */
	private ArrayList<Request> requests = new ArrayList<Request>();
}
