/*
 * Holds one launcher page of ItemLayout tiles and drives their focus effects. The focused tile is
 * zoomed in, drawn above its siblings and framed by a shadow drawable, and a tile that loses focus
 * is zoomed out. requestChildFocus is the hub: it records the focused child, starts the zoom-in
 * and places the shadow through updateShadow. When focus comes from a view that is not an
 * ItemLayout, it moves focus on to the remembered tile. mFocusFromOutside then lets onFocusChange
 * skip the zoom-out for the tile that only passed focus along.
 */
package com.alvilin.launcher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.alvilin.base.R;
import com.alvilin.common.anim.AnimUtil;
import com.alvilin.common.anim.animators.ZoomScaleInAnimator;
import com.alvilin.common.anim.animators.ZoomScaleOutAnimator;
import com.alvilin.ui.widget.ScaleLayoutParamsRelativeLayout;

/**
 * The Class PageLayout.
 * 分页的ViewGroup
 *
 */
public class PageLayout extends ScaleLayoutParamsRelativeLayout implements
        View.OnFocusChangeListener {

    private static final String TAG = "PageView";
    //显示阴影
    boolean mDrawShadow = false;
    //记录上次放大的view
    View mLastFocus;
    private int index;
    //默认页面，默认启动显示的页面
    private boolean isDefaultPage;
    /**
     * Set during a redirect from outside and consumed by the next focus-loss callback.
     */
    private boolean mFocusFromOutside;
    private Context mContext;
    private Drawable mShadowDrawable;

    /**
     * Prevents updateShadow from posting more than one PageFocusRunnable; refreshLastFocus also
     * sets it.
     */
    private boolean mNeedRequestFocus = false;
    private Rect mShadowPadding = new Rect();
    /**
     * Child index drawn last so the focused tile is on top; -1 keeps the natural order.
     */
    private int mCurrFocusIndex = -1;

    /**
     * Instantiates a new page view.
     *
     * @param context the context
     */
    public PageLayout(Context context) {
        super(context);
        initView(context);
        mContext = context;
    }

    /**
     * 初始化
     *@param context
     */
    private void initView(Context context) {
        // Needed so that getChildDrawingOrder is consulted. Clipping to padding is turned off so
        // zoomed tiles and the shadow can draw into the padding.
        setChildrenDrawingOrderEnabled(true);
        setClipToPadding(false);
        mShadowDrawable = context.getResources()
                .getDrawable(R.drawable.bg_item_shadow);
        if (mShadowDrawable != null) {
            // The drawable's padding is kept so updateShadow can grow the bounds by it.
            mShadowDrawable.getPadding(mShadowPadding);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Gains are handled in requestChildFocus. A loss plays the zoom-out unless a redirect from
        // outside is pending with a remembered tile; in that case only the flag is cleared.
        if (!hasFocus && !(mFocusFromOutside && mLastFocus != null)) {
            playFocusAnim(view, false);
        } else if (!hasFocus) {
            mFocusFromOutside = false;
        }
    }

    private void onFocusGain(View v, int yTranslation) {
        ZoomScaleInAnimator zoomScaleInAnimator = new ZoomScaleInAnimator();
        zoomScaleInAnimator.setYTranslation(yTranslation);
        AnimUtil.AnimationComposer composer = AnimUtil.with(zoomScaleInAnimator).
                duration(60);
        composer.interpolate(new DecelerateInterpolator());
        // Only the zoom-in gets a PageFocusListener; the zoom-out has none.
        composer.withListener(new PageFocusListener(this));
        composer.playOn(v);
    }

    private void onFocusClear(View v, int yTranslation) {
        // The shadow is hidden at once, and this redraw removes it before the zoom-out runs.
        mDrawShadow = false;
        invalidate();
        ZoomScaleOutAnimator zoomScaleOutAnimator = new ZoomScaleOutAnimator();
        zoomScaleOutAnimator.setYTranslation(yTranslation);
        AnimUtil.AnimationComposer composer = AnimUtil.with(zoomScaleOutAnimator).
                duration(60);
        composer.interpolate(new DecelerateInterpolator());
        composer.playOn(v);
    }

    /**
     * Gets the index.
     *
     * @return the index
     */
    public int getIndex() {
        return index;
    }

    /**
     * Sets the index.
     *
     * @param index the new index
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Checks if is default page.
     *
     * @return true, if is default page
     */
    public boolean isDefaultPage() {
        return isDefaultPage;
    }

    /**
     * Sets the default page.
     *
     * @param isDefaultPage the new default page
     */
    public void setDefaultPage(boolean isDefaultPage) {
        this.isDefaultPage = isDefaultPage;
    }

    /**
     *刷新最后获取焦点View
     *@param newView
     */
    public void refreshLastFocus(View newView) {
        // Marking a focus request as pending also stops updateShadow from posting its own
        // PageFocusRunnable.
        mNeedRequestFocus = true;
        mLastFocus = newView;
    }

    public void reset() {
        mLastFocus = null;
        ViewParent parent = getParent();
        // Only a PageScrollView parent is reset; any other parent is left alone.
        if (parent instanceof PageScrollView) {
            ((PageScrollView) parent).reset();
        }
    }

    /**
     * 添加一个view到此分页中
     *@param itemView 要添加的view
     *@param params 布局参数
     */
    public void addItem(ItemLayout itemView, RelativeLayout.LayoutParams params) {
        if (itemView == null || params == null) {
            return;
        }
        // Registers this page for the tile's focus changes, so a loss triggers the zoom-out.
        itemView.addOnFocusChangeListener(this);

        itemView.setLayoutParams(params);

        addView(itemView);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Swaps the focused child with the last drawing slot. Example with 4 children and focus
        // index 1: i 0→0, 1→3, 2→2, 3→1, so the focused child draws last. An index outside the
        // range keeps the natural order.
        if (mCurrFocusIndex < 0 || mCurrFocusIndex >= childCount) {
            return i;
        }
        if (i == childCount - 1) {
            return mCurrFocusIndex;
        }
        return i == mCurrFocusIndex ? childCount - 1 : i;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The shadow is drawn after the children, so it appears above them.
        super.dispatchDraw(canvas);
        if (mDrawShadow) {
            mShadowDrawable.draw(canvas);
        }
    }

    final void updateShadow(View view) {
        if (!(view instanceof ItemLayout)) {
            return;
        }

        Rect rect = new Rect();
        view.getDrawingRect(rect);
        // 转换为相对于本布局的坐标
        offsetDescendantRectToMyCoords(view, rect);

        // A zero-size rect means the tile is not laid out yet. On the default page in key mode,
        // with a remembered tile, focus is requested again later through a posted
        // PageFocusRunnable, but only while mNeedRequestFocus is unset.
        if (rect.width() == 0 || rect.height() == 0) {
            if (!mNeedRequestFocus && !isInTouchMode() && isDefaultPage() && mLastFocus != null) {
                mNeedRequestFocus = true;
                post(new PageFocusRunnable(this));
            }
        }

        // Each side grows by 5% of the tile's size, rounded. Example: a 200×100 tile gets
        // leftOffset 10 and topOffset 5, giving 220×110 before the drawable padding is added.
        int leftOffset = (int) Math.round(rect.width() * 0.1 / 2);
        int topOffset = (int) Math.round(rect.height() * 0.1 / 2);

        rect.left -= leftOffset;
        rect.top -= topOffset;
        rect.right += leftOffset;
        rect.bottom += topOffset;
        // padding
        rect.left -= mShadowPadding.left;
        rect.top -= mShadowPadding.top;
        rect.right += mShadowPadding.right;
        rect.bottom += mShadowPadding.bottom;
        mShadowDrawable.setAlpha(0xFF);
        mShadowDrawable.setBounds(rect);
    }

    public void playFocusAnim(View view, boolean gain) {
        if (gain) {
            onFocusGain(view, 0);
        } else {
            onFocusClear(view, 0);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        View root = getRootView();
        View metroFocusedView = root.findFocus();
        boolean focusInMetro = (metroFocusedView == null
                || metroFocusedView instanceof ItemLayout);
        // Focus counts as coming from outside when the root's focused view is neither null nor an
        // ItemLayout. super still runs so this page's focus chain is set, then focus moves to the
        // remembered view.
        if (!focusInMetro && mLastFocus != null && mLastFocus != focused) {
            // 焦点来自外部时，恢复到上次获得焦点的项
            super.requestChildFocus(child, focused);
            mFocusFromOutside = true;
            mLastFocus.requestFocus();
            return;
        }
        super.requestChildFocus(child, focused);
        // The index is updated before invalidate, so the next draw puts this child on top.
        // mLastFocus stores the focused view, which may be a descendant of the child.
        mCurrFocusIndex = indexOfChild(child);
        mLastFocus = focused;
        playFocusAnim(focused, true);
        // The shadow is computed from the direct child, and updateShadow ignores any child that is
        // not an ItemLayout.
        updateShadow(child);
        invalidate();
    }
}
