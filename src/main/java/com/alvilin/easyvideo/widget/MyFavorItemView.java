/*
 * Renders one grid cell that shows either a watch-history bookmark or a recommended user account,
 * depending on what the wrapper passed to setData holds. Child views are looked up once in
 * onFinishInflate, so setData must not run before inflation finishes. Each setData call first
 * hides and clears every element through resetView. The record or user branch then turns on only
 * what its data supplies, so content from an earlier item does not stay on screen. Callers read
 * back the chosen mode and poster URL through isRecord and getImageViewUrl, and losing selection
 * also ends delete mode.
 */
package com.alvilin.easyvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvilin.base.util.StringUtil;
import com.alvilin.common.entity.livevideo.Bookmark;
import com.alvilin.common.entity.livevideo.UserInfo;
import com.alvilin.common.imageloader.ImageLoader;
import com.alvilin.common.imageloader.ImageRequest;
import com.alvilin.common.widget.ScaleLayoutParentRelativeLayout;
import com.alvilin.easyvideo.R;
import com.alvilin.easyvideo.util.DataHelper;

public class MyFavorItemView extends ScaleLayoutParentRelativeLayout {
    public static final String FAKE_IMAGE_URL = "fake_image_url";
    private static final String TAG = "MyFavorItemView";
    private static final String EMPTY_TEXT = "";
    private static final int TWO_PIXELS = 2;
    private static final float SCALE_RATIO = 1.106f;
    private RelativeLayout mItemPanel;
    private ImageView mPoster;
    private TextView mTag;
    private ImageView mFavAlignBottom;
    private ImageView mFavAboveProgress;
    /**
     * Points at whichever of the two favourite icons is in use; it starts as the bottom-aligned
     * one, setFav switches it, and resetView hides the one it currently points at.
     */
    private ImageView mFav;
    private VolumeProgressBar mProgressBar;
    private TextView mTitle;
    private ImageView mDeleteIcon;
    private View mDeleteIconBg;
    private TextView mDesc;
    private ImageView mVipTag;
    private ImageView mAvatar;
    private ImageView mMemberTag;
    private TextView mUserName;
    private View mFrontMask;
    /**
     * True after setData last received a bookmark, false after it last received user info; it
     * keeps its old value when the wrapper holds neither.
     */
    private boolean isRecord;
    /**
     * Poster URL of the current bookmark, returned by getImageViewUrl; it is only assigned on the
     * record path, so it keeps the previous bookmark's URL after a user item is shown.
     */
    private String mImageUrl;

    public MyFavorItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyFavorItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFavorItemView(Context context) {
        super(context);
    }

    public boolean isRecord() {
        return isRecord;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mItemPanel = (RelativeLayout) findViewById(R.id.sub_content);
        mPoster = (ImageView) findViewById(R.id.item_img);
        mTag = (TextView) findViewById(R.id.tag_text);
        mFavAlignBottom = (ImageView) findViewById(R.id.fav_bottom);
        mFavAboveProgress = (ImageView) findViewById(R.id.fav_top);
        mFav = mFavAlignBottom;
        mProgressBar = (VolumeProgressBar) findViewById(R.id.video_progress);
        mProgressBar.setOrientation(true);
        mDeleteIcon = (ImageView) findViewById(R.id.check_box_delete);
        mDeleteIconBg = findViewById(R.id.check_box_delete_bg);
        mTitle = (TextView) findViewById(R.id.item_title);
        mDesc = (TextView) findViewById(R.id.item_update);
        mVipTag = (ImageView) findViewById(R.id.vip_tag);
        mAvatar = (ImageView) findViewById(R.id.item_avatar);
        mMemberTag = (ImageView) findViewById(R.id.member_tag);
        mUserName = (TextView) findViewById(R.id.item_name);
        mFrontMask = findViewById(R.id.front_mask);
    }

    /**
     * Shows a favourite icon only when the flag is true. The icon placed above the progress bar is
     * used while the bar is visible, otherwise the bottom-aligned one, so this must run after
     * updateProgress has set the bar's visibility.
     */
    private void setFav(boolean isVip) {
        if (isVip) {
            if (mProgressBar.getVisibility() == View.VISIBLE) {
                mFav = mFavAboveProgress;
            } else {
                mFav = mFavAlignBottom;
            }
            mFav.setVisibility(View.VISIBLE);
        }
    }

    /**
     * updateProgress runs before setFav because setFav picks its icon from the progress bar's
     * visibility; a null bookmark leaves the view exactly as resetView left it.
     */
    private void changeToRecordUI(Bookmark bookmark) {
        if (bookmark != null) {
            mImageUrl = bookmark.posterUrl;
            updateTag(bookmark);
            updateProgress(bookmark.position, bookmark.duration);
            setFav(bookmark.isFavorite());
            setTitle(bookmark.title);
            setDesc(bookmark);
        }
    }

    private void setDesc(Bookmark bookmark) {
        if (bookmark != null) {
            mDesc.setText(getDesc(bookmark));
            mDesc.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Prefers the update info when the bookmark reports it has some, otherwise falls back to the
     * description; a null bookmark yields the empty string.
     */
    private String getDesc(Bookmark bookmark) {
        if (bookmark != null) {
            if (bookmark.hasUpdateInfo()) {
                return bookmark.updateInfo;
            } else {
                return bookmark.description;
            }

        }
        return EMPTY_TEXT;
    }

    /**
     * A null or empty title leaves the title hidden, as resetView left it.
     */
    private void setTitle(String title) {
        if (!StringUtil.isEmpty(title)) {
            mTitle.setText(title);
            mTitle.setVisibility(VISIBLE);
        }
    }

    /**
     * The bar is shown only when a position has been reached and it does not exceed the duration;
     * since cur is positive, duration is too, so the division cannot be by zero. Example: cur
     * 30000 and duration 120000 give 30000 * 100 / 120000 = 25 percent. The multiplication happens
     * in long before the int cast.
     */
    private void updateProgress(long cur, long duration) {
        if (cur > 0 && duration >= cur) {
            int progress = (int)(cur * 100 / duration);
            mProgressBar.setProgress(progress);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks at most one label by priority: episode text when the bookmark has no record, then last
     * part, hot flag equal to 1, exclusive, then single play. The VIP icon is tried only if none
     * of these match, and the bookmark's own tag text is shown only when the VIP icon was not
     * applied.
     */
    private void updateTag(Bookmark bookmark) {
        if (bookmark != null) {
            if (!bookmark.hasRecord()) {
                mTag.setText(getResources().getString(R.string.episode_text));
                mTag.setBackgroundResource(R.drawable.episode_tag);
                mTag.setVisibility(View.VISIBLE);
            } else if (bookmark.isLastPart()) {
                mTag.setText(getResources().getString(R.string.last_part_text));
                mTag.setBackgroundResource(R.drawable.some_part_tag);
                mTag.setVisibility(View.VISIBLE);
            } else if (bookmark.hotFlag == 1) {
                mTag.setText(getResources().getString(R.string.hot_tag_text));
                mTag.setBackgroundResource(R.drawable.some_part_tag);
                mTag.setVisibility(View.VISIBLE);
            } else if (bookmark.isExclusive()) {
                mTag.setText(getResources().getString(R.string.exclusive_tag_text));
                mTag.setBackgroundResource(R.drawable.exclusive_tag);
                mTag.setVisibility(View.VISIBLE);
            } else if (bookmark.isSinglePlay()) {
                mTag.setText(getResources().getString(R.string.single_play_text));
                mTag.setBackgroundResource(R.drawable.some_part_tag_red);
                mTag.setVisibility(View.VISIBLE);
            } else if (!VipTagHelper.applyTag(mVipTag, bookmark.vipTypes)) {
                // Skips missing text and the literal string "null", compared case-insensitively.
                if (StringUtil.isNotEmpty(bookmark.tagText)
                        && !"null".equalsIgnoreCase(bookmark.tagText)) {
                    mTag.setText(bookmark.tagText);
                    mTag.setVisibility(View.VISIBLE);
                    // Maps the color name case-insensitively to a background; purple reuses the
                    // exclusive background, and any other or missing color falls back to red.
                    if ("green".equalsIgnoreCase(bookmark.tagColor)) {
                        mTag.setBackgroundResource(R.drawable.some_part_tag);
                    } else if ("red".equalsIgnoreCase(bookmark.tagColor)) {
                        mTag.setBackgroundResource(R.drawable.some_part_tag_red);
                    } else if ("blue".equalsIgnoreCase(bookmark.tagColor)) {
                        mTag.setBackgroundResource(R.drawable.some_part_tag_blue);
                    } else if ("orange".equalsIgnoreCase(bookmark.tagColor)) {
                        mTag.setBackgroundResource(R.drawable.some_part_tag_orange);
                    } else if ("purple".equalsIgnoreCase(bookmark.tagColor)) {
                        mTag.setBackgroundResource(R.drawable.exclusive_tag);
                    } else {
                        mTag.setBackgroundResource(R.drawable.some_part_tag_red);
                    }
                }
            }
        }
    }

    private void setPoster(String posterUrl) {
        // An empty URL leaves the poster's current image; otherwise the shared loader shows the
        // default image until the URL loads.
        if (!StringUtil.isEmpty(posterUrl)) {
            ImageLoader.getInstance().display(getContext(),
                    mPoster,
                    new ImageRequest.Builder()
                            .url(posterUrl)
                            .defaultImage(R.drawable.bg_default_image)
                            .type(3)
                            .build());
        }
    }

    /**
     * 进入或退出删除模式
     */
    public void enableDeleteMode(boolean enable) {
        // The icon and its background always change together, and only the icon's current
        // visibility decides whether anything is changed.
        if (enable) {
            if (mDeleteIcon.getVisibility() != View.VISIBLE) {
                mDeleteIcon.setVisibility(View.VISIBLE);
                mDeleteIconBg.setVisibility(VISIBLE);
            }
        } else {
            if (mDeleteIcon.getVisibility() != View.INVISIBLE) {
                mDeleteIcon.setVisibility(View.INVISIBLE);
                mDeleteIconBg.setVisibility(INVISIBLE);
            }
        }
    }

    private void setSelected(MyFavorItemView itemView, boolean selected) {
        // Only losing selection has an effect here: it leaves delete mode, while gaining selection
        // changes nothing.
        if (!selected) {
            enableDeleteMode(false);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Checked before super.setSelected, so isSelected still reports the old state and the
        // helper runs only on a real change.
        if (selected != isSelected()) {
            setSelected(this, selected);
        }
        super.setSelected(selected);
    }

    /**
     * 移动收藏icon和播放进度条。
     *
     * @param margin 移动的长度。
     */
    private void moveFavIconAndProgressBar(int margin) {
        // The progress bar only shifts vertically, while the favourite icon shifts diagonally by
        // the same amount; hidden views are not moved.
        if (mProgressBar.getVisibility() == View.VISIBLE) {
            mProgressBar.setTranslationY(margin);
        }

        if (mFav.getVisibility() == View.VISIBLE) {
            mFav.setTranslationX((float) margin);
            mFav.setTranslationY((float) margin);
        }
    }

    public ImageView getImageView() {
        return mPoster;
    }

    public String getImageViewUrl() {
        return mImageUrl;
    }

    public void setData(DataHelper.DataWrapper wrapper) {
        // Clears the previous item first; when the wrapper holds both kinds of data, the bookmark
        // wins.
        resetView();

        if (wrapper.hasBookmark()) {
            isRecord = true;
            // Record items keep the default image as the poster's background, while user items
            // clear it by passing resource 0.
            mPoster.setBackgroundResource(R.drawable.bg_default_image);
            changeToRecordUI(wrapper.getBookmark());
        } else if (wrapper.hasUserInfo()) {
            isRecord = false;
            mPoster.setBackgroundResource(0);
            changeToUserUI(wrapper.getUserInfo());
        }
    }

    /**
     * Returns every element to hidden and empty. The VIP icon becomes GONE rather than INVISIBLE,
     * and the front mask goes back to the no-program layer that changeToUserUI replaces.
     */
    private void resetView() {
        mPoster.setImageResource(R.drawable.bg_default_image);
        mTitle.setText(EMPTY_TEXT);
        mDesc.setText(EMPTY_TEXT);
        mTag.setText(EMPTY_TEXT);
        mTag.setVisibility(View.INVISIBLE);
        mFav.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
        mDeleteIcon.setVisibility(INVISIBLE);
        mDeleteIconBg.setVisibility(INVISIBLE);
        mTitle.setVisibility(INVISIBLE);
        mDesc.setVisibility(INVISIBLE);

        mVipTag.setVisibility(GONE);

        mAvatar.setVisibility(INVISIBLE);
        mMemberTag.setVisibility(INVISIBLE);
        mUserName.setVisibility(INVISIBLE);

        mFrontMask.setBackgroundResource(R.drawable.no_program_layer);
    }

    /**
     * Uses the recommend-user mask. A logged-in user gets an avatar, an optional member badge and
     * a name, while a logged-out user gets only the poster. Both branches load FAKE_IMAGE_URL into
     * the poster and differ only in the default image.
     */
    private void changeToUserUI(UserInfo userInfo) {
        if (userInfo != null) {
            mFrontMask.setBackgroundResource(R.drawable.recommend_user_layer);
            if (userInfo.isLoggedIn()) {
                ImageLoader.getInstance()
                        .display(getContext(), mPoster,
                                new ImageRequest.Builder().url(FAKE_IMAGE_URL).defaultImage(R.drawable.recommend_bg_default_empty).type(3).build());

                mAvatar.setVisibility(View.VISIBLE);
                ImageLoader.getInstance()
                        .display(getContext(), mAvatar,
                                new ImageRequest.Builder().url(userInfo.getAvatarUrl())
                                        .type(3).build());
                if (userInfo.isMember()) {
                    mMemberTag.setImageResource(R.drawable.favor_member_tag);
                    mMemberTag.setVisibility(View.VISIBLE);
                } else {
                    mMemberTag.setVisibility(INVISIBLE);
                }

                mUserName.setText(userInfo.getUserName());
                mUserName.setVisibility(VISIBLE);
            } else {
                ImageLoader.getInstance().display(getContext(),
                        mPoster,
                        new ImageRequest.Builder()
                                .url(FAKE_IMAGE_URL)
                                .defaultImage(R.drawable.no_program_bg)
                                .type(3).build());
            }
        }
    }
}
