package com.alvilin.liveprogram;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alvilin.base.cache.ProgramFetcher;
import com.alvilin.easyvideo.R;
import com.alvilin.liveprogram.model.LiveProgram;

import app.core.api.json.parser.program.ProgramParser;

import org.json.JSONObject;

import java.util.Collections;

/**
 * The live program page in its plainest form: loads the program named by intent.extra.PROGRAM_ID
 * from the content server (program_info) and shows its name and subtitle.
 */
public class LiveProgramVideoActivity extends Activity {
    private String mProgramId;
    private volatile LiveProgram mProgram;
    TextView mTitleView;

    public static void start(Context context, String programId) {
        context.startActivity(new Intent(context, LiveProgramVideoActivity.class).putExtra("intent.extra.PROGRAM_ID", programId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgramId = getIntent().getStringExtra("intent.extra.PROGRAM_ID");
        mTitleView = new TextView(this);
        mTitleView.setText(R.string.program_list_loading);
        setContentView(mTitleView);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = ProgramFetcher.fetch("program_info", Collections.singletonMap("program_id", mProgramId));
                    mProgram = LiveProgram.from(new ProgramParser().parse(new JSONObject(body)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LiveProgram p = mProgram;
                        mTitleView.setText(p == null ? getString(R.string.program_list_error)
                                : p.getSubtitle() == null ? p.getName() : p.getName() + " " + p.getSubtitle());
                    }
                });
            }
        }).start();
    }

    public LiveProgram getProgram() {
        return mProgram;
    }

    public String getProgramId() {
        return mProgramId;
    }
}
