/*
 * Robolectric test that builds a ScoreView by hand, with children carrying the ids R.id.boom and
 * R.id.score_num, hides it, and checks that countDown makes it visible and starts an animation on
 * it.
 */
package com.alvilin.tog.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import com.alvilin.common.widget.RecycleSafeImageView;
import com.alvilin.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScoreViewTest {

    /** A won lottery's countDown shows the score view and slides it in. */
    @Test
    public void countDownShowsTheView() {
        // A set-up activity gives the views a themed context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScoreView view = new ScoreView(activity);
        RecycleSafeImageView boom = new RecycleSafeImageView(activity);
        boom.setId(R.id.boom);
        StrokeTextView text = new StrokeTextView(activity, null);
        text.setId(R.id.score_num);
        view.addView(boom);
        view.addView(text);
        // Called by hand because nothing is inflated from XML; it comes after the children are
        // added, in the same order inflation would use.
        view.onFinishInflate();
        // Starting from GONE means the visibility assertion proves that countDown itself shows the
        // view.
        view.setVisibility(View.GONE);

        view.countDown();
        assertEquals(View.VISIBLE, view.getVisibility());
        assertNotNull(view.getAnimation());
    }
}
