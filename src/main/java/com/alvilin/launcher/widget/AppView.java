/*
 * Binds one launcher item to a tile that shows its icon, name, label and background, plus an
 * install, download or delete overlay. setContent stores the item, starts the icon load and moves
 * the reused download and install listeners onto the item's action, and attaching or detaching the
 * view registers or unregisters them again. An icon comes from the item's URL through the image
 * loader; without a URL, AppBindUtil loads a drawable for the action on a background thread shared
 * by every tile, and the result is posted back to the UI thread. Overlay visibility follows the
 * combined label, download and delete-mode state.
 */
package com.alvilin.launcher.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvilin.base.util.StringUtil;
import com.alvilin.common.imageloader.ImageLoader;
import com.alvilin.common.imageloader.ImageRequest;
import com.alvilin.common.widget.CircleProgressBar;
import com.alvilin.launcher.R;
import com.alvilin.launcher.config.ItemContent;
import com.alvilin.launcher.startup.AppBindUtil;
import com.alvilin.ui.widget.ScaleLayoutParamsRelativeLayout;

import java.util.Map;

public class AppView extends ScaleLayoutParamsRelativeLayout implements ContentWidget {
    private static final String TAG = "AppView";
    /**
     * What code of the only message the icon thread acts on; pending copies are removed before
     * each new send, so repeated requests collapse into one load.
     */
    private static final int MSG_GET_APP_ICON = 1;

    private AppBindUtil.DownloadListener mDownloadListener;
    /**
     * One builder reused for icon and background requests; each call sets the URL and placeholder
     * before building, so those two values never carry over from an earlier request.
     */
    private ImageRequest.Builder paramsBuilder;
    ImageView mBgImageView;
    ImageView mAppIconView;
    private TextView mAppNameView;
    TextView mLabel;
    View mStateView;
    ImageView mDeleteView;
    CircleProgressBar mCircleProgressBar;
    TextView mTextProgressView;
    TextView mInstallTipView;
    private AppBindUtil.InstallListener mInstallListener;
    /**
     * While true, the delete overlay owns the state view, and showOrHideLabel neither hides the
     * overlays nor draws the not-installed ring.
     */
    boolean mIsDeleteMode = false;
    /**
     * Current item; it is read on the icon thread as well as the UI thread when a drawable is
     * loaded for its action.
     */
    ItemContent mContent;

    /**
     * Main-thread handler for focus, progress, state and icon posts; its whole queue is cleared on
     * detach.
     */
    Handler mUiHandler = new Handler(Looper.getMainLooper());
    // 加载app图标的后台线程
    private static HandlerThread sDrawableThread = new HandlerThread("app_icon_tread");

    static {
        // Started once when the class loads, and every tile's IconHandler queues its work on this
        // thread's looper.
        sDrawableThread.start();
    }

    private Handler mDrawableHandler;
    /**
     * Empty or null means the icon comes from the package drawable rather than from the image
     * loader.
     */
    private String mIconUrl;
    /**
     * Kept so that refreshBackground can reload the background when the view holds no live bitmap.
     */
    private String mBgUrl;
    private class IconHandler extends Handler {

        public IconHandler(Looper looper) {
            super(looper);
        }

        /**
         * Runs on the shared icon thread. If a URL was set after the message was queued, the URL
         * wins and the load is posted to the UI thread, because the image loader targets a view.
         * Otherwise the drawable is loaded here, off the UI thread, and is posted back only if it
         * is not null.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_APP_ICON:{
                    if (StringUtil.isNotEmpty(mIconUrl)){
                        mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ImageLoader.getInstance().load(getContext(), mAppIconView, paramsBuilder.setUrl(mIconUrl).setPlaceholder(0).build());
                            }
                        });
                        break;
                    }
                    Drawable drawable = AppBindUtil.loadDrawableForBackground(getContext(), mContent.getAction());
                    if (drawable != null) {
                        mUiHandler.post(new DrawableRunnable(drawable));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * With a URL, the load goes straight to the image loader on the calling thread; without one,
     * the package lookup is handed to the icon thread.
     */
    private void loadAppIconDrawable(){
        if (StringUtil.isNotEmpty(mIconUrl)){
            ImageLoader.getInstance().load(getContext(), mAppIconView, paramsBuilder.setUrl(mIconUrl).setPlaceholder(0).build());
        }else {
            messageLoadAppIcon();
        }
    }

    private class DrawableRunnable implements Runnable{
        private Drawable mDrawable;
        public DrawableRunnable(Drawable d) {
            mDrawable = d;
        }

        @Override
        public void run() {
            // mIconUrl is checked again when the runnable runs, since setContent may have switched
            // the tile to a URL-based item after the drawable was loaded; without this check, the
            // stale drawable would replace that icon.
            if (mDrawable != null && !StringUtil.isNotEmpty(mIconUrl)) {
                mAppIconView.setImageDrawable(mDrawable);
            }
        }
    }

    public AppView(Context context) {
        super(context);
    }

    public AppView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AppView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLabel = (TextView) findViewById(R.id.app_label);
        mBgImageView = (ImageView) findViewById(R.id.app_bg);
        mAppIconView = (ImageView) findViewById(R.id.app_icon);
        mAppNameView = (TextView) findViewById(R.id.app_name);
        mStateView = findViewById(R.id.app_state);
        mDeleteView = (ImageView) findViewById(R.id.app_delete);
        mCircleProgressBar = (CircleProgressBar) findViewById(R.id.app_progress);
        mTextProgressView = (TextView) findViewById(R.id.app_progress_text);
        mInstallTipView = (TextView) findViewById(R.id.app_install_tip);
        // Created here on the shared thread's looper. setContent and the icon and background loads
        // need this method to have run first, because paramsBuilder and the child views are set
        // only here.
        mDrawableHandler = new IconHandler(sDrawableThread.getLooper());
        paramsBuilder = new ImageRequest.Builder();
    }

    /**
     * The same DownloadCallback and InstallCallback are reused across items. Each is unregistered
     * for the old item first, then registered for the new one; the install listener only while the
     * package is not installed.
     */
    public void setContent(ItemContent content) {
        if(mContent!=null && mDownloadListener!=null)
            AppBindUtil.unregisterDownloadListener(mDownloadListener);
        if(mInstallListener!=null)
            AppBindUtil.unregisterInstallListener(mInstallListener);
        mContent = content;
        // Stored before the load starts, because both loadAppIconDrawable and the icon thread read
        // it.
        mIconUrl = content.getIconUrl();
        loadAppIconDrawable();
        mAppNameView.setText(content.getTitle());
        if(mDownloadListener==null)
            mDownloadListener = new DownloadCallback(this);

        if(!AppBindUtil.isInstalled(mContent.getAction())){
            if(mInstallListener==null)
                mInstallListener = new InstallCallback(this);
            AppBindUtil.registerInstallListener(mContent.getAction(), mInstallListener);
        }

        AppBindUtil.registerDownloadListener(mContent.getAction(), mDownloadListener);
    }

    @Override
    public void setLabel(String label) {
        mLabel.setText(label);
    }

    @Override
    public void showLabel(int state) {
        // -1 hides the label; 0 and 1 both show it; any other state leaves the tile unchanged.
        switch (state) {
        case -1:
            showOrHideLabel(false);
            break;
        case 0:
        case 1:
            showOrHideLabel(true);
            break;
        default:
            break;
        }
    }

    @Override
    public void notify(int type, Map<String, ?> params) {
        // do nothing
    }

    @Override
    public void changeFocus(boolean autoPlay, boolean hasFocus) {
        // do nothing
    }

    @Override
    public void focus() {
        // Runs 500 ms later on the main thread; detaching before then drops it along with the rest
        // of the UI queue.
        mUiHandler.postDelayed(new FocusRunnable(this), 500);
    }

    @Override
    public void destroy() {
        // do nothing
    }

    public void preload() {
        // do nothing
    }

    @Override
    public void setBackground(String url, String text, String animateBackground, boolean needLoad, boolean animate, boolean autoPlay) {
        // Stored even when needLoad is false, so a later refreshBackground loads this URL.
        mBgUrl = url;
        if (needLoad){
            ImageLoader.getInstance().loadInto(getContext(), new BackgroundTarget(this), paramsBuilder.setUrl(url).setPlaceholder(0).build());
        }
    }

    /**
     * The icon is always reloaded. The background is reloaded from mBgUrl only when the background
     * view has no bitmap, or only a recycled one.
     */
    @Override
    public void refreshBackground(boolean animate, boolean autoPlay) {
        loadAppIconDrawable();
        Drawable drawable = mBgImageView.getDrawable();
        if (drawable instanceof BitmapDrawable){
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                return;
            }
        }
        setBackground(mBgUrl, null, null, true, false, false);
    }

    final void onDownloadFinish(){
        // The flag is cleared before the state refresh is posted, so later calls to
        // showOrHideLabel no longer skip the not-installed overlay.
        mIsDownloading = false;
        mUiHandler.post(new AppStateRefresher(this));
    }

    private void messageLoadAppIcon(){
        if(mDrawableHandler!=null){
            // Dropping a pending request first keeps at most one queued icon load for this tile's
            // handler.
            mDrawableHandler.removeMessages(MSG_GET_APP_ICON);
            mDrawableHandler.sendEmptyMessage(MSG_GET_APP_ICON);
        }
    }


    @Override
    public boolean hasNotice() {
        return false;
    }

    @Override
    public Object inquiry() {
        return null;
    }

    @Override
    public void clearRequest() {
        ImageLoader.getInstance().clear(getContext(), mBgImageView, 0);
    }

    @Override
    public void recycleBitmap() {
    }

    @Override
    public void setIndex(int index) {
    }

    @Override
    public void showFlag(int flag) {
    }

    void refreshAppIcon(){
        loadAppIconDrawable();
    }


    /**
     * When shown, both texts are marked selected and the install tip is hidden; an uninstalled
     * item that is neither downloading nor in delete mode also gets the state overlay with a full
     * ring and the not-installed text. When hidden, the label turns INVISIBLE and keeps its space,
     * the overlays go away unless delete mode is on, and an uninstalled item shows the install tip
     * instead.
     */
    void showOrHideLabel(boolean show) {
        mLabel.setSelected(show);
        mAppNameView.setSelected(show);
        if(show){
            mLabel.setVisibility(VISIBLE);
            mInstallTipView.setVisibility(GONE);
            if(!mIsDownloading && !isDeleteMode()){
                if(mContent!=null && !AppBindUtil.isInstalled(mContent.getAction())){
                    if(mStateView.getVisibility()!=VISIBLE)
                        mStateView.setVisibility(VISIBLE);
                    mDeleteView.setVisibility(GONE);
                    mCircleProgressBar.setVisibility(VISIBLE);
                    // Setting the ring to its maximum draws it full; here it marks a not-installed
                    // item rather than showing real progress.
                    mCircleProgressBar.setProgress(mCircleProgressBar.getMaxProgress());
                    mTextProgressView.setVisibility(VISIBLE);
                    mTextProgressView.setText(com.alvilin.launcher.R.string.app_not_installed);
                }
            }
        }else{
            mLabel.setVisibility(INVISIBLE);
            if(!mIsDeleteMode){
                mStateView.setVisibility(GONE);
                mDeleteView.setVisibility(GONE);
                mCircleProgressBar.setVisibility(GONE);
                mTextProgressView.setVisibility(GONE);
            }
            //显示未安装
            if(mContent!=null && !AppBindUtil.isInstalled(mContent.getAction()))
                mInstallTipView.setVisibility(VISIBLE);
        }
    }

    public boolean isDeleteMode(){
        return mIsDeleteMode;
    }

    /**
     * Turning the mode off only hides the state and delete views; the ring and progress text keep
     * whatever visibility they had.
     */
    public void setIsDeleteMode(boolean isDeleteMode) {
        this.mIsDeleteMode = isDeleteMode;
        if (isDeleteMode) {
            mStateView.setVisibility(View.VISIBLE);
            mDeleteView.setVisibility(View.VISIBLE);
            mInstallTipView.setVisibility(GONE);
            mCircleProgressBar.setVisibility(GONE);
            mTextProgressView.setVisibility(GONE);
        } else {
            mStateView.setVisibility(View.GONE);
            mDeleteView.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves delete mode without going through setIsDeleteMode. Installed tiles, or tiles with no
     * item, hide the state view; an uninstalled item shows the ring and text again, and the state
     * view's visibility is left as it was.
     */
    public void resetSelectState() {
        mIsDeleteMode = false;
        mDeleteView.setVisibility(View.GONE);
        if(mContent==null || AppBindUtil.isInstalled(mContent.getAction())){
            mStateView.setVisibility(GONE);
        }else{
            mCircleProgressBar.setVisibility(VISIBLE);
            mTextProgressView.setVisibility(VISIBLE);
        }
    }

    void setDownloadProgress(int progress) {
        // Posted to the main looper, so progress can be reported from any thread.
        mUiHandler.post(new ProgressRunnable(this, progress));
    }

    /**
     * Cleared by onDownloadFinish; while it is true, showOrHideLabel does not draw the
     * not-installed overlay.
     */
    boolean mIsDownloading = false;
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Both listeners removed on detach are registered again; the install listener only while
        // the package is not installed.
        if(mContent!=null && mDownloadListener!=null)
            AppBindUtil.registerDownloadListener(mContent.getAction(), mDownloadListener);
        if(mContent!=null && mInstallListener!=null && !AppBindUtil.isInstalled(mContent.getAction()))
            AppBindUtil.registerInstallListener(mContent.getAction(), mInstallListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(mDownloadListener!=null)
            AppBindUtil.unregisterDownloadListener(mDownloadListener);
        if(mInstallListener!=null)
            AppBindUtil.unregisterInstallListener(mInstallListener);
        // Drops pending focus, progress, state and icon posts so that none of them run on a
        // detached view. Only this tile's messages are removed from the shared icon thread's
        // queue.
        mUiHandler.removeCallbacksAndMessages(null);
        mDrawableHandler.removeCallbacksAndMessages(null);
    }
}
