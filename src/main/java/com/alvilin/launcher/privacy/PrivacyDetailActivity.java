/*
 * Shows the privacy text with a loading animation until the text arrives. onCreate starts a worker
 * HandlerThread whose WorkHandler first fetches the text over HTTP. When that yields null or an
 * empty string, it queues a read of the bundled privacy.txt asset. Either result is posted to
 * UiHandler, which runs on the main looper, sets the text and stops the animation. Both handlers
 * exist only between onCreate and onDestroy, which clears their queues and quits the worker
 * looper.
 */
package com.alvilin.launcher.privacy;

import android.annotation.SuppressLint;
import android.content.res.AssetManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvilin.base.R;
import com.alvilin.common.activity.AlvilinActivity;
import com.alvilin.critical.urlparams.UrlParamsModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class PrivacyDetailActivity extends AlvilinActivity {

	private static final int MSG_GET_PRIVACY_ONLINE = 1;
	private static final int MSG_GET_PRIVACY_LOCAL = 2;
	private static final int MSG_SHOW_PRIVACY = 2;

	private static final String TAG = "PrivacyDetailActivity";

	private TextView mTextView;
	private HandlerThread mWorkerThread = new HandlerThread("PrivacyWorkerThread");
	private Handler mWorkHandler;
	private Handler mUIHandler;
	private ImageView mLoadingView;
	private AnimationDrawable mLoadingAnim;
	private ScrollView mScrollView;

	@SuppressLint("HandlerLeak")
	private class UiHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
				case MSG_SHOW_PRIVACY:
					String s = (String) msg.obj;
					showContent(s);
					break;
			}
		}
	}

	private class WorkHandler extends Handler {

		public WorkHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
				case MSG_GET_PRIVACY_ONLINE:
					String s = readFromOnline();
					// A failed download returns null, so both an empty read and a failed online
					// read fall back to the asset.
					if(TextUtils.isEmpty(s)){
						sendMessageToGetFromLocal();
					}else{
						sendMessageToShowContent(s);
					}
					break;
				case MSG_GET_PRIVACY_LOCAL:
					String content = readFromLocal();
					sendMessageToShowContent(content);
					break;
			}
		}
	}

	/**
	 * Reads the whole stream with the default charset and returns null on a read error. A full
	 * chunk with no '\r' is appended whole. Other chunks are copied without their '\r' characters.
	 */
	private String getStringFromInputStream(InputStream inputStream) {
		InputStreamReader inputStreamReader = null;
		try {
			// available() only sizes the builder; the loop below reads until the end of the
			// stream.
			StringBuilder builder = new StringBuilder(inputStream.available());
			char[] chars = new char[30] ;
			int len;
			inputStreamReader = new InputStreamReader(inputStream);
			while ((len = inputStreamReader.read(chars)) != -1) {
				if (len == chars.length && new String(chars).indexOf('\r') < 0) {
					builder.append(chars);
				} else {
					//去除'\r'字符
					for (int i = 0; i < len; i++) {
						if (chars[i] != '\r'){
							builder.append(chars[i]);
						}
					}
				}
			}
			return builder.toString();
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			if(inputStreamReader != null){
				try {
					inputStreamReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	private String readFromLocal() {
		InputStream inputStream = null;
		try {
			// If the asset cannot be opened, the error is logged and null is returned instead.
			inputStream = this.getAssets().open("privacy.txt",AssetManager.ACCESS_STREAMING);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(inputStream != null){
			return getStringFromInputStream(inputStream);
		}
		return null;
	}

	private String readFromOnline() {
		HttpURLConnection httpURLConnection = null;
		InputStream inputStream = null;
		try {
			// The address comes from UrlParamsModel under the privacy key. Any exception,
			// including a bad URL or a timeout, is caught and yields null.
			URL url = new URL(UrlParamsModel.getHttpUrl("privacy"));
			httpURLConnection = (HttpURLConnection) url.openConnection();

			httpURLConnection.setRequestMethod("GET");
			//连接超时5秒
			httpURLConnection.setConnectTimeout(5 * 1000);
			//开始连接
			httpURLConnection.connect();
			//下面对获取到的输入流进行读取
			inputStream = httpURLConnection.getInputStream();
			return getStringFromInputStream(inputStream);
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			if(httpURLConnection != null){
				//关闭连接
				httpURLConnection.disconnect();
			}
			if(inputStream != null){
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	private void sendMessageToGetFromLocal() {
		if (mWorkHandler != null) {
			mWorkHandler.sendEmptyMessage(MSG_GET_PRIVACY_LOCAL);
		}
	}

	private void sendMessageToShowContent(String s) {
		if (mUIHandler != null) {
			// Posting through mUIHandler hands the text from the worker thread to the main thread
			// for display.
			Message message = new Message();
			message.obj = s;
			message.what = MSG_SHOW_PRIVACY;
			mUIHandler.sendMessage(message);
		}
	}

	private void showContent(String s) {
		if(mTextView != null){
			mTextView.setText(s);
		}
		stopLoadingAnim();
	}

	private void startLoadingAnim() {
		// The animation runs only when the loading drawable is an AnimationDrawable; otherwise
		// mLoadingAnim stays null and start and stop do nothing.
		if (mLoadingView != null && mLoadingAnim != null && !mLoadingAnim.isRunning()) {
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingAnim.start();
		}
	}

	private void stopLoadingAnim() {
		if (mLoadingView != null && mLoadingAnim != null) {
			mLoadingAnim.stop();
			mLoadingView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
				// A down-key press flings the scroll view at 1500 pixels per second and is
				// consumed; every other key gets default handling.
				mScrollView.fling(1500);
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_detail);
		mUIHandler = new UiHandler();
		// The thread must be started before getLooper, which returns null for a thread that is not
		// running.
		mWorkerThread.start();
		mWorkHandler = new WorkHandler(mWorkerThread.getLooper());

		mLoadingView = (ImageView) findViewById(R.id.privacy_loading);
		Drawable drawable = mLoadingView.getDrawable();
		if (drawable instanceof AnimationDrawable) {
			mLoadingAnim = (AnimationDrawable) drawable;
		}

		mScrollView = (ScrollView) findViewById(R.id.privacy_scroll);
		mTextView = (TextView) findViewById(R.id.content);
		startLoadingAnim();
		// The load is queued only after the views are found, so showContent can set the text.
		mWorkHandler.sendEmptyMessage(MSG_GET_PRIVACY_ONLINE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending messages are dropped first, and quit then stops the worker looper so the thread
		// can end.
		mUIHandler.removeCallbacksAndMessages(null);
		mWorkHandler.removeCallbacksAndMessages(null);
		//创建后需要quit
		mWorkerThread.quit();
	}
}
