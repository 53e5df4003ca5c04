/*
 * Binds one ProgramItem to a card whose child views must come from a layout, since it only looks
 * up recommend_title and recommend_image by id and adds none itself. Call setItemData only after
 * those children exist.
 */
package com.alvilin.easyvideo.program.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvilin.common.api.impl.types.ProgramItem;
import com.alvilin.easyvideo.R;
import com.bumptech.glide.Glide;

/** A card of the recommend row: poster and title of one program. */
public class ProgramRecommendItem extends RelativeLayout {
    public ProgramRecommendItem(Context context) {
        super(context);
    }

    public ProgramRecommendItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemData(ProgramItem item) {
        ((TextView) findViewById(R.id.recommend_title)).setText(item.title);
        // imageUrl wins; poster is used only when imageUrl is null or empty, and when both are
        // empty the image view keeps what it showed before.
        String url = TextUtils.isEmpty(item.imageUrl) ? item.poster : item.imageUrl;
        if (!TextUtils.isEmpty(url)) {
            Glide.with(getContext()).load(url).into((ImageView) findViewById(R.id.recommend_image));
        }
    }
}
