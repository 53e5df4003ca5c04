// Stand-in for leanback's ItemBridgeAdapter (leanback is not served): a RecyclerView adapter that shows an
// ArrayObjectAdapter's items through their Presenters.
package android.support.v17.leanback.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ItemBridgeAdapter extends RecyclerView.Adapter<ItemBridgeAdapter.ViewHolder> {
    private final ArrayObjectAdapter adapter;
    private final PresenterSelector selector;
    private final List<Presenter> presenters = new ArrayList<>();
    float focusZoom = 1f;

    public ItemBridgeAdapter(ArrayObjectAdapter adapter, PresenterSelector selector) {
        this.adapter = adapter;
        this.selector = selector != null ? selector : adapter.selector;
        adapter.observers.add(this);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final Presenter presenter;
        final Presenter.ViewHolder holder;
        boolean bound;

        ViewHolder(Presenter presenter, Presenter.ViewHolder holder) {
            super(holder.view);
            this.presenter = presenter;
            this.holder = holder;
        }
    }

    @Override
    public int getItemCount() {
        return adapter.size();
    }

    @Override
    public int getItemViewType(int position) {
        Presenter p = selector.getPresenter(adapter.get(position));
        int type = presenters.indexOf(p);
        if (type < 0) {
            presenters.add(p);
            type = presenters.size() - 1;
        }
        return type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Presenter p = presenters.get(viewType);
        ViewHolder vh = new ViewHolder(p, p.onCreateViewHolder(parent));
        if (focusZoom != 1f) {
            // This replaces any focus listener the presenter set on the view, whereas leanback's
            // adapter passes focus changes on to that listener.
            vh.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    float s = hasFocus ? focusZoom : 1f;
                    v.animate().scaleX(s).scaleY(s).setDuration(150).start();
                }
            });
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, int position) {
        // Unlike leanback's adapter, a holder that is bound again without being recycled is
        // unbound first.
        if (vh.bound) {
            vh.presenter.onUnbindViewHolder(vh.holder);
        }
        vh.presenter.onBindViewHolder(vh.holder, adapter.get(position));
        vh.bound = true;
    }

    @Override
    public void onViewRecycled(ViewHolder vh) {
        if (vh.bound) {
            vh.presenter.onUnbindViewHolder(vh.holder);
            vh.bound = false;
        }
    }
}
