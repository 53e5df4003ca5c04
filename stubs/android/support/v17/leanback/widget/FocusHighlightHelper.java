// Stand-in for leanback's FocusHighlightHelper (leanback is not served): zooms the focused item of an ItemBridgeAdapter.
package android.support.v17.leanback.widget;

public class FocusHighlightHelper {
    private static final float[] ZOOM = {1f, 1.1f, 1.14f, 1.18f, 1.04f};

    /**
     * useDimmer is ignored here; when it is true, leanback's highlight also dims the items.
     */
    public static void setupBrowseItemFocusHighlight(ItemBridgeAdapter adapter, int zoomIndex, boolean useDimmer) {
        adapter.focusZoom = zoomIndex >= 0 && zoomIndex < ZOOM.length ? ZOOM[zoomIndex] : 1f;
    }
}
