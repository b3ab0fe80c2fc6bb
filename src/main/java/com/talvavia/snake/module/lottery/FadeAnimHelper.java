/*
 * Fades a view from alpha 1 to 0, making it VISIBLE (0) when the animation starts and GONE (8)
 * when it ends, and plays the start sound through VibrateHelper on every call. Animators with no
 * callback are kept in a static per-view map and restarted on later calls, and blink drives three
 * quick fades from a Timer via BlinkTask.
 */
package com.talvavia.snake.module.lottery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.HashMap;
import java.util.Timer;

public class FadeAnimHelper {

    /**
     * Holds strong references to each view and its animator until cancelAll empties the map.
     */
    public static HashMap<View, ObjectAnimator> animators = new HashMap<>();

    public interface AnimCallback {
        void onEnd();

        void onStart();
    }

    /**
     * Only empties the cache; it calls cancel on no animator.
     */
    public static void cancelAll() {
        animators.clear();
    }

    public static void fadeOut(final View view, int duration) {
        fadeOutWithCallback(view, duration, null);
    }

    /**
     * A cached animator keeps the duration it was built with, so a later callback-less call on the
     * same view with another duration still runs at the first one. Calls with a callback always
     * build a fresh animator, so onEnd reaches that callback.
     */
    public static void fadeOutWithCallback(final View view, int duration, final AnimCallback callback) {
        if (view == null) {
            return;
        }
        VibrateHelper.vibrateOnStart();
        // animators without a callback are cached per view and reused
        ObjectAnimator an = null;
        if (callback == null) {
            an = animators.get(view);
        }
        if (an == null) {
            an = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f).setDuration(duration);
            an.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override // android.animation.ValueAnimator.AnimatorUpdateListener
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = ((Float) animation.getAnimatedValue()).floatValue();
                    view.setAlpha(value);
                }
            });
            an.addListener(new AnimatorListenerAdapter() {
                @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(8);
                    if (callback != null) {
                        callback.onEnd();
                    }
                }

                @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    view.setVisibility(0);
                }
            });
            if (callback == null) {
                animators.put(view, an);
            }
        }
        an.start();
    }

    public static void blink(View view, AnimCallback callback) {
        if (view == null) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        Timer timer = new Timer();
        final BlinkTask blinkTask = new BlinkTask(view, callback, timer);
        // The first run is immediate, then one runs every 200 ms until BlinkTask cancels the
        // timer. The onStart call above fires on the caller's thread before any fade.
        timer.schedule(blinkTask, 0L, 200L);
    }
}
