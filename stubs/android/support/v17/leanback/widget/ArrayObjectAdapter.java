// Stand-in for leanback's ArrayObjectAdapter (leanback is not served): a list of items with their presenter(s),
// whose changes reach the ItemBridgeAdapters that show it.
package android.support.v17.leanback.widget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Holds items in a list and tells the ItemBridgeAdapters in observers directly of each change;
 * leanback's ArrayObjectAdapter extends ObjectAdapter and notifies DataObservers registered on it
 * instead.
 */
public class ArrayObjectAdapter {
    final PresenterSelector selector;
    private final List<Object> items = new ArrayList<>();
    final List<ItemBridgeAdapter> observers = new ArrayList<>();

    public ArrayObjectAdapter(final Presenter presenter) {
        this(new PresenterSelector() {
            @Override
            public Presenter getPresenter(Object item) {
                return presenter;
            }
        });
    }

    public ArrayObjectAdapter(PresenterSelector selector) {
        this.selector = selector;
    }

    public int size() {
        return items.size();
    }

    public Object get(int index) {
        return items.get(index);
    }

    public int indexOf(Object item) {
        return items.indexOf(item);
    }

    public void addAll(int index, Collection<?> list) {
        int n = list.size();
        if (n == 0) {
            return;
        }
        items.addAll(index, list);
        for (ItemBridgeAdapter a : observers) a.notifyItemRangeInserted(index, n);
    }

    public boolean remove(Object item) {
        int index = items.indexOf(item);
        if (index < 0) {
            return false;
        }
        items.remove(index);
        for (ItemBridgeAdapter a : observers) a.notifyItemRangeRemoved(index, 1);
        return true;
    }

    public void clear() {
        int n = items.size();
        if (n == 0) {
            return;
        }
        items.clear();
        for (ItemBridgeAdapter a : observers) a.notifyItemRangeRemoved(0, n);
    }

    public void notifyArrayItemRangeChanged(int start, int count) {
        for (ItemBridgeAdapter a : observers) a.notifyItemRangeChanged(start, count);
    }
}
