/*
 * Chooses a presenter for each favorites item: bookmark entries go to BookmarkPresenter, user-info
 * entries to CardPresenter, and any other entry falls back to BookmarkPresenter. Both presenters
 * are built in the constructor. The enabled flag, visible-image loading and listener setup are
 * forwarded to them from here.
 */
package com.alvilin.easyvideo.favor;

import android.content.Context;
import android.support.v17.leanback.OnItemLongClickListener;
import android.support.v17.leanback.onItemClickedListener;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.PresenterSelector;

import com.alvilin.easyvideo.util.DataHelper;

public class FavorPresenterSelector extends PresenterSelector{
    private Context context;

    private BookmarkPresenter bookmarkPresenter;
    private CardPresenter cardPresenter;

    /**
     * Notified from getPresenter each time a user-info item is matched.
     */
    private UserInfoListener userInfoListener;

    public interface UserInfoListener {
        void hasUserInfoListener(DataHelper.DataWrapper item);
    }

    public FavorPresenterSelector(Context context){
        this.context = context;

        this.bookmarkPresenter = new BookmarkPresenter(context);
        this.cardPresenter = new CardPresenter(context);
    }

    public void setUserInfoListener(UserInfoListener userInfoListener) {
        this.userInfoListener = userInfoListener;
    }

    /**
     * Only the bookmark presenter has an enabled flag; cards are unaffected.
     */
    public void setEnabled(boolean enable){
        BookmarkPresenter presenterTemp = this.bookmarkPresenter;
        if(presenterTemp != null){
            presenterTemp.setEnabled(enable);
        }
    }

    @Override
    public Presenter getPresenter(Object item) {
        DataHelper.DataWrapper wrapper = (DataHelper.DataWrapper) item;
        // Checked before user info, so a wrapper carrying both is shown as a bookmark.
        if (wrapper.hasBookmark()){
            if(this.bookmarkPresenter == null) {
                this.bookmarkPresenter = new BookmarkPresenter(context);
            }
            return this.bookmarkPresenter;
        } else if (wrapper.hasUserInfo()){
            // Fires on every getPresenter call for such an item, not once per item.
            if(this.userInfoListener != null){
                this.userInfoListener.hasUserInfoListener(wrapper);
            }
            if(this.cardPresenter == null) {
                this.cardPresenter = new CardPresenter(context);
            }
            return this.cardPresenter;
        } else {
            return this.bookmarkPresenter;
        }
    }

    public void loadVisibleImages(HorizontalGridView gridView) {
        if(this.bookmarkPresenter != null){
            this.bookmarkPresenter.loadVisibleImages(gridView);
        }
    }

    /**
     * Both presenters share one click listener.
     */
    public void setOnItemClickListener(onItemClickedListener clickedListener){
        this.bookmarkPresenter.setOnItemClickListener(clickedListener);
        this.cardPresenter.setOnItemClickListener(clickedListener);
    }

    /**
     * Only bookmark rows get the long-click listener; cards get none.
     */
    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener){
        this.bookmarkPresenter.setOnItemLongClickListener(longClickListener);
    }
}
