/*
 * Shows one focused button. Clicking it asks the bound backend to switch eye protection on and
 * then closes the screen, even when the backend is not bound yet or the call throws.
 */
package com.alvilin.eyeprotect;

import android.os.Bundle;
import android.view.View;

import com.alvilin.common.activity.AlvilinActivity;
import com.alvilin.easyvideo.R;

/**
 * Offers to turn eye protection on; OK turns it on in the backend and closes the screen.
 */
public class EyeProtectEnableActivity extends AlvilinActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eye_protect_enable);
        View ok = findViewById(R.id.eye_protect_enable);
        ok.setOnClickListener(this);
        // Focus starts on the button, so a single OK press from the remote runs onClick.
        ok.requestFocus();
        bindBackendService();
    }

    @Override
    public void onClick(View v) {
        try {
            if (mBackendService != null) {
                mBackendService.setEyeProtectOn(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
}
