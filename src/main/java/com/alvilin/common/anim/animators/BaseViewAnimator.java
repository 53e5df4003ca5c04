/*
 * Subclasses describe an animation in prepare() through fade, scale and moveY. Each of these adds
 * animators that start together in one AnimatorSet. setTarget builds that set for a view, and
 * AnimUtil's composer then times it and starts it.
 */
package com.alvilin.common.anim.animators;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * One animation of one view, built as property animators on the view when a target is set.
 */
public abstract class BaseViewAnimator {
    /**
     * Default duration in milliseconds, used by AnimationComposer.
     */
    public static final long DURATION = 1000;
    private AnimatorSet animatorSet = new AnimatorSet();

    protected abstract void prepare(View target);

    public BaseViewAnimator setTarget(View target) {
        // A new set for each target keeps the animators of an earlier target from playing again.
        animatorSet = new AnimatorSet();
        prepare(target);
        return this;
    }

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }

    /** Alpha from..to; show makes the view visible at the start, hide makes it invisible at the end. */
    protected void fade(final View target, float from, float to, final boolean show, final boolean hide) {
        ObjectAnimator a = ObjectAnimator.ofFloat(target, "alpha", from, to);
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (show) {
                    target.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (hide) {
                    target.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Each playTogether call adds to the same set, so a fade and a scale in one prepare run at
        // the same time.
        animatorSet.playTogether(a);
    }

    protected void scale(View target, float from, float to) {
        animatorSet.playTogether(ObjectAnimator.ofFloat(target, "scaleX", from, to),
                ObjectAnimator.ofFloat(target, "scaleY", from, to));
    }

    protected void moveY(View target, float from, float to) {
        animatorSet.playTogether(ObjectAnimator.ofFloat(target, "translationY", from, to));
    }
}
