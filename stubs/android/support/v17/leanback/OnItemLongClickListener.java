// Stand-in for the modified leanback library's item long-click listener (leanback is not served); called members only.
package android.support.v17.leanback;

import android.support.v17.leanback.widget.Presenter;

public interface OnItemLongClickListener {
    void onItemClicked(Presenter.ViewHolder holder, Object item);
}
