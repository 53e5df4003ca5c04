/*
 * Wraps a BaseViewAnimator in an AnimationComposer that holds duration, delay, interpolator and
 * listeners, then starts the resulting AnimatorSet on a view. Chaining plays one composer and
 * returns a new one whose delay is the first one's delay plus its duration, so the steps run back
 * to back from a single expression.
 */
package com.alvilin.common.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

import com.alvilin.common.anim.animators.BaseViewAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays view animators: AnimUtil.with(SomeAnimator.class).duration(50).playOn(view). A chain plays
 * the current animator on one view and starts the next one, on the next view, when it ends.
 */
public class AnimUtil {

    public static AnimationComposer with(Class<? extends BaseViewAnimator> animatorClass) {
        try {
            // Needs a public no-argument constructor; any failure is rethrown as
            // IllegalArgumentException. A ZoomScale animator made from its class keeps a Y
            // translation of 0, so pass an instance to set it.
            return new AnimationComposer(animatorClass.newInstance());
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + animatorClass, e);
        }
    }

    public static AnimationComposer with(BaseViewAnimator animator) {
        return new AnimationComposer(animator);
    }

    /** Step of a nested chain expression; hands the composer on. */
    public static AnimationComposer prepare(AnimationComposer composer) {
        return composer;
    }

    /** Plays composer on target; returns the composer of next, which starts when it ends. */
    public static AnimationComposer chain(AnimationComposer composer, View target,
                                          Class<? extends BaseViewAnimator> next, long duration) {
        return composer.chain(target, next, duration);
    }

    public static class AnimationComposer {
        private final BaseViewAnimator animator;
        /**
         * Stays at BaseViewAnimator.DURATION, 1000 ms, unless duration() is called.
         */
        private long duration = BaseViewAnimator.DURATION;
        private long delay;
        private Interpolator interpolator;
        private final List<Animator.AnimatorListener> listeners = new ArrayList<Animator.AnimatorListener>();

        AnimationComposer(BaseViewAnimator animator) {
            this.animator = animator;
        }

        public AnimationComposer duration(long duration) {
            this.duration = duration;
            return this;
        }

        public AnimationComposer delay(long delay) {
            this.delay = delay;
            return this;
        }

        public AnimationComposer interpolate(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public AnimationComposer withListener(Animator.AnimatorListener listener) {
            listeners.add(listener);
            return this;
        }

        public AnimationComposer chain(View target, Class<? extends BaseViewAnimator> next, long nextDuration) {
            playOn(target);
            // Example: delay 0 and duration 300 give the next step a delay of 300; with a next
            // duration of 200, a further chain gives 500. The new composer takes no interpolator
            // or listeners from this one.
            return with(next).duration(nextDuration).delay(delay + duration);
        }

        public AnimatorSet playOn(View target) {
            // setTarget builds a fresh set on each call, so the same composer can be played on
            // several views.
            AnimatorSet set = animator.setTarget(target).getAnimatorSet();
            set.setDuration(duration);
            set.setStartDelay(delay);
            if (interpolator != null) {
                set.setInterpolator(interpolator);
            }
            for (Animator.AnimatorListener l : listeners) {
                set.addListener(l);
            }
            set.start();
            return set;
        }
    }
}
