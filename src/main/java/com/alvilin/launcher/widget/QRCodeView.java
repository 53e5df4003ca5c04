/*
 * Compound view that switches between a loading image and a QR code bitmap and shows a scan-state
 * line. Its fields are bound after inflation, so the show methods need onFinishInflate to have
 * run. showQRCode draws the bitmap synchronously on the calling thread and keeps the raw text as
 * the content description.
 */
package com.alvilin.launcher.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * The QR code picture with its scan-state text and loading image. The picture is the code text
 * encoded as a QR code; the text itself is the image's content description.
 */
public class QRCodeView extends RelativeLayout {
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
        // This binds the fields to the view's own children once they are inflated. Before this
        // call all three fields are null.
        new QRCodeView_ViewBinding(this, this);
    }

    public void showQRCode(String code, int size) {
        mLoadingView.setVisibility(View.GONE);
        mQRCodeView.setContentDescription(code);
        mQRCodeView.setImageBitmap(draw(code, size));
        mQRCodeView.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        // INVISIBLE rather than GONE keeps the QR view's space in the layout while loading shows.
        mQRCodeView.setVisibility(View.INVISIBLE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void showScanState(String text) {
        mScanStateView.setText(text);
    }

    static Bitmap draw(String code, int size) {
        BitMatrix matrix;
        try {
            // The same size is asked for width and height. ZXing returns a larger matrix when the
            // code needs more modules than that size holds, and the bitmap follows the matrix.
            matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size, size);
        } catch (WriterException e) {
            // On an encoding failure, showQRCode passes null to setImageBitmap, which clears the
            // image.
            return null;
        }
        // RGB_565 holds black and white and needs half the memory of ARGB_8888. Every pixel is set
        // one by one from the matrix.
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.RGB_565);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }
}
