/*
 * Preloads images for the rows next to the visible range once a vertical list stops scrolling.
 * onScrollStateChanged reads the visible span and item count, picks a direction by comparing the
 * first visible position with lastAnchor, and calls preload. preload builds a window of
 * preloadCount rows ahead of or behind that anchor, clips it to the item count and to the bounds
 * kept from the previous call, then walks the rows in scroll order. Each row's sub-items go
 * through preloadItem, which gets a size from sizeProvider and starts the adapter's request into a
 * target taken from a ring of preloadCount + 1 targets.
 */
package com.alvilin.easyvideo.newprogramlist;

import com.bumptech.glide.RequestManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.alvilin.easyvideo.widget.tvrecyclerview.BaseTvAdapter;

import java.util.List;
import java.util.Queue;

public class PreloadScrollListener<T> extends RecyclerView.OnScrollListener {

    private final RequestManager requestManager;
    private final PreloadDataSource<T> dataSource;
    private final PreloadModelProvider<T> sizeProvider;
    private final int preloadCount;
    /**
     * Shared ring of targets; handing a target to a new request makes Glide clear the request that
     * target last held.
     */
    private final PreloadTargetPool targetPool;
    /**
     * lastFirst and lastLast are the bounds stored at the end of each preload and clip the next
     * window; lastAnchor is the first visible position at the previous idle state, 0 at start.
     */
    private int lastFirst;
    private int lastLast;
    private int lastAnchor;
    private int itemTotal;
    private boolean isForward = true;

    public PreloadScrollListener(
            RequestManager requestManager,
            PreloadDataSource<T> dataSource,
            PreloadModelProvider<T> sizeProvider,
            int preloadCount) {
        this.requestManager = requestManager;
        this.dataSource = dataSource;
        this.sizeProvider = sizeProvider;
        this.preloadCount = preloadCount;
        targetPool = new PreloadTargetPool(preloadCount + 1);
    }

    private void preload(int anchor, boolean isForward) {
        // On a direction change, clears preloadCount targets from the ring, cancelling loads
        // queued for the old direction; each obtain rotates the ring, so preloadCount of the
        // preloadCount + 1 targets are cleared.
        if (this.isForward != isForward) {
            this.isForward = isForward;
            for (int i = 0; i < preloadCount; i++) {
                requestManager.clear(targetPool.obtain(0, 0));
            }
        }

        // Example: anchor 10 and preloadCount 6 give end 16 going forward and end 4 going
        // backward.
        int end = isForward ? anchor + preloadCount : anchor - preloadCount;
        int realStart;
        int realEnd;
        // Forward starts at the later of anchor and lastFirst, so rows the previous window covered
        // are skipped: anchor 10 with lastFirst 14 leaves rows 14 and 15; backward ends at the
        // earlier of anchor and lastLast.
        if (anchor < end) {
            realStart = Math.max(lastFirst, anchor);
            realEnd = end;
        } else {
            realStart = end;
            realEnd = Math.min(lastLast, anchor);
        }

        // Clamps the window to 0..itemTotal; if realStart ends up at or past realEnd, neither loop
        // runs.
        realEnd = Math.min(itemTotal, realEnd);
        realStart = Math.min(itemTotal, Math.max(0, realStart));

        if (anchor < end) {
            for (int i = realStart; i < realEnd; i++) {
                preloadList(dataSource.getItemList(i), i, true);
            }
        } else {
            // Walks backward from realEnd - 1, so the rows nearest the anchor are requested first.
            for (int i = realEnd - 1; i >= realStart; i--) {
                preloadList(dataSource.getItemList(i), i, false);
            }
        }

        //记录本次的最终区间
        lastLast = realStart;
        // The next call clips against these: a forward window begins no earlier than this call's
        // realEnd, a backward one ends no later than this call's realStart.
        lastFirst = realEnd;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int newState) {
        Log.i("PreloaderRecycler", "onScrollStateChanged-->");
        // Acts only when scrolling stops and the layout manager is linear, which GridLayoutManager
        // subclasses also are.
        if (newState == RecyclerView.SCROLL_STATE_IDLE
                && view.getLayoutManager() instanceof LinearLayoutManager) {
            int firstItemPosition = ((LinearLayoutManager) view.getLayoutManager()).findFirstVisibleItemPosition();
            int lastItemPosition = ((LinearLayoutManager) view.getLayoutManager()).findLastVisibleItemPosition();
            int mItemCount = ((LinearLayoutManager) view.getLayoutManager()).getItemCount();

            int page = lastItemPosition - firstItemPosition;
            itemTotal = mItemCount;

            // Forward anchors at the last visible position, backward at the first; an unchanged
            // first position preloads nothing. Example: visible 20..26 gives anchor 26, so with
            // preloadCount 6 rows 26..31 are requested.
            if (firstItemPosition > lastAnchor) {
                preload(page + firstItemPosition, true);
            } else if (firstItemPosition < lastAnchor) {
                preload(firstItemPosition, false);
            }
            lastAnchor = firstItemPosition;
        }
    }

    /**
     * Requests the row's sub-items in the same order as the rows: first to last going forward,
     * last to first going backward.
     */
    private void preloadList(List<T> itemList, int position, boolean isForward) {
        int total = itemList.size();
        if (isForward) {
            for (int i = 0; i < total; i++) {
                preloadItem(itemList.get(i), position, i);
            }
        } else {
            for (int i = total - 1; i >= 0; i--) {
                preloadItem(itemList.get(i), position, i);
            }
        }
    }

    /**
     * A null size skips the item; dataSource must be a BaseTvAdapter, since the request is built
     * by casting to it.
     */
    private void preloadItem(T item, int position, int itemPosition) {
        int[] dimensions = sizeProvider.getSize(item, position, itemPosition);
        if (dimensions == null) {
            return;
        }

        ((BaseTvAdapter) dataSource).buildRequest(item).into(this.targetPool.obtain(dimensions[0], dimensions[1]));
    }

    public interface PreloadDataSource<U> {
        List<U> getItemList(int position);
    }

    public interface PreloadModelProvider<U> {
        int[] getSize(U item, int adapterPosition, int itemPosition);
    }

    private static final class PreloadTargetPool {
        private final Queue<PreloadTarget> pool;

        public PreloadTargetPool(int size) {
            this.pool = com.bumptech.glide.util.Util.createQueue(size);

            for (int i = 0; i < size; ++i) {
                this.pool.offer(new PreloadTarget());
            }
        }

        /**
         * Round-robin: the head target is put back at the tail, so the same target comes round
         * again after size calls.
         */
        public PreloadTarget obtain(int width, int height) {
            PreloadTarget result = pool.poll();
            pool.offer(result);
            result.width = width;
            result.height = height;
            return result;
        }
    }

    /**
     * Discards whatever loads; the request itself does the work, and getSize hands Glide the size
     * set by obtain at once, so no callback is kept to remove.
     */
    private static class PreloadTarget extends com.bumptech.glide.request.target.BaseTarget<Object> {
        int width;
        int height;

        PreloadTarget() {
        }

        @Override
        public void removeCallback(com.bumptech.glide.request.target.SizeReadyCallback cb) {

        }

        @Override
        public void getSize(com.bumptech.glide.request.target.SizeReadyCallback cb) {
            // 直接回传预加载的尺寸
            cb.onSizeReady(width, height);
        }

        @Override
        public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition<? super Object> transition) {
        }
    }
}
