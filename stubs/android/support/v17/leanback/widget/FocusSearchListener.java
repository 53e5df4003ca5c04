// Stand-in for the modified leanback library's focus-search hook of BaseGridView (leanback is not served).
package android.support.v17.leanback.widget;

import android.view.View;

public interface FocusSearchListener {
    /** Gets the view focus search found and the focused view; returns the view to move to (null blocks the move). */
    View onFocusSearchListener(View nextFocus, View focused, int direction);
}
