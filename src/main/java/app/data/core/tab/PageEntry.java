/*
 * Value object for one record-screen tab, ordered by its order field when a list of entries is
 * sorted.
 */
package app.data.core.tab;

/**
 * One tab of the record screen (the screen's VideoRecordLabel): key names the record kind
 * (all, history, fav, chase_drama, fav_chase_drama, like), name is the tab title, emptySubtitle the
 * HTML hint of an empty tab. Sorted by order.
 */
public class PageEntry implements Comparable<PageEntry> {
    public String key;
    public String name;
    public String emptySubtitle;
    public int order;

    @Override
    public int compareTo(PageEntry other) {
        // Compares without subtracting, so extreme orders such as Integer.MIN_VALUE cannot
        // overflow into a wrong sign.
        return order < other.order ? -1 : (order == other.order ? 0 : 1);
    }
}
