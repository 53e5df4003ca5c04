/*
 * Hosts the QR-code login and payment screens. onCreate only locates three ViewStubs and starts
 * asynchronous media initialisation with a callback holding this activity. doJobWhenSdkReady reads
 * the scene extra and inflates the login or pay stub, then drives a QrLoginController or
 * PayController against that view. intentPay and intentPayForProgram build the launching intents
 * that carry the scene and program extras. release frees both controllers once, whichever of
 * onPause or onDestroy gets there first.
 */
package com.alvilin.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewStub;

import com.alvilin.account.AccountManager;
import com.alvilin.base.util.SystemUtil;
import com.alvilin.common.api.impl.types.ProgramItem;
import com.alvilin.easyvideo.widget.NetWorkErrorView;
import com.alvilin.launcher.metro.QrLoginController;
import com.alvilin.launcher.metro.PayController;
import com.alvilin.launcher.widget.QRCodeViewLogin;
import com.alvilin.media.tencent.TencentMedia;

import java.util.HashMap;
import java.util.Map;

public class VipWebViewActivity extends Activity {
    private static final String TAG = "VipWebViewActivity";

    private QrLoginController mLoginController;
    private PayController mPayController;
    private NetWorkErrorView mErrorView;

    private ViewStub mErrorViewStub;
    private ViewStub mLoginViewStub;
    private ViewStub mPayViewStub;

    private QRCodeViewLogin mQRCodeViewLogin;
    private QRCodeViewLogin mQRCodeViewPay;

    /**
     * Set by release; stops the controllers from being released a second time.
     */
    private boolean isDestroyed;

    private static final String INTENT_KEY_SCENE_FLAG = "scene_flag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_web_view);

        // 初始化viewStub
        initViewStub();
        // The callback keeps only this activity reference; no scene work happens until
        // doJobWhenSdkReady is called.
        TencentMedia.asyncInitMedia(new MediaInitCallback(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
        // Requests a collection after the controllers have been released.
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing while finishing frees the controllers before onDestroy, which can arrive much
        // later.
        if(isFinishing()) {
            release();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AccountManager.refreshAccount("back_pressed_refresh");
    }

    private void release() {
        // The guard makes release idempotent across the onPause and onDestroy paths.
        if(isDestroyed) {
            return;
        }
        if(mPayController != null) {
            mPayController.release();
        }
        if(mLoginController != null) {
            mLoginController.release();
        }
        isDestroyed = true;
    }

    final void initErrorView() {
        // A stub can be inflated only once, so a second call throws. The exception is swallowed
        // and mErrorView keeps the view from the first call.
        try {
            mErrorView = (NetWorkErrorView) mErrorViewStub.inflate();
        } catch (Exception e) {
        }
        if (mErrorView != null) {
            mErrorView.show();
            mErrorView.setClickListener(new ErrorRetryListener(this));
        }
    }

    final void doJobWhenSdkReady(Intent intent) {
        //判断启动的状态
        if(intent == null)
            return;
        // A missing extra defaults to 1, so the pay flow runs. A value other than 0, 1 or 2 does
        // nothing.
        int scene = intent.getIntExtra(INTENT_KEY_SCENE_FLAG, 1);
        // 0: login, 1: pay, 2: pay for a program
        switch (scene){
            case 0:
                login(intent);
                break;
            case 1:
                pay(intent, false);
                break;
            case 2:
                payForProgram(intent);
                break;
        }
    }

    /**
     * 跳转到这个activity
     */
    public static void intentPay(Context context, String source) {
        // Scene 1 starts the plain pay flow; source is passed through to PayController.start.
        Intent intent = new Intent(context, VipWebViewActivity.class);
        intent.putExtra(INTENT_KEY_SCENE_FLAG, 1);
        intent.putExtra("source", source);
        SystemUtil.startActivity(context,intent);
    }

    public static void intentPayForProgram(Context context, ProgramItem item, String source) {
        Intent intent = new Intent(context, VipWebViewActivity.class);
        intent.putExtra(INTENT_KEY_SCENE_FLAG, 2);
        intent.putExtra("source", source);
        // With a null item the scene is still 2, but the program extras are absent, so pay puts
        // null values into its map.
        if(item != null) {
            intent.putExtra("intent.extra.PROGRAM_ID", item.id);
            intent.putExtra("intent.extra.PROGRAM_TITLE", item.title);
            intent.putExtra("intent.extra.PROGRAM_POSTER", item.poster);
        }
        SystemUtil.startActivity(context,intent);
    }

    private void initViewStub() {
        mLoginViewStub = (ViewStub) findViewById(R.id.layout_login);
        mPayViewStub = (ViewStub) findViewById(R.id.layout_pay);
        mErrorViewStub = (ViewStub) findViewById(R.id.layout_error);
    }

    private void inflateLoginView() {
        try {
            // Swallowing the exception leaves mQRCodeViewLogin unchanged when the stub was already
            // inflated.
            mQRCodeViewLogin = (QRCodeViewLogin) mLoginViewStub.inflate();
        } catch (Exception e) {
        }
    }

    private void inflatePayView() {
        try {
            mQRCodeViewPay = (QRCodeViewLogin) mPayViewStub.inflate();
        } catch (Exception e) {
        }
    }

    private void login(Intent intent) {
        inflateLoginView();
        String source =intent.getStringExtra("source");
        // 初始化登录Controller
        mLoginController = new QrLoginController(mQRCodeViewLogin.isInTouchMode(), new LoginResultListener(this));

        // The controller uses the view's touch mode when it is built, and gets the view itself
        // afterwards.
        mLoginController.setView(mQRCodeViewLogin);

        mLoginController.requestLogin(source);
    }

    private void pay(Intent intent, boolean isVipForProgram) {
        inflatePayView();
        String source =intent.getStringExtra("source");
        // Stays null for the plain pay flow. Only the program flow sends program_id, program_title
        // and program_poster to the controller.
        Map<String, String> params = null;
        if(isVipForProgram){
            String programId = intent.getStringExtra("intent.extra.PROGRAM_ID");
            String programTitle = intent.getStringExtra("intent.extra.PROGRAM_TITLE");
            String programPoster = intent.getStringExtra("intent.extra.PROGRAM_POSTER");
            params = new HashMap<String, String>();
            params.put("program_id", programId);
            params.put("program_title", programTitle);
            params.put("program_poster", programPoster);
        }

        // 初始化支付Controller
        mPayController = new PayController(mQRCodeViewPay.isInTouchMode(), new PayResultListener(this,isVipForProgram));
        mQRCodeViewPay.showScanState(R.string.saoma_pay);

        mPayController.setView(mQRCodeViewPay);

        mPayController.start(source, params);
    }

    private void payForProgram(Intent intent) {
         // Scene 2 is the pay flow with the program extras copied into the controller's
         // parameters.
         pay(intent, true);
    }
}
