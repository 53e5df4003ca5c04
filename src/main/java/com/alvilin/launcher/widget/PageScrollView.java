/*
 * A horizontal scroll view for launcher pages that replaces the stock D-pad focus search with a
 * geometric one over its focusable descendants. Key presses go through executeKeyEvent and
 * arrowScroll to the vertical or horizontal finders, which share findOptionalViews and
 * besideInDirection. Vertical moves record up/down pairings so a move can be retraced, and the
 * last vertical direction, static across instances, breaks ties in horizontal searches. Horizontal
 * moves scroll so the target sits at least 200 px inside either edge. During touch, EdgeJudge
 * decides whether moves at a scroll edge are reported as not consumed, and every smooth scroll
 * uses a reflected-in scroller with a 350 ms duration.
 */
package com.alvilin.launcher.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;

import com.alvilin.base.util.CollectionUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageScrollView extends HorizontalScrollView {
	private static final String TAG = "PageScrollView";
	/**
	 * Static, so a vertical move in one instance changes tie-breaking in every instance. FOCUS_UP
	 * favours the smallest window y and FOCUS_DOWN the largest.
	 */
	private static int sLastVerticalDirection = FOCUS_UP;
	/**
	 * Maps a view to the view an up move last reached from it; mDownFocusMap does the same for
	 * down moves. Both are filled by recordLastFocusChange and emptied by reset.
	 */
	private Map<View, View> mUpFocusMap = new HashMap<View, View>();
	private Map<View, View> mDownFocusMap = new HashMap<View, View>();
	private ViewGroup mStatus;
	private PageLayout mPageLayout;
	/**
	 * Read only when a left move finds no candidate: at index 0 that key press is still reported
	 * handled.
	 */
	private int mIndex = -1;
	private EdgeJudge mEdgeJudge = new EdgeJudge();
	private DurationScroller scroller = null;

	public PageScrollView(Context context) {
		this(context, null);
	}

	public PageScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressWarnings("deprecation")
	public PageScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setLayerType(View.LAYER_TYPE_NONE, null);
		initView();
	}

	private void initView() {
		setWillNotDraw(true);
		setSmoothScrollingEnabled(true);
		// Installs the custom scroller, so smoothScrollTo and smoothScrollBy run for 350 ms
		// whatever duration they request.
		setScrollerTime(350);
	}
	
	public void setIndex(int index) {
		mIndex = index;
	}
	
	public void setPageLayout(PageLayout pageLayout) {
		mPageLayout = pageLayout;
	}
	
	/**
	 * Drops all remembered up/down pairings; the scroll back to 0 happens only outside touch mode.
	 */
	public void reset() {
		mUpFocusMap.clear();
		mDownFocusMap.clear();
		if (!isInTouchMode()) {
			scroll(0);
		}
	}
	
	/**
	 * Returns false and starts nothing when already at x, so callers can tell whether a scroll
	 * began.
	 */
	boolean scroll(int x) {
		if (x != getScrollX()) {
			smoothScrollTo(x, 0);
			return true;
		}
		return false;
	}
	
	/**
	 * Requires setPageLayout to have been called; focuses the page layout's first child, if any.
	 */
	public boolean requestInitFocus() {
		if (mPageLayout.getChildCount() > 0) {
			return mPageLayout.getChildAt(0).requestFocus();
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
		    // Re-arming on each down starts the edge judgement fresh for every gesture.
		    mEdgeJudge.arm();
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// super runs first, so the view still scrolls even when the move is reported as not
		// consumed. Other events report what super did, so a down it takes brings the moves.
		boolean consumed = super.onTouchEvent(ev);
		// Trace at an edge: the first move gives moveCount 1 and stays consumed; the second gives
		// 2 and is reported not consumed. Later moves stay not consumed only while the previous
		// check still found an edge.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
		    // 边缘检测成立时不消费该事件
		    return !mEdgeJudge.checkEdge();
		}
		
		return consumed;
	}
	
	/**
	 * 相对滑动幅度判断,
	 * 比如在首页左边界，这时候左滑还要执行滑动操作，则认为不是上下滑动，改为横滑；否则就是原来的上下滑动
	 */
	private class EdgeJudge {
		// 进入检测状态，直到状态改变或者滑动指定次数
		boolean armed;
		int moveCount;
		
		/**
		 * 移动过程中没有被改变，即依然在左（右）边界，认为进入了横滑状态<br>
		 * 移动一定次数之后，检查结束
		 */
		public boolean checkEdge() {
			// The edge result stored here is the one the next move reads, so the move that leaves
			// the edge is still judged by the old state.
			if (!armed)
				return false;
			
			armed = isAtEdge();
			if (++moveCount > 1)
				return true;
			
			return false;
		}
		
		/**
		 * 初始状态改变，开始判断
		 */
		public void arm() {
			armed = isAtEdge();
			moveCount = 0;
		}
		
		/**
		 * 滑动到边界
		 */
		private boolean isAtEdge() {
			// firstWidth is the page layout's content width. Example: content 2000, view 1000,
			// scrollX 1000 gives 1000 + 1000 >= 2000, so it counts as the right edge. Before
			// layout, zero sizes count as not at an edge.
			int firstWidth = mPageLayout.getWidth();
			int pageWidth = PageScrollView.this.getWidth();
			if (firstWidth <= 0 || pageWidth <= 0)
				return false;
			
			int scrollX = PageScrollView.this.getScrollX();
			if (scrollX == 0 || scrollX + pageWidth >= firstWidth)
				return true;
			
			return false;
		}
	}
	
	@Override
	protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
		// Focus entering from outside is only accepted for horizontal directions; up and down
		// return false, so focus is not taken.
		switch (direction) {
		case FOCUS_LEFT:
		case FOCUS_BACKWARD:
			return findHorizontalFocusFromEdge(FOCUS_LEFT);

		case FOCUS_RIGHT:
		case FOCUS_FORWARD:
			return findHorizontalFocusFromEdge(FOCUS_RIGHT);
		}
		return false;
	}

	@Override
	public boolean arrowScroll(int direction) {
		// Each search starts from the currently focused descendant; a null focus makes
		// findOptionalViews return null, so nothing is found.
		switch (direction) {
		case FOCUS_RIGHT:
		case FOCUS_FORWARD:
			return findHorizontalFocus(findFocus(), FOCUS_RIGHT);

		case FOCUS_LEFT:
		case FOCUS_BACKWARD:
			return findHorizontalFocus(findFocus(), FOCUS_LEFT);

		case FOCUS_DOWN:
			return findVerticalFocus(findFocus(), direction);

		case FOCUS_UP:
			return findVerticalFocus(findFocus(), direction);

		default:
			return false;
		}
	}
	
	@Override
	public boolean executeKeyEvent(KeyEvent event) {
		boolean handled = false;
		// Only key-down presses without Alt are routed to arrowScroll. Everything else, including
		// presses that move nothing, falls through to the superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_UP:
				if (!event.isAltPressed()) {
					handled = arrowScroll(FOCUS_UP);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (!event.isAltPressed()) {
					handled = arrowScroll(FOCUS_DOWN);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (!event.isAltPressed()) {
					handled = arrowScroll(FOCUS_LEFT);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (!event.isAltPressed()) {
					handled = arrowScroll(FOCUS_RIGHT);
				}
				break;
			}
		}
		return handled || super.executeKeyEvent(event);
	}
	
	// 垂直方向上的焦点逻辑
	private boolean findVerticalFocus(View currentFocus, int direction) {
		View nextFocus = null;
		if (direction == View.FOCUS_UP) {
			nextFocus = mUpFocusMap.get(currentFocus);
		} else if (direction == View.FOCUS_DOWN) {
			nextFocus = mDownFocusMap.get(currentFocus);
		}
		
		// Stored even when no move happens, so a failed vertical press still changes later
		// horizontal tie-breaking.
		sLastVerticalDirection = direction;
		// A remembered pairing beats geometry, so down then up returns to the exact starting view.
		if (nextFocus != null) {
			recordLastFocusChange(direction, currentFocus, nextFocus);
			return nextFocus.requestFocus();
		}
		
		List<View> optionalViews = findOptionalViews(currentFocus, direction);
		if (CollectionUtil.isEmpty(optionalViews)) {
			return false;
		} else if (optionalViews.size() == 1) {
			View view = optionalViews.get(0);
			if (view != null) {
				recordLastFocusChange(direction, currentFocus, view);
				return view.requestFocus(direction);
			}
		} else {
			// Takes the first non-null candidate in getFocusables order, not the nearest one.
			for (View view : optionalViews) {
				if (view != null) {
					recordLastFocusChange(direction, currentFocus, view);
					return view.requestFocus(direction);
				}
			}
		}
		return false;
	}

	/**
	 * Records both directions. After moving down from A to B, up from B gives A and down from A
	 * gives B again; newer moves overwrite older entries.
	 */
	private void recordLastFocusChange(int direction, View previousFocus, View newFocus) {
		if (direction == View.FOCUS_UP) {
			mDownFocusMap.put(newFocus, previousFocus);
			mUpFocusMap.put(previousFocus, newFocus);
		} else if (direction == View.FOCUS_DOWN) {
			mUpFocusMap.put(newFocus, previousFocus);
			mDownFocusMap.put(previousFocus, newFocus);
		}
	}

	private boolean findHorizontalFocus(View currentFocus, int direction) {
		List<View> views = findOptionalViews(currentFocus, direction);
		if (CollectionUtil.isEmpty(views)) {
			// Reporting true at page index 0 consumes the left press, so focus stays put instead
			// of the event falling back to the superclass.
			if (direction == FOCUS_LEFT && mIndex == 0) {
				return true;
			} else {
				return false;
			}
		}
		
		View focusView = null;
		if (views.size() == 1) {
		    focusView = views.get(0);
		    if (focusView != null) {
		        return sendFocus(focusView);
		    }
		    return false;
		}
		
		// Example: candidates at window y 100 and 300 with last direction down; the start value is
		// MIN_VALUE, 100 wins first, then 300 replaces it.
		int value = sLastVerticalDirection == FOCUS_UP ?
				Integer.MAX_VALUE : Integer.MIN_VALUE;
		int[] location = new int[2];
		
		for (View view : views) {
			if (view == null) {
				continue;
			}
			view.getLocationInWindow(location);
			if ((sLastVerticalDirection == FOCUS_UP
					&& location[1] < value)
					|| (sLastVerticalDirection == FOCUS_DOWN
					&& location[1] > value)) {
				value = location[1];
				focusView = view;
			}
		}
		if (focusView != null) {
			return sendFocus(focusView);
		} else {
			return false;
		}
	}

	/**
	 * Scrolls before requesting focus, using the overridden delta with its 200 px margins rather
	 * than the superclass's own.
	 */
	private boolean sendFocus(View focusView){
	    Rect rect = new Rect();
	    focusView.getDrawingRect(rect);
	    offsetDescendantRectToMyCoords(focusView, rect);
	    int scrollDelta = computeScrollDeltaToGetChildRectOnScreen(rect);
	    doScrollX(scrollDelta);
	    return focusView.requestFocus();
	}
	
	private boolean findHorizontalFocusFromEdge(int direction) {
		if (direction != FOCUS_LEFT && direction != FOCUS_RIGHT) {
			return false;
		}
		
		List<View> focusables = getFocusables(direction);
		if (CollectionUtil.isEmpty(focusables)) {
			return false;
		}
		
		View focusView = null;
		// Moving right picks the smallest left x, the leftmost view; moving left picks the largest
		// right edge. focusY starts at the extreme that any real y will beat.
		int value = direction == FOCUS_RIGHT ?
				Integer.MAX_VALUE : Integer.MIN_VALUE;
		int focusY = sLastVerticalDirection == FOCUS_UP ?
				Integer.MAX_VALUE : Integer.MIN_VALUE;
		int[] location = new int[2];
		for (View view : focusables) {
			if (view == null) {
				continue;
			}
			view.getLocationInWindow(location);
			final int width = view.getWidth();
			switch (direction) {
			case FOCUS_LEFT:
				// Entering while moving left picks the view whose right edge is furthest right.
				// Equal edges are broken by the last vertical direction, with focusY holding the
				// chosen view's window y.
				if (location[0] + width > value) {
					value = location[0] + width;
					focusY = location[1];
					focusView = view;
				} else if (location[0] + view.getWidth() == value
						&& ((sLastVerticalDirection == FOCUS_UP
						&& location[1] < focusY)
						|| (sLastVerticalDirection == FOCUS_DOWN
						&& location[1] > focusY))) {
					focusY = location[1];
					focusView = view;
				}
				break;
			case FOCUS_RIGHT:
				if (location[0] < value) {
					value = location[0];
					focusY = location[1];
					focusView = view;
				} else if (location[0] == value
						&& ((sLastVerticalDirection == FOCUS_UP
						&& location[1] < focusY)
						|| (sLastVerticalDirection == FOCUS_DOWN
						&& location[1] > focusY))) {
					focusY = location[1];
					focusView = view;
				}
				break;
			}
		}
		if (focusView != null) {
			return focusView.requestFocus();
		}
		return false;
	}
	
	/**
	 * Both rectangles are converted to this view's coordinates before comparing. Returns null for
	 * no current focus or no focusables, and an empty list when nothing lies beside the focus.
	 */
	private List<View> findOptionalViews(View currentFocus, int direction) {
		if (currentFocus == null) {
			return null;
		}
		List<View> focusables = getFocusables(direction);
		if (CollectionUtil.isEmpty(focusables)) {
			return null;
		}
		
		List<View> result = new ArrayList<View>();
		Rect focusedRect = new Rect();
		currentFocus.getDrawingRect(focusedRect);
		offsetDescendantRectToMyCoords(currentFocus, focusedRect);
		Rect rect2 = new Rect();
		for (View view : focusables) {
			if (view != null && view != currentFocus) {
				view.getDrawingRect(rect2);
				offsetDescendantRectToMyCoords(view, rect2);
				// The probe is shifted by half of PageView.ITEM_VIEW_STANDARD_SIDE_LENGTH, so only
				// views overlapping that shifted copy count as neighbours.
				if (besideInDirection(focusedRect, rect2, direction, PageView.ITEM_VIEW_STANDARD_SIDE_LENGTH / 2)) {
					result.add(view);
				}
			}
		}
		return result;
	}

	/**
	 * Tests strict overlap of rect2 with rect1 shifted by dy toward direction. Example: rect1 x
	 * 0..100, dy 50, right gives 50..150; a view at 100..200 overlaps on 100..150, but one at
	 * 150..250 only touches and is rejected.
	 */
	private boolean besideInDirection(Rect rect1, Rect rect2, int direction, int dy) {
		Rect rect = new Rect(rect1);
		switch (direction) {
		case FOCUS_LEFT:
			rect.left -= dy;
			rect.right -= dy;
			break;
		case FOCUS_RIGHT:
			rect.left += dy;
			rect.right += dy;
			break;
		case FOCUS_UP:
			rect.top -= dy;
			rect.bottom -= dy;
			break;
		case FOCUS_DOWN:
			rect.top += dy;
			rect.bottom += dy;
			break;
		default:
			return false;
		}

		final int startX = Math.max(rect.left, rect2.left);
		final int startY = Math.max(rect.top, rect2.top);
		final int endX = Math.min(rect.right, rect2.right);
		final int endY = Math.min(rect.bottom, rect2.bottom);

		return startX < endX && endY > startY;
	}

	/**
	 * A zero delta starts no scroll.
	 */
	private void doScrollX(int scrollDelta) {
		if (scrollDelta != 0) {
            if (isSmoothScrollingEnabled()) {
                smoothScrollBy(scrollDelta, 0);
            } else {
                scrollBy(scrollDelta, 0);
            }
        }
	}

	@Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        if (getChildCount() == 0) {
            return 0;
        }

        int width = getWidth();
        int screenLeft = getScrollX();
        // The visible band is shrunk by 200 px on each side. Example: width 1000, scrollX 0, no
        // fading edge gives a band of 200..800.
        int screenRight = screenLeft + width - 200;
        screenLeft += 200;
        int fadingEdge = getHorizontalFadingEdgeLength();
        
        // The fading-edge inset is skipped when the rect touches the start or end of the content.
        if (rect.left > 0) {
            screenLeft += fadingEdge;
        }
        if (rect.right < getChildAt(0).getWidth()) {
            screenRight -= fadingEdge;
        }

        return computeScrollDeltaNormal(width, screenLeft, screenRight, rect);
    }

    /**
     * Example: rect 700..900 in band 200..800 ends past the right and starts inside, so delta =
     * 900 - 800 = 100, capped so the content's right edge does not pass screenRight. Moving left
     * is capped at -getScrollX() so scrollX stays at or above 0.
     */
    private int computeScrollDeltaNormal(int width, int screenLeft, int screenRight, Rect rect) {
    	int scrollDelta = 0;
        if (rect.right > screenRight && rect.left > screenLeft) {
            if (rect.width() > width) {
                scrollDelta += rect.left - screenLeft;
            } else {
                scrollDelta += rect.right - screenRight;
            }
            scrollDelta = Math.min(scrollDelta, getChildAt(0).getRight() - screenRight);
        } else if (rect.left < screenLeft && rect.right < screenRight) {
            if (rect.width() > width) {
                scrollDelta -= screenRight - rect.right;
            } else {
                scrollDelta -= screenLeft - rect.left;
            }
            scrollDelta = Math.max(scrollDelta, -getScrollX());
        }
        return scrollDelta;
    }

    /**
     * Moves the rect's centre to the band's centre, clamped to the child's left and right bounds.
     */
    private int computeScrollDeltaCenter(int width, int screenLeft, int screenRight, Rect rect) {
        int destCenter = (screenLeft + screenRight) / 2;
        int childCenter = rect.centerX();
        int childWidth = rect.width();
        int scrollDelta = 0;

        if (childWidth > width) {
            scrollDelta = childCenter - destCenter;
        } else {
            scrollDelta = childCenter - destCenter;
        }

        if (scrollDelta > 0) {
            final int childRight = getChildAt(0).getRight();
            final int scrollRight = childRight - screenRight;
            scrollDelta = Math.min(scrollDelta, scrollRight);
        } else {
            final int childLeft = getChildAt(0).getLeft();
            final int scrollLeft = childLeft - screenLeft;
            scrollDelta = Math.max(scrollDelta, scrollLeft);
        }
        return scrollDelta;
    }
    
    public void changePageState(boolean open, boolean animate) {
        // Only closing with animation resets the scroll, and it jumps to 0 at once with no smooth
        // scroll.
        if (!open && animate) {
        		scrollTo(0, 0);
        }
    }
    
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	/**
     * Set the scrolling duration by replacing the scroller of HorizontalScrollView.
     * @param duration
     */
    private void setScrollerTime(int duration) {
        // The first call swaps HorizontalScrollView's private mScroller field for a
        // DurationScroller; later calls only change its duration. If reflection fails, the trace
        // is printed and the stock scroller stays.
        try {
            if (scroller != null) {
            	scroller.setDuration(duration);
            } else {
                Field scrollField = HorizontalScrollView.class.getDeclaredField("mScroller");
                scrollField.setAccessible(true);
                scroller = new DurationScroller(getContext(), new DecelerateInterpolator());
    			scroller.setDuration(duration);
    			scrollField.set(this, scroller);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Both startScroll overloads replace the requested duration with the stored one, 500 ms until
     * setDuration runs; other scroller operations keep their own timing.
     */
    public class DurationScroller extends OverScroller {
    	private int duration = 500;

    	public DurationScroller(Context context, Interpolator interpolator) {
    		super(context, interpolator);
    	}

    	public void setDuration(int time) {
    		duration = time;
    	}

    	@Override
    	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
    		super.startScroll(startX, startY, dx, dy, this.duration);
    	}

    	@Override
    	public void startScroll(int startX, int startY, int dx, int dy) {
    		super.startScroll(startX, startY, dx, dy, duration);
    	}
    }
}
