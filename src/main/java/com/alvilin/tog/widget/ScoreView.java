/*
 * Shows a popup with the points dropped by a Tog lottery draw. drawLottery sends the request
 * through TogHttpUtil, and ScoreLotteryCallback passes the answer text to parseTogDataJson, which
 * on success sets the text and calls countDown to slide the view in. When the slide-in starts, the
 * handler plays the boom animation at once and schedules cancelCountDown five seconds later to
 * slide the view out, and the end of the slide-out hides it. cancelCountDown nulls the shared
 * handler, so countDown must make a new one before the next slide-in.
 */
package com.alvilin.tog.widget;

import com.alvilin.launcher.R;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.alvilin.common.widget.RecycleSafeImageView;
import com.alvilin.launcher.metro2.ScoreReporter;
import com.alvilin.tog.model.TogResponse;
import com.alvilin.tog.model.TogScoreData;
import com.alvilin.tog.utils.TogHttpUtil;
import com.alvilin.ui.widget.ScaleLayoutParamsRelativeLayout;

import java.lang.reflect.Type;

public class ScoreView extends ScaleLayoutParamsRelativeLayout implements Animation.AnimationListener {

    public static final String TAG = "ScoreView";
    private static final int ONE_SECOND = 1000;
    /*** 5 seconds*/
    private static final int FIVE_SECOND = 5000;
    /**
     * Message codes handled only by ScoreHandler.
     */
    private static final int MSG_CANCLE_VIEW = 0x123;
    private static final int MSG_SHOW_BOOM = 0x124;
    /**
     * Answer codes: RESPONSE_OK carries score data, and RESPONSE_NOTHING dismisses a running
     * popup.
     */
    private static final int RESPONSE_OK = 0;
    private static final int RESPONSE_NOTHING = 50012;
    private Context mContext;
    private StrokeTextView mScoreText;
    private ImageView boomImage;
    private AnimatorSet animatorSet;
    private Animation mRightInAnim;
    private Animation mRightOutAnim;
    /**
     * A no-argument Handler binds to the Looper of the thread that creates it, here the one
     * running the constructor or countDown.
     */
    private Handler mHandler = new ScoreHandler();
    /**
     * While true, countDown, cancelCountDown, onAnimationStart and showBoom return at once.
     */
    private boolean isShow = false;
    private boolean mIsCounting;

    public ScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ScoreView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        boomImage = (RecycleSafeImageView) findViewById(R.id.boom);
        mScoreText = (StrokeTextView) findViewById(R.id.score_num);
        mRightInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.score_in_anim);
        mRightOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.score_out_anim);

        // The boom grows from nothing and fades in, with scaleX, scaleY and alpha all going from 0
        // to 1 together over one second and slowing at the end.
        animatorSet = new AnimatorSet();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(boomImage, "alpha", 0f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(boomImage, "scaleX", 0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(boomImage, "scaleY", 0f, 1f);
        animatorSet.setDuration(ONE_SECOND);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleX).with(scaleY).with(alpha);

        // Both animations report to this view, and the listener methods tell them apart with
        // equals.
        mRightInAnim.setAnimationListener(this);
        mRightOutAnim.setAnimationListener(this);
    }

    public void cancelCountDown() {
        if (isShow) {
            return;
        }
        mIsCounting = false;
        if (mHandler != null) {
            // Dropping the pending auto-dismiss keeps it from playing the slide-out a second time.
            mHandler.removeMessages(MSG_CANCLE_VIEW);
            startAnimation(mRightOutAnim);
            // A null handler makes further cancel calls skip the slide-out until countDown creates
            // a new one.
            mHandler = null;
        }
    }

    public void countDown() {
        if (isShow) {
            return;
        }
        mHandler = new ScoreHandler();
        setVisibility(VISIBLE);
        startAnimation(mRightInAnim);
    }

    public void drawLottery(int userCount, String deviceId, String authentication) {
        TogHttpUtil.getInstance().requestLottery(userCount, deviceId, authentication, new ScoreLotteryCallback(this));
    }


    void parseTogDataJson(String body) {
        // The full generic type lets Gson build data as TogScoreData. A malformed body, or a null
        // one that leaves rsp null, throws here, and requestLottery's onResponse catches and
        // prints it.
        Type type = new ScoreResponseType().getType();
        Gson gson = new Gson();
        TogResponse<TogScoreData> rsp = gson.fromJson(body, type);

        switch (rsp.getCode()) {
            case RESPONSE_OK:
                // 随机掉的积分
                int score = rsp.getData().getDropScore();
                // 当前积分
                int currentScore = rsp.getData().getCurrentScore();
                // For a drop score of 8 the text reads "掉落了 8 积分".
                mScoreText.setText(String.format("掉落了 %s 积分", score));
                countDown();
                // The reporter gets the running total, not the amount just dropped.
                ScoreReporter.updateScore(mContext.getApplicationContext(), currentScore);
                break;
            case RESPONSE_NOTHING:
                if (mIsCounting) {
                    cancelCountDown();
                }
                break;
            default:
                // Other codes only log, and the popup is left as it is.
                Log.e(TAG, "Tog parse json failed, error code is " + rsp.getCode()
                        + " error msg is " + rsp.getMessage());
                break;
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (isShow) {
            return;
        }
        if (mRightInAnim != null && mRightInAnim.equals(animation)) {
            // Timeline from the start of the slide-in: the boom plays at once, and the slide-out
            // comes at 5000 ms unless cancelCountDown runs earlier.
            mHandler.sendEmptyMessage(MSG_SHOW_BOOM);
            mHandler.sendEmptyMessageDelayed(MSG_CANCLE_VIEW, FIVE_SECOND);
            mIsCounting = true;
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The view is hidden once the slide-out has played.
        if (mRightOutAnim != null && mRightOutAnim.equals(animation)) {
            setVisibility(GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    public boolean isCounting() {
        return mIsCounting;
    }

    public void showBoom() {
        if (isShow) {
            return;
        }
        if (boomImage != null) {
            if (animatorSet != null) {
                animatorSet.start();
            } else {
                Log.e("ziv", "ScoreView.showBoom() - mBoomOutAnim is null");
            }
        } else {
            Log.e("ziv", "ScoreView.showBoom() - boomImage is null");
        }
    }

    /**
     * Inner class, so each message calls back into the ScoreView that made the handler.
     */
    private class ScoreHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CANCLE_VIEW:
                    cancelCountDown();
                    break;
                case MSG_SHOW_BOOM:
                    showBoom();
                    break;
            }
        }
    }
}
