/*
 * Checks how TabLayout works with a ViewPager. Clicking a tab moves the pager, and the selection
 * listener hears the new and old index once the pager reports idle. D-pad left on the first tab
 * and right on the last are consumed by the strip. The test builds by hand the children the layout
 * would otherwise inflate, with the tab_container and tab_cursor ids, then calls onFinishInflate
 * so the layout can find them. Pages is a minimal adapter whose items are blank views.
 */
package com.alvilin.launcher.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alvilin.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabLayoutTest {

    /** Home tab strip: clicking a tab switches the pager; when it settles the screen hears (new, old). */
    @Test
    public void clickOnTabSwitchesPageAndReportsSelection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TabLayout tabs = new TabLayout(activity, null);
        LinearLayout container = new LinearLayout(activity);
        container.setId(R.id.tab_container);
        ImageView cursor = new ImageView(activity);
        cursor.setId(R.id.tab_cursor);
        tabs.addView(container);
        tabs.addView(cursor, new RelativeLayout.LayoutParams(10, 4));
        // Called by hand because the children were added in code. It must come after both children
        // with the expected ids are in place.
        tabs.onFinishInflate();
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new Pages(3));
        // The tab layout listens to the pager so that it hears the scroll state changes.
        pager.setOnPageChangeListener(tabs);
        tabs.setViewPager(pager);
        final int[] selected = {-1, -1};
        tabs.setTabSelectListener(new TabLayout.TabSelectListener() {
            @Override
            public void onSelect(int curIndex, int lastIndex) {
                selected[0] = curIndex;
                selected[1] = lastIndex;
            }
        });
        activity.setContentView(tabs);
        TabView[] views = new TabView[3];
        for (int i = 0; i < 3; i++) {
            // addTab returns the tab view that the click is later sent to.
            views[i] = tabs.addTab("tab" + i, null);
        }
        assertTrue("LEFT on the first tab is kept in the strip",
                tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)));

        tabs.onClick(views[2]);
        // The test reports the idle state by hand, which is what triggers the selection callback.
        tabs.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);

        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, tabs.getCurrentIndex());
        assertEquals(2, selected[0]);
        // The last index is 0, the tab shown before the click.
        assertEquals(0, selected[1]);
        assertTrue("RIGHT on the last tab is kept in the strip",
                tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
    }

    /**
     * Built with a count of 3 to match the three tabs added.
     */
    static class Pages extends PagerAdapter {
        final int count;

        Pages(int count) {
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a blank view that is added to the container and returned as its own
            // key, so isViewFromObject can compare by identity.
            View v = new View(container.getContext());
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
