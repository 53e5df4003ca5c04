/*
 * Two-button confirmation dialog: the constructor inflates its layout at a scaled size and wires
 * both buttons to onClick. Callers set the title, the content text and an OkListener; pressing ok
 * runs the listener, then dismisses, while cancel only dismisses.
 */
package com.alvilin.easyvideo.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alvilin.base.R;

import com.alvilin.base.util.ScaleUtil;

public class ProgramInvalidDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "ProgramInvalidDialog";

    private TextView mTitle;
    private TextView mContent;

    private Button mOkButton;
    private Button mCancelButton;

    /**
     * Optional; while null, ok only closes the dialog.
     */
    private OkListener mOkListener;
    private CancelListener mCancelListener;

    public ProgramInvalidDialog(Context context) {
        super(context, R.style.PrivacyDialog);

        // Dimension values are scaled again by ScaleUtil.scaleWidth, height included.
        int width = (int) context.getResources().getDimension(R.dimen.program_invalid_dialog_width);
        int height = (int) context.getResources().getDimension(R.dimen.program_invalid_dialog_height);
        setContentView(View.inflate(context, R.layout.program_invalid_dialog, null),
                new ViewGroup.LayoutParams(ScaleUtil.scaleWidth(width), ScaleUtil.scaleWidth(height)));

        mTitle = (TextView) findViewById(R.id.title);
        mContent = (TextView) findViewById(R.id.content);
        mOkButton = (Button) findViewById(R.id.ok);
        mCancelButton = (Button) findViewById(R.id.cancel);

        mOkButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
    }

    public void setContent(String str) {
        mContent.setText(str);
    }
    public void setContent(int resId) {
        mContent.setText(resId);
    }
    public void setTitle(String str) {
        mTitle.setText(str);
    }
    @Override
    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    public void setOkListener(OkListener listener) {
        mOkListener = listener;
    }

    public void setCancelListener(CancelListener listener) {
    }

    /**
     * Errors are printed and swallowed, so if onConfirm throws, dismiss is skipped and the dialog
     * stays open.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.ok:
                    // Ok without a listener still dismisses.
                    if (mOkListener != null) {
                        mOkListener.onConfirm();
                    }
                    dismiss();
                    break;
                case R.id.cancel:
                    dismiss();
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called when ok is pressed, before the dialog is dismissed.
     */
    public interface OkListener {
        void onConfirm();
    }

    public interface CancelListener {

    }
}
