/*
 * Text view that shows the app's version name and switches to a download-progress look while APK
 * download broadcasts arrive. It registers a VersionTextReceiver when attached to a window and
 * unregisters it on detach; the receiver calls refreshPregress or changeToDefaultState. The
 * download icon is loaded and scaled once and then shared by all instances through a static field.
 * After inflation, it also scales the bottom and right margins of its XML layout params a single
 * time.
 */
package com.alvilin.launcher.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alvilin.base.setting.ApplicationInfo;
import com.alvilin.launcher.R;
import com.alvilin.ui.widget.ScaleTextView;

import com.alvilin.base.util.ScaleUtil;

public class VersionText extends ScaleTextView {
    
    /**
     * Shared across instances, created on first use in changeToDownloadState and scaled only at
     * that point.
     */
    private static Drawable sLeftIcon;
    
    /**
     * True while the download icon and color are applied, so repeated progress updates change only
     * the text.
     */
    private boolean mDownloadState = false;

    /**
     * Set after inflation and cleared by the next setLayoutParams call, whatever type its params
     * have.
     */
    private boolean mScaleXmlMargins = false;
    
    private BroadcastReceiver mReceiver = new VersionTextReceiver(this);

    public VersionText(Context context) {
        super(context, null,0);
    }

    public VersionText(Context context, AttributeSet attrs) {
        super(context, attrs,0);
    }

    public VersionText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    private void changeToDownloadState() {
        if(!mDownloadState) {
            if (sLeftIcon == null) {
                sLeftIcon = getResources().getDrawable(R.drawable.ic_download);
                ScaleUtil.scaleDrawable(sLeftIcon);
            }
            setCompoundDrawables(sLeftIcon, null, null, null);
            setTextColor(getResources().getColor(R.color.widget_download_text));
            setCompoundDrawablePadding(ScaleUtil.scaleWidth((int)getResources().getDimension(R.dimen.version_drawable_padding)));
            mDownloadState = true;
        }
    }
    
    /**
     * Switches the look first and then formats the progress into downloading_format. Any exception
     * is printed and ignored.
     */
    void refreshPregress(String progress) {
        try {
            changeToDownloadState();
            setText(getResources().getString(com.alvilin.launcher.R.string.downloading_format, progress));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerReceiver() {
        try {
            // These three actions must match the strings that VersionTextReceiver compares
            // against, so a new action has to be added in both places.
            IntentFilter filter = new IntentFilter("alvilin.intent.action.APK_DOWNLOAD_PROGRESS_CHANGE");
            filter.addAction("alvilin.intent.action.APK_DOWNLOAD_SUCCESS");
            filter.addAction("alvilin.intent.action.APK_DOWNLOAD_FAIL");
            // Registered on every attach; onDetachedFromWindow balances it.
            getContext().registerReceiver(mReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void unregisterReceiver() {
        try{
            // Android throws IllegalArgumentException when unregistering a receiver that is not
            // registered; it is caught here.
            getContext().unregisterReceiver(mReceiver);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Resets the icon, color, padding and text, and clears the flag so that the next progress
     * update reapplies the download look.
     */
    public void changeToDefaultState() {
        try {
            setCompoundDrawables(null, null, null, null);
            setTextColor(getResources().getColor(R.color.version_text));
            setCompoundDrawablePadding(0);
            setText(ApplicationInfo.getVersionName());
            mDownloadState=false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The text is reset to the version name on every attach, which drops any progress text
        // shown earlier.
        setText(ApplicationInfo.getVersionName());
        registerReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        unregisterReceiver();
        super.onDetachedFromWindow();
    }
    
    /**
     * The parent hands over the XML params only after inflation has finished, so their margins
     * are scaled when they are first set. Non-RelativeLayout params are left unscaled.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mScaleXmlMargins = true;
    }

    /**
     * Scales the XML margins in place, once per inflation, or they would be scaled twice.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Example: a bottomMargin of 20 from XML becomes ScaleUtil.scaleHeight(20) on the first
        // call. Later calls pass their margins through unchanged.
        if (mScaleXmlMargins && params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
            layoutParams.bottomMargin = ScaleUtil.scaleHeight(layoutParams.bottomMargin);
            layoutParams.rightMargin = ScaleUtil.scaleWidth(layoutParams.rightMargin);
        }
        // Cleared for every params type, so no later call is scaled.
        mScaleXmlMargins = false;
        super.setLayoutParams(params);
    }
    
}
