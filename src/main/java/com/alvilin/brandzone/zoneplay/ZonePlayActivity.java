/*
 * Builds one text line from the launching intent's extras and shows it. When the activity is
 * reused with a new intent, it builds the line again so the screen always shows the latest zone,
 * label and program.
 */
package com.alvilin.brandzone.zoneplay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The brand zone's play page in its plainest form: it shows the zone (intent.extra.CATEGORY_ID,
 * a String), its label and the program or tag (intent.extra.PROGRAM_ID) it was opened with.
 */
public class ZonePlayActivity extends Activity {
    TextView mInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInfo = new TextView(this);
        mInfo.setPadding(40, 40, 40, 40);
        setContentView(mInfo);
        show();
    }

    @Override
    protected void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent() in show() would still return the first intent, and the old
        // extras would stay on screen.
        setIntent(intent);
        show();
    }

    private void show() {
        StringBuilder sb = new StringBuilder();
        // Example: zone "z1", label "Sport" and program "p9" give "z1 Sport / p9". With no label
        // and no program, only "z1" is shown.
        sb.append(getIntent().getStringExtra("intent.extra.CATEGORY_ID"));
        String label = getIntent().getStringExtra("intent.extra.LABEL");
        if (label != null) {
            sb.append(" ").append(label);
        }
        String program = getIntent().getStringExtra("intent.extra.PROGRAM_ID");
        if (program != null) {
            sb.append(" / ").append(program);
        }
        mInfo.setText(sb.toString());
    }
}
