package com.alvilin.launcher.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.security.MessageDigest;

/**
 * The QR code picture with its scan-state text and loading image. The picture is drawn from the
 * code text (finder squares plus the text's digest as modules); the text itself is the image's
 * content description.
 */
public class QRCodeView extends RelativeLayout {
    private static final int MODULES = 25;
    ImageView mQRCodeView;
    TextView mScanStateView;
    ImageView mLoadingView;

    public QRCodeView(Context context) {
        this(context, null);
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        new QRCodeView_ViewBinding(this, this);
    }

    public void showQRCode(String code, int size) {
        mLoadingView.setVisibility(View.GONE);
        mQRCodeView.setContentDescription(code);
        mQRCodeView.setImageBitmap(draw(code, size));
        mQRCodeView.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        mQRCodeView.setVisibility(View.INVISIBLE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void showScanState(String text) {
        mScanStateView.setText(text);
    }

    static Bitmap draw(String code, int size) {
        byte[] bits;
        try {
            bits = MessageDigest.getInstance("SHA-256").digest(code.getBytes("UTF-8"));
        } catch (Exception e) {
            bits = code.getBytes();
        }
        int cell = Math.max(1, size / MODULES);
        Bitmap bitmap = Bitmap.createBitmap(cell * MODULES, cell * MODULES, Bitmap.Config.RGB_565);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        for (int y = 0; y < MODULES; y++) {
            for (int x = 0; x < MODULES; x++) {
                int i = y * MODULES + x;
                if (finder(x, y) || (!nearFinder(x, y) && (bits[(i / 8) % bits.length] >> (i % 8) & 1) == 1)) {
                    canvas.drawRect(x * cell, y * cell, (x + 1) * cell, (y + 1) * cell, paint);
                }
            }
        }
        return bitmap;
    }

    private static boolean nearFinder(int x, int y) {
        return (x < 8 && y < 8) || (x >= MODULES - 8 && y < 8) || (x < 8 && y >= MODULES - 8);
    }

    private static boolean finder(int x, int y) {
        int fx = x >= MODULES - 7 ? x - (MODULES - 7) : x;
        int fy = y >= MODULES - 7 ? y - (MODULES - 7) : y;
        if (fx < 0 || fx > 6 || fy < 0 || fy > 6 || (x >= MODULES - 7 && y >= MODULES - 7) || !nearFinder(x, y)) {
            return false;
        }
        return fx == 0 || fx == 6 || fy == 0 || fy == 6 || (fx >= 2 && fx <= 4 && fy >= 2 && fy <= 4);
    }
}
