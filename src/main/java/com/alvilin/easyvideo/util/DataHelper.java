/*
 * Loads the tab categories once at construction, sorted, and keeps an in-memory bookmark list read
 * from the video database. The reload methods replace that list. listBookmarks filters it by the
 * key of the selected tab, and removeFromCategory applies a tab-specific removal to both the list
 * and the database. Reloads and removals lock on the interned string literal "DataHelper", so
 * every instance shares that lock. DataWrapper lets one list hold either the user-info header or a
 * bookmark.
 */
package com.alvilin.easyvideo.util;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.data.core.tab.PageEntry;
import app.data.core.tab.PageEntryLoader;
import com.alvilin.account.AccountInfo;
import com.alvilin.account.AccountManager;
import com.alvilin.backend.databaseIO.livevideo.VideoDbOperator;
import com.alvilin.base.util.StringUtil;
import com.alvilin.common.entity.livevideo.Bookmark;
import com.alvilin.common.entity.livevideo.FavorItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * 主要用于收藏、猜你喜爱和最近观看数据的缓存以及处理
 * 请在{@link #reloadBookmarks()}完成之后再执行其它操作
 * 否则会出现数据还未初始化而产生的空指针异常
 */
public class DataHelper {
    /**
     * Sorts bookmarks newest first after each reload.
     */
    private static final Comparator<Bookmark> bookmarkComparator = new BookmarkDateComparator();

    /**
     * Indexed by tab position; the entry's key selects the filter in listBookmarks and the removal
     * rule in removeFromCategory.
     */
    private List<PageEntry> categories = new ArrayList<PageEntry>();
    /**
     * Null until the first reload completes.
     */
    private List<Bookmark> bookmarks;

    public DataHelper(Context appContext) {
        categories = PageEntryLoader.loadEntries(appContext);
        if (categories!=null) {
            Collections.sort(categories);
        }
    }

    /**
     * Skips null entries and entries with empty names, and returns an empty list when there are no
     * categories.
     */
    public List<String> getCategoryNames(){
        List<String> nameList = new LinkedList<>();
        if (categories!=null&&!categories.isEmpty()){
            for (PageEntry entry:categories){
                if (entry!=null&& StringUtil.isNotEmpty(entry.name)){
                    nameList.add(entry.name);
                }
            }
        }
        return nameList;
    }
    
    /**
     * The old list is cleared before the query, so if the query throws, the old list object stays
     * in place but empty.
     */
    public void reloadBookmarks() {
        synchronized ("DataHelper") {
            if (bookmarks != null) {
                bookmarks.clear();
            }
            try {
                bookmarks = VideoDbOperator.queryRecords();
                Collections.sort(bookmarks, bookmarkComparator);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When not logged in, the returned item is a fresh FavorItem with no setters called.
     */
    public FavorItem createUserInfo() {
        FavorItem info = new FavorItem();
        if (AccountManager.isLogin()) {
            info.setLogin(true);
            AccountInfo accountInfo = AccountManager.getAccountInfo();
            if (accountInfo != null) {
                info.setNickname(accountInfo.nickname);
                info.setAvatar(accountInfo.avatar);
            }
            info.setVipInfo(AccountManager.getVipInfo());
        }
        return info;
    }

    /**
     * 根据当前显示的tab来查询不同的数据源。
     * @param tabIndex 当前焦点定位在第几个tab页
     * @return 包含所有数据元素的{@link ArrayList}
     */
    public ArrayList<DataWrapper> listBookmarks(int tabIndex) {
        ArrayList<DataWrapper> list = new ArrayList<>();
        // An out-of-range tab gives an empty list, without even the user-info header.
        if (tabIndex < 0 || tabIndex >= categories.size()) {
            return list;
        }
        PageEntry current = categories.get(tabIndex);
        // Only the first tab starts with the user-info header ahead of the bookmarks.
        if (tabIndex==0){
            list.add(new DataWrapper(createUserInfo()));
        }
        if (bookmarks != null) {
            for (Bookmark bm : bookmarks) {
                boolean bmFilter = false;
                // Bookmarks with source 4 are left out of every tab.
                if (bm.source != 4){
                    // For example, a favorite that is also a plain favorite shows under "fav" and
                    // "fav_chase_drama" but not "chase_drama"; an unknown key matches nothing.
                    String catId = current.key;
                    if (catId.equals("all")) {
                        bmFilter = true;
                    } else if (catId.equals("history")) {
                        bmFilter = bm.playTime != -1 && !bm.isHistoryHidden();
                    } else if (catId.equals("fav")) {
                        bmFilter = bm.isFavorite() && bm.isPlainFavorite();
                    } else if (catId.equals("chase_drama")) {
                        bmFilter = bm.isFavorite() && !bm.isPlainFavorite();
                    } else if (catId.equals("fav_chase_drama")) {
                        bmFilter = bm.isFavorite();
                    } else if (current.key.equals("like")) {
                        bmFilter = bm.isLiked();
                    }
                }
                if (bmFilter) {
                    list.add(new DataWrapper(bm));
                }
            }
        }
        return list;
    }

    /**
     * 根据Tab查询,从底层数据缓存中删除顶层数据的缓存数据
     * @param dw 视频
     * @param tabIndex  当前焦点所在tab
     */
    public void removeFromCategory(DataWrapper dw, int tabIndex) {
        // Removal depends on the tab: "all" deletes outright, favorite tabs only clear the
        // favorite flag, and history or like tabs delete non-favorites but only hide favorites.
        synchronized ("DataHelper") {
            if (tabIndex<0||tabIndex >= categories.size()) {
                return;
            }
            // A null category, a null wrapper or a wrapper without a bookmark ends the call with
            // nothing changed.
            PageEntry current = categories.get(tabIndex);
            if (dw==null||!dw.hasBookmark()||current==null){
                return;
            }
            String catId = current.key;
            Bookmark bookmark = dw.getBookmark();
            try {
                if ("all".equals(catId)) {
                    removeBookmarkById(bookmark.id);
                    VideoDbOperator.deleteRecord(bookmark.id);
                } else if ("chase_drama".equals(catId) || "fav".equals(catId) || "fav_chase_drama".equals(catId)){
                    // The bookmark leaves the in-memory list only if it would not still appear in
                    // history, that is, when its playTime is -1 or it is hidden from history.
                    bookmark.favorite = 0;
                    if (bookmark.playTime==-1||bookmark.isHistoryHidden())
                        removeBookmarkById(bookmark.id);
                    VideoDbOperator.deleteFavoriteRecord(bookmark);
                } else if ("history".equals(catId) || "like".equals(catId)) {
                    // A favorite is kept and only hidden from history, so it still appears under
                    // the favorite tabs; anything else is deleted from the list and the database.
                    if (bookmark.favorite != 1) {
                        removeBookmarkById(bookmark.id);
                        VideoDbOperator.deleteRecord(bookmark.id);
                    } else {
                        bookmark.historyHidden = 1;
                        VideoDbOperator.addOrUpdateRecord(bookmark, true, true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes only the first bookmark with a matching id; the break is required because continuing
     * the for-each after remove would throw ConcurrentModificationException.
     */
    private void removeBookmarkById(String id) {
        for (Bookmark bm : bookmarks) {
            if (id.equals(bm.id)) {
                bookmarks.remove(bm);
                break;
            }
        }
    }

    /**
     * Returns null for a null or empty category list or an out-of-range index.
     */
    public PageEntry getCategory(int index) {
        if (categories!=null&&categories.size()!=0&&index>=0&&index<categories.size()) {
            return categories.get(index);
        }
        return null;
    }

    /**
     * Same as reloadBookmarks, but the database query is limited by type.
     */
    public void reloadBookmarksByType(int type) {
        synchronized ("DataHelper") {
            if (bookmarks != null) {
                bookmarks.clear();
            }
            try {
                bookmarks = VideoDbOperator.queryRecords(type);
                Collections.sort(bookmarks, bookmarkComparator);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The public constructors set exactly one of bookmark or userInfo and reject null. The parcel
     * constructor restores only the bookmark.
     */
    public static class DataWrapper implements Parcelable {
        private Bookmark bookmark;
        private FavorItem userInfo;

        public DataWrapper(Bookmark bookmark) {
            if (bookmark == null)
                throw new IllegalArgumentException("must give a Bookmark instance");
            this.bookmark = bookmark;
        }

        public DataWrapper(FavorItem userInfo) {
            if (userInfo == null)
                throw new IllegalArgumentException("must give a UserInfo instance");
            this.userInfo = userInfo;
        }

        public Bookmark getBookmark() {
            return bookmark;
        }

        public FavorItem getUserInfo() {
            return userInfo;
        }

        public boolean hasBookmark() {
            return bookmark != null;
        }

        public boolean hasUserInfo() {
            return userInfo != null;
        }

        @Override
        public boolean equals(Object o) {
            if (this==o) {
                return true;
            }
            if (!(o instanceof DataWrapper)) {
                return false;
            }
            DataWrapper wrapper = (DataWrapper) o;
            // Two bookmark wrappers with the same id are unequal once favorite, playTime,
            // episodeIndex or duration differ; a bookmark wrapper never equals a user-info
            // wrapper.
            if (hasBookmark() && wrapper.hasBookmark()) {
                Bookmark myBm = this.getBookmark();
                Bookmark bookmark = wrapper.getBookmark();
                if (myBm != null && bookmark != null) {
                    return myBm.id.equals(bookmark.id) &&
                            myBm.favorite == bookmark.favorite &&
                            myBm.playTime == bookmark.playTime &&
                            myBm.episodeIndex == bookmark.episodeIndex &&
                            myBm.duration == bookmark.duration;

                }
            } else if (hasUserInfo() && wrapper.hasUserInfo()) {
                return this.getUserInfo().equals(wrapper.getUserInfo());
            }
            return false;
        }

        // parcelable methods
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only the bookmark is written, so a user-info wrapper comes back from a parcel with
            // neither field set.
            dest.writeParcelable(bookmark, flags);
        }

        /**
         * Delegates to DataWrapperCreator, which calls the protected parcel constructor.
         */
        public static final Parcelable.Creator<DataWrapper> CREATOR = new DataWrapperCreator();

        protected DataWrapper(Parcel in) {
            this.bookmark = in.readParcelable(Bookmark.class.getClassLoader());
        }
    }
}
