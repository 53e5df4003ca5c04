/*
 * Lays out RecyclerView items in a grid of numRows lanes, where each position's frame is computed
 * from its own measured view and cached in itemRects in unscrolled coordinates. onLayoutChildren
 * fills outward from focusPosition in both directions until a frame falls outside the visible
 * window. scrollVerticallyBy clamps the scroll against totalSize, recycles children whose cached
 * frames leave the window, fills new ones at the end or start, then shifts every child by the
 * applied amount. Focus is handled through onRequestChildFocus and scrollToView, which centre or
 * reveal the focused child unless a layout, scroll or selection flag is set. getChildDrawingOrder
 * draws the focused child last.
 */
package com.alvilin.easyvideo.widget.myrecyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MyLayoutManager extends RecyclerView.LayoutManager {

    private static final String TAG = "MyLayoutManager";
    /**
     * Static, so every instance shares it. getAlignedPosition and getNoneAlignedPosition write the
     * scroll amount into both slots, and scrollToView reads slot 0 right after, so no value is
     * carried between calls.
     */
    private static int[] scrollOffsets = new int[2];
    private MyRecyclerView recyclerView;
    private int orientation;
    /**
     * Scroll distances from the unscrolled origin; a cached frame minus the matching offset gives
     * the child's on-screen position. In this class only verticalOffset is advanced by scrolling,
     * and both are reset to 0 when the adapter changes.
     */
    private int horizontalOffset;
    private int verticalOffset;
    /**
     * Adapter position used as the anchor for filling in onLayoutChildren; -1 means none, and
     * onLayoutChildren clamps it into the item range before use.
     */
    private int focusPosition = -1 ;
    private int cellWidth = -1;
    private int cellHeight = -1;
    /**
     * Number of lanes across the cross axis. It must be at least 1, or the division in
     * calculateViewSizeByPosition throws ArithmeticException.
     */
    private int numRows = 1 ;
    /**
     * Added to the end edge of the window from getDisplayRect, so a larger value makes layout and
     * fill treat items just past the visible end as visible.
     */
    private int extraSpace = 0;
    /**
     * Frames keyed by adapter position, in unscrolled layout coordinates including margins.
     * layoutChild and fillEnd add to it, the scroll pass reads it to decide what to recycle and
     * re-add, and onAdapterChanged clears it.
     */
    private final SparseArray<Rect> itemRects;
    /**
     * Scratch rect overwritten by each calculateItemDecorationsForChild call, so it holds the
     * insets of whichever child was measured last.
     */
    private final Rect decorInsets = new Rect();
    /**
     * Only the vertical bits are used in horizontal orientation, and only the absolute horizontal
     * bits in vertical orientation.
     */
    private int gravity = Gravity.START | Gravity.TOP;
    /**
     * Furthest end edge, right or bottom, among laid-out frames; scrollVerticallyBy uses it to
     * bound the scroll range.
     */
    private int totalSize;
    private boolean suppressFocus = false;
    /**
     * While any of inLayout, inScroll or inSelection is true, a focus change does not call
     * scrollToView. inLayout starts true, so focus requests before the first layout pass do not
     * scroll.
     */
    private boolean inLayout = true;
    private boolean inScroll = false;
    private boolean inSelection = false;
    /**
     * alignmentDisabled makes scrollToView skip everything, including the focus-position update.
     * alignEnabled false still updates focusPosition and focus but skips the scroll.
     */
    private boolean alignmentDisabled = false;
    private boolean alignEnabled = true;
    /**
     * A RecyclerView scroll-state value. Dragging or settling sends scrollToView to
     * getNoneAlignedPosition; any other state sends it to getAlignedPosition.
     */
    private int scrollState = 0;
    /**
     * A View focus direction. UP or DOWN suppresses centring in horizontal orientation, LEFT or
     * RIGHT does so in vertical orientation, and -1 matches neither.
     */
    private int focusDirection = -1;


    /**
     * orientation is compared against RecyclerView.HORIZONTAL and RecyclerView.VERTICAL
     * throughout. itemRects starts empty, so the first layout computes every visible frame.
     */
    public MyLayoutManager(MyRecyclerView recyclerView , int orientation) {
        this.recyclerView = recyclerView;
        this.orientation = orientation;
        itemRects = new SparseArray<>();
     }


    /**
     * Returns totalHeight plus the cross-axis extent of the whole lane stack: numRows copies of
     * the view's measured height plus the insets between them. Height 100, numRows 2 and top plus
     * bottom insets of 10 give 200 + 10 = 210; a null view returns totalHeight unchanged.
     */
    private int calculateMeasureHeight(View view, int totalHeight) {
        if (view != null) {
            totalHeight = view.getMeasuredHeight() * numRows + totalHeight
                    + (decorInsets.top + decorInsets.bottom) * (numRows - 1);
        }
        Log.i(TAG, "calculateMeasureHeight: height==" + totalHeight);
        return totalHeight;
    }

    /**
     * Same stack extent as calculateMeasureHeight, but over widths. For a non-null view the sum
     * starts from parentWidth, and totalWidth is returned only for a null view. Width 120, numRows
     * 3 and left plus right insets of 8 give 360 + 16 plus parentWidth.
     */
    private int calculateMeasureWidth(View view, int totalWidth, int parentWidth) {
        if (view != null) {
            totalWidth = view.getMeasuredWidth() * numRows + parentWidth
                    + (decorInsets.left + decorInsets.right) * (numRows - 1);
        }
        Log.i(TAG, "calculateMeasureWidth: width==" + totalWidth);
        return totalWidth;
    }

    @Override
    public boolean canScrollVertically() {
        // scrollVerticallyBy is the only scroll callback this class overrides.
        return orientation == RecyclerView.VERTICAL;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Measures the view and places its frame in unscrolled layout coordinates from its position
     * alone, using this view's measured size for every step, so the frame does not depend on
     * neighbouring children. Throws IllegalArgumentException when position is not below
     * getItemCount().
     */
    private Rect calculateViewSizeByPosition(View view, int position) {
        if (position >= getItemCount()) {
            throw new IllegalArgumentException("position outside of itemCount position is "
                    + position + " itemCount is " + getItemCount());
        }

        Rect rect = new Rect();
        int row, col;
        calculateItemDecorationsForChild(view, decorInsets);
        measureChild(view);
        // Horizontal: position 5 with numRows 2 gives row 2, col 1, the third cell along x and the
        // second along y. Vertical swaps the roles: row 1, col 2, the second cell along x and the
        // third along y.
        if (orientation == RecyclerView.HORIZONTAL) {
            row = position / numRows;
            col = position % numRows;
        } else {
            row = position % numRows;
            col = position / numRows;
        }

        // row always scales the x step and col the y step, each step being measured size plus that
        // axis's insets. With width 200 and no insets, row 2 starts at paddingLeft + 400.
        int left = getPaddingLeft() + row * (view.getMeasuredWidth() + decorInsets.left + decorInsets.right);
        int top = getPaddingTop() + col * (view.getMeasuredHeight() + decorInsets.top + decorInsets.bottom);
        final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        // absolute horizontal gravity bits only (left / right / center)
        final int horizontalGravity = gravity & 0x07;

        // Top gravity when horizontal and left gravity when vertical keep the stack at the padding
        // edge with no shift. The default START | TOP matches both, because START masked this way
        // yields LEFT.
        if ((orientation == RecyclerView.HORIZONTAL && verticalGravity == Gravity.TOP)
                || (orientation == RecyclerView.VERTICAL && horizontalGravity == Gravity.LEFT)) {
        } else if (orientation == RecyclerView.HORIZONTAL && verticalGravity == Gravity.BOTTOM) {
            // Pushes the stack flush to the bottom. With a height of 500 and a stack of 210, every
            // cell moves down 290; the centre cases below move by half, 145.
            top += getHeight() - calculateMeasureHeight(view , 0);
        } else if (orientation == RecyclerView.VERTICAL && horizontalGravity == Gravity.RIGHT) {
            left += getWidth() - calculateMeasureWidth(view , 0 ,0);
         } else if (orientation == RecyclerView.HORIZONTAL && verticalGravity == Gravity.CENTER_VERTICAL) {
            top += (getHeight() - calculateMeasureHeight(view , 0)) / 2;
        } else if (orientation == RecyclerView.VERTICAL && horizontalGravity == Gravity.CENTER_HORIZONTAL) {
            left += (getWidth() - calculateMeasureWidth(view , 0 ,0)) / 2;
        }

        rect.left = left;
        rect.top = top;
        // The frame spans the measured size plus the child's margins, matching the edges later
        // passed to layoutDecoratedWithMargins.
        rect.right = left + view.getMeasuredWidth() + ((RecyclerView.LayoutParams) view.getLayoutParams()).leftMargin +
                     ((RecyclerView.LayoutParams) view.getLayoutParams()).rightMargin ;
        rect.bottom = top + view.getMeasuredHeight() + ((RecyclerView.LayoutParams) view.getLayoutParams()).topMargin +
                      ((RecyclerView.LayoutParams) view.getLayoutParams()).bottomMargin ;

        return rect;
    }

    /**
     * Maps drawing slot i to a child index so that the child at focusPosition is drawn last, on
     * top. With childCount 5 and the focused child at index 1, slots 0 to 4 return 0, 4, 3, 2, 1.
     * With no focused view attached, the order is unchanged.
     */
    int getChildDrawingOrder(RecyclerView recyclerView, int childCount, int i) {
        View view = findViewByPosition(focusPosition);
        if (view == null) {
            return i;
        }

        int position = recyclerView.indexOfChild(view);
         if (i < position) {
            // Less than focused view's index, normal get.
            return i;
        }
        if (i < childCount - 1) {
            // Equal or more than focused view's index, but less than childCount - 1:
            // draw the rest in reverse order.
            return childCount - 1 - i + position;
        }
        // Last one, return focused view index.
        return position;
    }

    /**
     * Space along the scroll axis inside the padding. It bounds the scroll range and is the basis
     * for centring in getAlignedPosition.
     */
    private int getClientSize() {
        return orientation == RecyclerView.HORIZONTAL ?
                (getWidth() - getPaddingLeft()) - getPaddingRight()
                : (getHeight() - getPaddingTop()) - getPaddingBottom();
    }

    /**
     * Scroll-axis end edge including decoration and the child's end margin; getDecoratedStart
     * below is the matching start edge with the start margin subtracted.
     */
    private int getDecoratedEnd(View view) {
        final RecyclerView.LayoutParams layoutParams =
                (RecyclerView.LayoutParams) view.getLayoutParams();
        return orientation == RecyclerView.VERTICAL
                ? getDecoratedBottom(view) + layoutParams.bottomMargin
                : getDecoratedRight(view) + layoutParams.rightMargin;
    }

    private int getDecoratedStart(View view) {
        final RecyclerView.LayoutParams layoutParams =
                (RecyclerView.LayoutParams) view.getLayoutParams();
        return orientation == RecyclerView.VERTICAL
                ? getDecoratedTop(view) - layoutParams.topMargin
                : getDecoratedLeft(view) - layoutParams.leftMargin;
    }

    /**
     * Returns the visible window in unscrolled layout coordinates. The current offset moves the
     * scroll-axis edges, and extraSpace extends only the end. Before the view has a size it falls
     * back to the minimum size. Vertically, with verticalOffset 300, paddingTop 0 and height 800,
     * it spans 300 to 1100.
     */
    private Rect getDisplayRect() {
        Rect rect;
        if (orientation == RecyclerView.HORIZONTAL) {
            rect = new Rect(horizontalOffset - getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + horizontalOffset + (getWidth() > 0 ? getWidth() : getMinimumWidth()) + extraSpace,
                    getPaddingTop() + (getHeight() > 0 ? getHeight() : getMinimumHeight()));
        } else {
            rect = new Rect(getPaddingLeft(), verticalOffset - getPaddingTop(),
                    getPaddingLeft() + (getWidth() > 0 ? getWidth() : getMinimumWidth()),
                    getPaddingTop() + verticalOffset + (getHeight() > 0 ? getHeight() : getMinimumHeight()) + extraSpace);
        }
        return rect;
    }

    /**
     * Returns -1 for a null view, a view without params, or a view marked removed; otherwise
     * returns its layout position.
     */
    private int getPositionByView(View view) {
        if (view == null) {
            return -1;
        }
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        if (params == null || params.isItemRemoved()) {
            // when item removed, the position value can be any value.
            return -1;
        }
        return params.getViewLayoutPosition();
    }

    /**
     * Lays out one position against parentFrame and reports whether it was visible, so callers
     * stop at the first false. A visible view is attached, placed at its frame minus the current
     * offset, may extend totalSize, and has its frame stored in itemRects, reusing any cached
     * Rect. An invisible view goes back to the recycler. A negative position returns false
     * untouched.
     */
    private boolean layoutChild(RecyclerView.Recycler recycler, Rect parentFrame, int checkPos) {

        Log.i(TAG, "layoutChild  start  >>>> fill position  >>>> " + checkPos);
        if (checkPos < 0)
            return false;
        View view = recycler.getViewForPosition(checkPos);

        Rect frame = calculateViewSizeByPosition(view, checkPos);

        if (!Rect.intersects(parentFrame, frame)) {
            recycler.recycleView(view);
            Log.w(TAG, "layoutChild  end  >>>> the view is invisiable no need fill ," + "position  >>>> " + checkPos);
            return false;
        }
        addView(view);

        if (orientation == RecyclerView.HORIZONTAL) {
            layoutDecoratedWithMargins(view, frame.left-horizontalOffset, frame.top,
                    frame.right-horizontalOffset, frame.bottom);
        } else {
            layoutDecoratedWithMargins(view, frame.left , frame.top-verticalOffset,
                    frame.right, frame.bottom-verticalOffset);
        }

        if (this.orientation == RecyclerView.HORIZONTAL) {
            if (frame.right > totalSize)
                totalSize = frame.right;

        } else {
            if (frame.bottom > totalSize)
                totalSize = frame.bottom;

        }
        Rect rect = itemRects.get(checkPos);
        if (rect == null) {
            rect = new Rect();
        }
        rect.set(frame);
        itemRects.put(checkPos, rect);
        Log.w(TAG, "layoutChild  end  >>>> fill position  >>>> " + checkPos);

        return true;
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        Log.v(TAG, "onAdapterChanged to " + newAdapter);
        if (oldAdapter != null) {
            focusDirection = -1;
            horizontalOffset = 0 ;
            verticalOffset = 0 ;
            Log.e(TAG, "discardLayoutInfo  , clear the mItemsRect >>>>>>>>> ");
            itemRects.clear();
            totalSize = 0 ;
            focusPosition = -1;
        }
    }

    /**
     * Measures the child with no limit from the parent on either axis: a fixed width or height in
     * its params becomes an exact size, while wrap or match lets the child choose. Margins and
     * insets are passed as padding so getChildMeasureSpec deducts them.
     */
    private void measureChild(View view) {

        ViewGroup.MarginLayoutParams lp =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        /** decorInsets 仅仅是用来计算Margin , 所以每次 measureChild 都重新设置 , **/
        calculateItemDecorationsForChild(view, decorInsets);
        final int weightedWidth = lp.leftMargin + lp.rightMargin
                + decorInsets.left + decorInsets.right;
        final int weightedHeight = lp.topMargin + lp.bottomMargin
                + decorInsets.top + decorInsets.bottom;

        // This spec has size 0 and mode UNSPECIFIED, and its int value equals the UNSPECIFIED
        // mode. The nested makeMeasureSpec calls below therefore build the same spec, and both
        // orientations measure alike.
        final int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int widthSpec, heightSpec;
        if (orientation == RecyclerView.HORIZONTAL) {
            widthSpec = ViewGroup.getChildMeasureSpec(
                    View.MeasureSpec.makeMeasureSpec(0, unspecified),
                    weightedWidth, lp.width);
            heightSpec = ViewGroup.getChildMeasureSpec(unspecified,
                    weightedHeight, lp.height);

        } else {
            widthSpec = ViewGroup.getChildMeasureSpec(unspecified,
                    weightedWidth, lp.width);
            heightSpec = ViewGroup.getChildMeasureSpec(
                    View.MeasureSpec.makeMeasureSpec(0, unspecified),
                    weightedHeight, lp.height);
        }
        view.measure(widthSpec, heightSpec);

        Log.v(TAG, "measureChild secondarySpec " + Integer.toHexString(unspecified)
                + " widthSpec " + Integer.toHexString(widthSpec)
                + " heightSpec " + Integer.toHexString(heightSpec)
                + " measuredWidth " + view.getMeasuredWidth()
                + " measuredHeight " + view.getMeasuredHeight());

        Log.v(TAG, "child lp width " + lp.width + " height " + lp.height);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

        Log.w(TAG, "layoutChildren start ,  >>>>>>>>>>>>>>>>> ");
        int count = state.getItemCount();

        if (count == 0) {   /** 如果没有 count , 则不需要摆放任何的 childView , 或者 需要将所有的 childView remove and recyle **/
            focusPosition = -1;
            Log.i(TAG, " the item count is empty >>>>>>>>> ");
            removeAndRecycleAllViews(recycler);
            return;
        } else if (focusPosition >= count) {
            // A shrunk adapter pulls focus onto the last item: focus 9 with 6 items becomes 5. An
            // unset focus starts at 0.
            focusPosition = count - 1;
        } else if (focusPosition == -1 && count > 0) {
            focusPosition = 0;
        }

        if (getChildCount() == 0 && state.isPreLayout()) {
            // Nothing to lay out in pre-layout when there are no children.
            /** 如果 childCount = 0  , 没有必要保存 , 已经没有意义了 , 保留的 focusPosition 也是无用的  **/

            return;
        }

        inLayout = true;
        if (cellWidth == -1 || cellHeight == -1 ) {
            View child = getChildAt(0) ;
            if (child == null) {
                cellWidth = 100;
                cellHeight = 300 ;
            } else {
                cellWidth = 100;
                cellHeight = 300 ;

            }
        }

        // Scrapping first lets layoutChild take back the same views from the recycler for
        // positions that stay visible.
        detachAndScrapAttachedViews(recycler);
        int size = state.getItemCount();
        int focusPos = this.focusPosition;

        /**
         * focusPosition is used not only cache the state , but also sign which position directly adjacently to reference
         * To put each item , use the focusPosition as reference , not before or after , right or left
         */

        Rect mParentRect = getDisplayRect();

        // Both walks start at the focus position, so layout reaches only items connected to it,
        // and each walk ends at the first position outside the window. If the focus item itself is
        // outside, the backward walk ends at once.
        for (int i = focusPos ; i >= 0 ; i --) {
            if (!layoutChild(recycler , mParentRect ,(i))) {
                break;
            }
        }

        for (int i = focusPos + 1 ; i < size ; i++) {
            if (!layoutChild(recycler , mParentRect , (i))) {
                break;
            }
        }

        // Give the focus back to the view at the focus position.
        if (focusPos != -1) {
            // Focus moves to the child only when the RecyclerView already holds focus, so a layout
            // pass does not pull focus into a list that lacked it.
            View child = findViewByPosition(focusPos);
            if (child != null) {
                if (recyclerView.hasFocus() && !child.hasFocus()) {
                    /**
                     * 只要一个 itemView 获取了焦点 , 则 recyclerView 就不会获取焦点 .
                     */
                    child.requestFocus();
                }
            }
        }
        // Cleared only after the focus hand-off above, so the requestFocus there does not reach
        // scrollToView through onRequestChildFocus.
        inLayout = false;

        Log.w(TAG , "layoutChildren finish ," + "then getClient size  >>>> "+getClientSize() + " >>>> mTotalSize >>>> " + totalSize);
    }




    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        Log.e(TAG , " do  onMeasure again>>>>>>>>> ");
        super.onMeasure(recycler, state, widthSpec, heightSpec);
    }

    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        Log.e(TAG , "onRequestChildFocus >>>>>>>>> ");

        // if suppress flag is set, suppress the focus.
        if (suppressFocus) {
            return true;
        }

        // A local that hides the field and is used only for the NO_POSITION check; the field is
        // updated inside scrollToView.
        int focusPosition = getPosition(child);
        if (focusPosition == RecyclerView.NO_POSITION) {
            Log.d(TAG, "onRequestChildFocus: getPosition error.");
            return true;
        }

        Log.i(TAG, "mInLayout >>>> " + inLayout + " >>> mInSelection >>> " + inSelection + " >>> mInScroll >>> " + inScroll);

        if (!(inLayout || inSelection || inScroll)) {   /** inSelection 表示设置焦点的滚动操作*/
            Log.d(TAG, "onRequestChildFocus: call scrollToView.");
            scrollToView(child);

        }
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        Log.e(TAG , "scrollVerticallyBy >>>> " + dy );
        if (dy == 0 || getChildCount() == 0) {
            return 0;
        }

        inScroll = true;

        // Both orientations compute the same range: how far totalSize extends past one viewport.
        // Content shorter than the viewport gives a negative value, clamped to 0.
        int maxScrollSpace = (orientation == RecyclerView.HORIZONTAL ? totalSize - getClientSize(): totalSize - getClientSize());

        if (maxScrollSpace <= 0)
            maxScrollSpace = 0;

        int realOffset = dy ;
        // Scrolling past the top is cut to land exactly at 0: verticalOffset 30 with dy -50
        // applies -30.
        if (verticalOffset + dy < 0) {
            realOffset = Math.abs(dy) > verticalOffset ? -verticalOffset : dy - verticalOffset;
        } else if (itemRects.size() < getItemCount() || verticalOffset + dy <= maxScrollSpace){
            // Taken while some items still lack a cached frame, since totalSize may still grow, or
            // when dy stays in range. Otherwise the end is clamped: totalSize 2000 and client 800
            // give a limit of 1200, so from verticalOffset 1150 a dy of 100 applies only 50.
            realOffset = dy;
        } else {
            realOffset = maxScrollSpace - verticalOffset;
        }

        Log.d(TAG, "scrollVerticallyBy: dy=" + dy + "=realOffset=" + realOffset + "=VerticalOffset=" + verticalOffset + "=maxScrollSpace=" + maxScrollSpace);

        // 1, preLayout ignored as items are not necessarily at there final position.
        // 2, verticalOffset == 0 and dy < 0: at the top already, no need to fill start.
        if ((verticalOffset == 0 && dy < 0) || state.isPreLayout()) {
            verticalOffset += realOffset;
            offsetChildrenPrimary(-realOffset);
            inScroll = false;
            Log.i(TAG , " >>>>>> scrollVerticallyBy >>>>  finish");
            return realOffset;
        }

        int childCount = getChildCount();
        Log.e(TAG, "recycleByScrollState >>>> " + childCount);
        int scrollPosition = RecyclerView.NO_POSITION;

        // Holds child indices, not adapter positions, of children whose cached frames miss the
        // shifted window.
        List<Integer> mAppearedItems = new ArrayList<>();

        // The window is the one after this scroll (offset by realOffset), so recycling, fillEnd
        // and fillStart cover the strip the scroll uncovers. New views are laid out at frame minus
        // the old offset, and the shared offsetChildrenPrimary at the end then moves old and new
        // children together.
        Rect mParentRect = getDisplayRect();
        mParentRect.offset(0, realOffset);

        // The scan order decides the list order: ascending child indices when moving down,
        // descending when moving up.
        if (dy >= 0) {
            for (int i = 0; i<childCount; i++) {
                View view = getChildAt(i);
                scrollPosition = getPositionByView(view);

                Rect mFrame = itemRects.get(scrollPosition);

                /**  判断显示区域与  mFrame 是否相交 **/
                if (!Rect.intersects(mParentRect , mFrame)) {
                    mAppearedItems.add(i);
                }
            }
        } else {
            for (int i = childCount - 1 ; i >= 0 ; i --) {
                View view = getChildAt(i);
                scrollPosition = getPositionByView(view);

                Rect mFrame = itemRects.get(scrollPosition);

                /**  判断显示区域与  mFrame 是否相交 **/
                if (!Rect.intersects(mParentRect , mFrame)) {
                    mAppearedItems.add(i);
                }
            }
        }

        // Removal goes from the highest child index down, so indices not yet removed stay valid.
        // That means list order after the upward scan and reverse list order after the downward
        // scan.
        if (mAppearedItems.size() > 0) {
            int size = mAppearedItems.size();
            Log.d(TAG, "recycleChildren: ===recycle " + size + " items.");
            if (dy < 0) {
                for (int i = 0 ; i < size ; i ++) {
                    int position = mAppearedItems.get(i);
                    Log.i(TAG, "recycleChildren >>>> position >>>> " + (position));
                    removeAndRecycleViewAt(position , recycler);
                }
            } else {
                for (int i = size - 1 ; i >= 0 ; i -- ) {
                    int position = mAppearedItems.get(i);
                    Log.i(TAG, "recycleChildren >>>> position >>>> " + (position));
                    removeAndRecycleViewAt(position , recycler);
                }
            }
        }

        if(dy>0){// fill the items coming in at the end

            // Filling resumes after the adapter position of the last attached child, which relies
            // on children staying in ascending position order.
            int childStartPos = getChildCount();
            int beginPos = childStartPos;
            if (childStartPos > 0) {
                View lastChild = getChildAt(childStartPos - 1);
                beginPos = getPositionByView(lastChild);
            }
            beginPos += 1;

            Log.d(TAG, "fillEnd: beginPos=" + beginPos);

            int count = getItemCount();
            int rectCount ;

            // A cached frame outside the window is skipped and the loop goes on. A newly computed
            // frame outside the window ends the loop.
            for (int i = beginPos; i < count ; i++) {
                rectCount = itemRects.size();
                Rect mFrame = itemRects.get(i);

                // A cached frame is reused only when i is also below the cache size. The view is
                // measured here because the frame computation, which would measure it, is skipped.
                if (mFrame != null && i < rectCount) {
                    // The frame is already known, reuse it.

                     if (Rect.intersects(mParentRect , mFrame)) {
                         /** 判断显示区域与 mFrame 相交 **/
                        View view = recycler.getViewForPosition(i);
                         Log.i(TAG, "fillEnd >>>>>>>>> measureChild  >>>>> " + (i));
                         measureChild(view);
                         addView(view);
                         if (orientation == RecyclerView.HORIZONTAL) {
                             layoutDecoratedWithMargins(view, mFrame.left-horizontalOffset, mFrame.top,
                                     mFrame.right-horizontalOffset, mFrame.bottom);
                         } else {
                             layoutDecoratedWithMargins(view, mFrame.left, mFrame.top-verticalOffset,
                                     mFrame.right, mFrame.bottom-verticalOffset);
                         }
                         Log.d(TAG, "fillEnd: scroll down/right recycle=i=" + i
                                        + "=rectCount=" + rectCount
                                          );
                    }

                } else if (rectCount < count) {
                    // The frame has not been calculated yet.

                    Log.w(TAG, "fillEnd >>>> calculateViewSizeByPosition >>>> " + i);

                    View view = recycler.getViewForPosition(i);

                    // Computing the frame also measures the view, so it can be added and laid out
                    // directly. totalSize is then set to this frame's end edge.
                    Rect frame = calculateViewSizeByPosition(view, i);
                    if (!Rect.intersects(mParentRect, frame)) {

                        /**
                         * The parentRect 与  frame 不相交 或者不想交的话 , 则不需要填充
                         */

                        recycler.recycleView(view);
                        Log.w(TAG, "fillEnd >>>> the view is not invisiable , so reycle and stop the looper  >>>> " + i);
                        break;
                     }

                    Log.w(TAG, "fillEnd >>>> addView >>>> " + i);
                    addView(view);

                    if (orientation == RecyclerView.HORIZONTAL) {
                        layoutDecoratedWithMargins(view, frame.left-horizontalOffset, frame.top,
                                frame.right-horizontalOffset, frame.bottom);
                        totalSize = frame.right;
                    } else {
                        layoutDecoratedWithMargins(view, frame.left, frame.top-verticalOffset,
                                frame.right, frame.bottom-verticalOffset);
                        totalSize = frame.bottom;
                    }
                    Log.e(TAG , "fillEnd , put rect to mItemsRect >>>> " + i);
                    // Caching the frame lets later scrolls re-add this position from its stored
                    // rect and lets the recycle scan find it.
                    itemRects.put(i, frame);

                    Log.d(TAG, "fillEnd: scroll down/right new item=i=" + i + "=rectCount=" + rectCount);
                } else {
                    Log.w(TAG, "fillEnd >>>>  has other condition>>>>  ????????????????? " + i);
                }

            }

        } else if (dy < 0) { // fill the items coming in at the start

            // The walk goes down from the first attached child's position; that child already
            // exists and is skipped by the findViewByPosition check.
            int endPos = this.getPositionByView(getChildAt(0));
            mParentRect = getDisplayRect();
            mParentRect.offset(0, realOffset);

            for (int i = endPos ; i >= 0 ; i--) {
                Log.w(TAG, "fillStart >>>> " + endPos + " >>>>>>>> current check index >>>>>  " + i);
                Rect mFrame = itemRects.get(i);
                // A position with no cached frame goes through layoutChild, which appends it to
                // the child list and caches its frame. The walk continues whether or not that
                // position was visible.
                if (null == mFrame) {
                    Log.w(TAG , "frame >>>> == null  >>>> current >>>> " + i);
                    layoutChild(recycler , mParentRect , i);
                    continue;
                }

                // The first cached frame that misses the window ends the walk.
                if (!Rect.intersects(mParentRect , mFrame)) {
                    Log.w(TAG, "fillStart >>>>  has other condition>>>>  ????????????????? " + i);
                    break;
                }

                Log.w(TAG, "frame >>>> != null >>>> " + i);

                if (findViewByPosition(i) != null) {
                    Log.d(TAG, "fillStart: view is exist at i=" + i);
                    continue;
                }

                View view = recycler.getViewForPosition(i);

                 measureChild(view);

                // Index 0 keeps attached children in ascending position order, which the recycle
                // scan and the fillEnd start lookup depend on.
                addView(view,0);

                if (orientation == RecyclerView.HORIZONTAL) {
                    layoutDecoratedWithMargins(view, mFrame.left-horizontalOffset, mFrame.top,
                            mFrame.right-horizontalOffset, mFrame.bottom);
                } else {
                    layoutDecoratedWithMargins(view, mFrame.left, mFrame.top-verticalOffset,
                            mFrame.right, mFrame.bottom-verticalOffset);
                }
                Log.d(TAG, "fillStart: scroll up/left recycle=i=" + i
                        + "=frame=" + mFrame.toString()
                        + "=mVerticalOffset=" + verticalOffset);
            }

            Log.d(TAG, "fillStart: endPos=" + endPos);
        }

        // Offset and children move by the applied amount in opposite senses: scrolling down 40
        // adds 40 to verticalOffset and moves every child up 40. Views added above at frame minus
        // the old offset thus end at frame minus the new offset.
        verticalOffset += realOffset;
        offsetChildrenPrimary(-realOffset);

        inScroll = false;

        Log.i(TAG , " >>>>>> scrollVerticallyBy >>>>  finish");

        return realOffset;
    }

    /**
     * Records the child's position as the new focus and gives the child focus if the RecyclerView
     * holds it. Then it scrolls by the amount from getAlignedPosition or getNoneAlignedPosition:
     * during layout the children are shifted directly, otherwise smoothScrollBy animates along the
     * scroll axis. Returns true on every path.
     */
    private boolean scrollToView(View child) {
        if (alignmentDisabled)
            return true;
        if (child == null) {
            return true;
        }
        int position = getPositionByView(child);
        Log.d(TAG, "scrollToView: newFocusPosition=" + position + "=mFocusPosition=" + focusPosition);
        if (position != focusPosition) {
            focusPosition = position;
            if (!inLayout) {
            }
        }
        if (!child.hasFocus() && recyclerView.hasFocus()) {
            child.requestFocus();
        }
        if (!alignEnabled) {
            return true;
        }
        int scrollPrimary = 0;
        final int[] offsets = scrollOffsets;
        boolean scrolled = false;
        // getNoneAlignedPosition is used here, but it scrolls only while dragging, so a settling
        // state gives no scroll.
        if (scrollState != RecyclerView.SCROLL_STATE_DRAGGING
                && scrollState != RecyclerView.SCROLL_STATE_SETTLING) {
            scrolled = getAlignedPosition(child, offsets);
        } else {
            scrolled = getNoneAlignedPosition(child, offsets);
        }
        if (scrolled) {
            scrollPrimary = scrollOffsets[0]; // only scroll primary
        }
        if (scrollPrimary == 0) {
            return true;
        }
        if (inLayout) {
            offsetChildrenPrimary(-scrollPrimary);
        } else {
            int scrollHorizontally = (orientation == RecyclerView.VERTICAL) ? 0 : scrollPrimary;
            int scrollVertically = (orientation == RecyclerView.VERTICAL) ? scrollPrimary : 0;
            recyclerView.smoothScrollBy(scrollHorizontally, scrollVertically);
        }
        return true;
    }

    /**
     * Computes the scroll that puts the child's centre at the centre of the client area and writes
     * it to both slots of offsets. Returns false when that amount is 0 or focus moved across the
     * scroll axis. Vertically, top 700, height 200, client 1000 and paddingTop 0 give 800 - 500 =
     * 300.
     */
    private boolean getAlignedPosition(View child, int[] offsets) {
        boolean needScroll = true;
        Rect r = new Rect();
        child.getGlobalVisibleRect(r);
        boolean isOutScreen = true;
        final int clientSize = getClientSize();

        if (orientation == RecyclerView.HORIZONTAL) {
            // Uses the on-screen visible rect. The test is false only when that rect starts at or
            // after the midpoint and ends at or before it.
            isOutScreen = (r.right > clientSize / 2) || (r.left < clientSize / 2);
        } else {
            isOutScreen = (r.top < clientSize / 2) || (r.bottom > clientSize / 2);
        }
        if(!isOutScreen) {
            Log.d(TAG, "getAlignedPosition: is not over half screen.");
            return false;
        }
        int scrollPrimary = 0;
        if (orientation == RecyclerView.HORIZONTAL) {
            if (focusDirection == View.FOCUS_UP
                    || focusDirection == View.FOCUS_DOWN) {
                needScroll = false;
            }
            if (needScroll) {
                int left = (child.getLeft() + child.getWidth() / 2) - (getClientSize() / 2);
                scrollPrimary = left - getPaddingLeft();
            }
        } else {
            if (focusDirection == View.FOCUS_LEFT
                    || focusDirection == View.FOCUS_RIGHT) {
                needScroll = false;
            }
            if (needScroll) {
                int top = (child.getTop() + child.getHeight() / 2);
                int anchor = top - (getClientSize() / 2);
                scrollPrimary = anchor - getPaddingTop();
            }
        }
        Log.d(TAG, "getAlignedPosition: scrollPrimary=" + scrollPrimary);
        if (scrollPrimary != 0) {
            offsets[0] = scrollPrimary;
            offsets[1] = scrollPrimary;
            return true;
        }
        return false;
    }

    /**
     * Computes the smallest scroll that brings a hidden or partly hidden child fully inside the
     * padded client area: negative when its start lies before the start padding, positive when its
     * end passes the end. With paddingTop 20 and client 800 the limit is 820, so a child ending at
     * 900 gives 80.
     */
    private boolean getNoneAlignedPosition(View child, int[] offsets) {
        int scrollPrimary = 0;
        {
            boolean willScroll = false;
            Rect rect = new Rect();
            boolean visible = child.getGlobalVisibleRect(rect);
            if (!visible) {
                willScroll = true;
            } else {
                // check if item is partly hidden.
                if ((orientation == RecyclerView.HORIZONTAL && rect.width() < child.getWidth())
                        || (orientation == RecyclerView.VERTICAL && rect.height()
                        < child.getHeight())) {
                    willScroll = true;
                }
            }
            if (!willScroll) {
                Log.d(TAG, "getNoneAlignedPosition: child is visible.");
                return false;
            }
        }
        // Even a hidden child gives no scroll unless the state is dragging.
        if (scrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
            return false;
        }
        int start = getDecoratedStart(child);
        int end = getDecoratedEnd(child);
        int paddingStart = (orientation == RecyclerView.HORIZONTAL)
                ? getPaddingLeft() : getPaddingTop();
        int paddingEnd = paddingStart + getClientSize();
        View refView = null;
        View firstView = null;
        View lastView = null;
        if (start < paddingStart) {
            firstView = child;
        } else if (end > paddingEnd) {
            lastView = child;
        }
        if (firstView != null) {
            refView = firstView;
            scrollPrimary = getDecoratedStart(refView) - paddingStart;
        } else if (lastView != null) {
            refView = lastView;
            scrollPrimary = getDecoratedEnd(refView) - paddingEnd;
        }
        Log.d(TAG, "getNoneAlignedPosition: scrollPrimary=" + scrollPrimary);
        if (scrollPrimary != 0) {
            offsets[0] = scrollPrimary;
            offsets[1] = scrollPrimary;
            return true;
        }
        return false;
    }

    /**
     * Moves every attached child along the scroll axis by increment, without changing
     * verticalOffset or the frame cache. Callers negate the scroll amount so content moves
     * opposite to the scroll.
     */
    private void offsetChildrenPrimary(int increment) {
        final int childCount = getChildCount();
        if (orientation == RecyclerView.VERTICAL) {
            for (int i = 0; i < childCount; i++) {
                final View view = getChildAt(i);
                view.offsetTopAndBottom(increment);
            }
        } else {
            for (int i = 0; i < childCount; i++) {
                final View view = getChildAt(i);
                view.offsetLeftAndRight(increment);
            }
        }
    }

    /**
     * Changes how positions map to lanes for frames computed afterwards; frames already in
     * itemRects are not recomputed by this call. The value must be at least 1.
     */
    void setNumRows(int numRows) {
        this.numRows = numRows;
    }

}
