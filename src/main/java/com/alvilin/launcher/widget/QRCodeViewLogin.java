/*
 * QrView for the login and pay panel. It wraps a QRCodeView with a title, error text and
 * background image.
 */
package com.alvilin.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvilin.base.util.StringUtil;
import com.alvilin.launcher.metro.QrView;
import com.bumptech.glide.Glide;

/** The QR login/pay panel of VipWebViewActivity: title, QR code, scan state, error text, background. */
public class QRCodeViewLogin extends RelativeLayout implements QrView {
    TextView mScanTitleView;
    TextView mErrorTextView;
    ImageView mBackgroundView;
    QRCodeView mQRCodeView;

    public QRCodeViewLogin(Context context) {
        this(context, null);
    }

    public QRCodeViewLogin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        new QRCodeViewLogin_ViewBinding(this, this);
        // The panel starts loading, and the code appears only with the first showQRCode.
        mQRCodeView.showLoading();
    }

    @Override
    public void showQRCode(String qrCode, int size) {
        // A new code hides an earlier error. showQRCodeError only shows the text and leaves the
        // code in place.
        mErrorTextView.setVisibility(View.GONE);
        mQRCodeView.showQRCode(qrCode, size);
    }

    @Override
    public void showQRCodeError() {
        mErrorTextView.setVisibility(View.VISIBLE);
    }

    /**
     * The resource overload sets the panel title, while the String overload goes to the scan-state
     * line inside QRCodeView.
     */
    @Override
    public void showScanState(int resId) {
        mScanTitleView.setText(resId);
    }

    @Override
    public void showScanState(String state) {
        mQRCodeView.showScanState(state);
    }

    @Override
    public void showBackground(String url) {
        // A null or empty URL keeps the current background rather than clearing it.
        if (StringUtil.isNotEmpty(url)) {
            Glide.with(getContext()).load(url).into(mBackgroundView);
        }
    }
}
