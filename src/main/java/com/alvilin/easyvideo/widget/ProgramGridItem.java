/*
 * Shows a program grid cell that stores an image URL for callers and restyles its name and action
 * labels when selection changes. The poster view is found once in onFinishInflate, while
 * setSelected looks up the two labels by id on every call.
 */
package com.alvilin.easyvideo.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvilin.common.widget.ScaleLayoutParentRelativeLayout;
import com.alvilin.easyvideo.R;

public class ProgramGridItem extends ScaleLayoutParentRelativeLayout {
    private static final String TAG = "ProgramGridItem";
    private ImageView mImage;
    private String imageUrl;

    public ProgramGridItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgramGridItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ProgramGridItem(Context context) {
        this(context, null);
    }

    /**
     * Turns null into the empty string, so callers never receive null.
     */
    public String getImageUrl() {
        if (!TextUtils.isEmpty(imageUrl)) {
            return imageUrl;
        }
        return "";
    }

    public void setImageUrl(String url) {
        imageUrl = url;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mImage = (ImageView) findViewById(R.id.program_img);
    }

    public ImageView getImageView() {
        return mImage;
    }

    /**
     * Selecting turns the name white and reveals the action label only if it exists and has text.
     * Deselecting restores the resource text color and hides the action label only while it is
     * shown.
     */
    private void setSelected(ProgramGridItem mProgramItem, boolean selected) {
        TextView name = (TextView) mProgramItem.findViewById(R.id.text_view);
        TextView action = (TextView) mProgramItem.findViewById(R.id.program_action);
        if (selected) {
            name.setTextColor(0xffffffff);
            if (action != null
                    && action.getText().length() > 0) {
                action.setVisibility(View.VISIBLE);
            }
        } else {
            name.setTextColor(getResources().getColor(R.color.grid_item_text_color));
            if (action != null
                    && action.isShown()) {
                action.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Labels are restyled before the framework's selection state changes, on every call even
        // when the state is unchanged.
        setSelected(this, selected);
        super.setSelected(selected);
    }
}
