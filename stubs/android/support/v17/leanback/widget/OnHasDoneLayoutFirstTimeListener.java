// Stand-in for the modified leanback library's first-layout listener of BaseGridView (leanback is not served).
package android.support.v17.leanback.widget;

public interface OnHasDoneLayoutFirstTimeListener {
    void onHasDone();
}
