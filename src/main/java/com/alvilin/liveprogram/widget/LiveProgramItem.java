package com.alvilin.liveprogram.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvilin.easyvideo.R;
import com.alvilin.liveprogram.model.LiveProgram;

/**
 * Card of a live program: poster (R.id.live_poster) and name (R.id.title). The poster URL is kept so
 * the poster can be loaded again later.
 */
public class LiveProgramItem extends RelativeLayout {
    private ImageView mPoster;
    private TextView mTitle;
    private String mImageUrl;

    public LiveProgramItem(Context context) {
        super(context);
    }

    public LiveProgramItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPoster = (ImageView) findViewById(R.id.live_poster);
        mTitle = (TextView) findViewById(R.id.title);
    }

    public void setData(LiveProgram program) {
        mImageUrl = program.getPosterUrl();
        if (mTitle != null) {
            mTitle.setText(program.getName());
        }
    }

    public ImageView getImageView() {
        return mPoster;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    /** Drops the poster bitmap of a card that is being recycled. */
    public void recyclerBitmap() {
        if (mPoster != null) {
            mPoster.setImageDrawable(null);
        }
    }
}
