package com.alvilin.launcher.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvilin.account.AccountTestSupport;
import com.alvilin.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QQAccountBarTest {

    /** Account bar: after the start asks it to refresh, no signed-in account shows the log-in prompt. */
    @Test
    public void noAccountShowsLoginPrompt() throws Exception {
        AccountTestSupport.setUp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QQAccountBar bar = new QQAccountBar(activity);
        TextView text = new TextView(activity);
        text.setId(R.id.text);
        bar.addView(text);
        int[] ids = {R.id.icon_bg_green, R.id.icon_bg_white, R.id.shadow, R.id.icon, R.id.login_type_icon, R.id.svip_icon};
        for (int id : ids) {
            ImageView v = new ImageView(activity);
            v.setId(id);
            bar.addView(v);
        }
        bar.onFinishInflate();
        activity.setContentView(bar);
        bar.refreshUserState();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.qq_panel_notice_login), text.getText().toString());
    }
}
