/*
 * Static helpers that each play a one-shot animation on a single view. playRevealAnimation uses
 * the older view Animation classes, and the other helpers use property animators. Most of them
 * make the view VISIBLE first. Callers pass an AnimatorEndListener to chain the next step when an
 * animation ends. popInDelayed posts expandWidth to the view's message queue, so the measured
 * width is read after the current pass rather than immediately. No state is kept between calls.
 */
package com.talvavia.snake.online.main.ui.over.result;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

import com.talvavia.ad.util.DisplayUtils;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.module.chest.animation.listener.AnimatorEndListener;

public class OverAnimations {


    /**
     * After making the view visible, this plays a 4000 ms set of rotation, scale and alpha steps,
     * and its end listener hides the view with GONE.
     */
    public static void playRevealAnimation(final View view) {
        view.setVisibility(View.VISIBLE);
        AnimationSet animationSet = new AnimationSet(true);
        // Rotation runs the full 4000 ms; each child keeps its own duration and start offset.
        RotateAnimation rotateAnimation = new RotateAnimation(-60, 60, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(4000);
        animationSet.addAnimation(rotateAnimation);

        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.5f, 1, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(800);
        animationSet.addAnimation(scaleAnimation);

        scaleAnimation = new ScaleAnimation(0.5f, 1.5f, 0.5f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1600);
        // The later scales chain by start offset: shrink 0 to 800, grow 800 to 2400, shrink 2400
        // to 4000.
        scaleAnimation.setStartOffset(800);
        animationSet.addAnimation(scaleAnimation);
        scaleAnimation = new ScaleAnimation(1.5f, 0.5f, 1.5f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1600);
        scaleAnimation.setStartOffset(2400);
        animationSet.addAnimation(scaleAnimation);

        // The two alpha steps split the same 4000 ms in half: 0 to 2000 ms going from 0.5 to 1.5,
        // and 2000 to 4000 ms going back.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.5f);
        alphaAnimation.setDuration(2000);
        animationSet.addAnimation(alphaAnimation);
        alphaAnimation = new AlphaAnimation(1.5f, 0.5f);
        alphaAnimation.setDuration(2000);
        alphaAnimation.setStartOffset(2000);
        animationSet.addAnimation(alphaAnimation);
        // The set was built with shareInterpolator true, so this interpolator applies to every
        // child step.
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        view.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * This is fadeInWithListener with no listener, so nothing is told when the fade ends.
     */
    public static void fadeIn(View view, int time) {
        fadeInWithListener(view, time, null);
    }

    public static void fadeInWithListener(View view, int time, AnimatorEndListener listener) {
        view.setVisibility(View.VISIBLE);
        // Alpha always starts at 0, whatever the view's current alpha, so a view that is already
        // showing blinks out and fades back in.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        objectAnimator.setDuration(time);
        if (listener != null) {
            objectAnimator.addListener(listener);
        }
        objectAnimator.start();
    }

    /**
     * This shifts the view left by 118 dp of the activity's display over 350 ms. The shift starts
     * from translationX 0, so any earlier translation is reset first.
     */
    public static void slideOut(View view, Context context, AnimatorEndListener listener) {
        view.setVisibility(View.VISIBLE);
        Activity activity = ContextUtil.getActivity(context);
        int initialX = (int) view.getX();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", 0, -DisplayUtils.dpToPx(activity, 118));
        objectAnimator.addListener(listener);
        objectAnimator.setDuration(350);
        objectAnimator.start();
    }

    /**
     * Scale and alpha run from 0 to 1 over 400 ms while the view rotates 0 to 120 degrees over
     * 1000 ms. The set ends, and the listener fires, only after the longer rotation. The view's
     * visibility is left unchanged.
     */
    public static void popIn(View view, AnimatorEndListener listener) {
        PropertyValuesHolder valuesScaleX = PropertyValuesHolder.ofFloat("scaleX", 0, 1);
        PropertyValuesHolder valuesScaleY = PropertyValuesHolder.ofFloat("scaleY", 0, 1);
        PropertyValuesHolder valuesAlpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        ObjectAnimator objectAnimatorIn = ObjectAnimator.ofPropertyValuesHolder(view, valuesScaleX, valuesScaleY, valuesAlpha);
        objectAnimatorIn.setDuration(400);

        ObjectAnimator objectAnimatorRotation = ObjectAnimator.ofFloat(view, "rotation", 0, 120);
        objectAnimatorRotation.setDuration(1000);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(objectAnimatorIn, objectAnimatorRotation);
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }

    public static void popInDelayed(final View view, final AnimatorEndListener listener, final int time) {
        // Running expandWidth from view.post puts the width read behind work already queued on the
        // view, such as a pending layout.
        view.post(() -> expandWidth(view, time, listener));
    }

    /**
     * The measured width is captured once, before the animator starts. Each frame sets the layout
     * width to the animated value times that width, ending at the full captured width.
     */
    static void expandWidth(final View view, int time, AnimatorEndListener listener) {
        final int measuredWidth = view.getMeasuredWidth();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1).setDuration(time);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        if (listener != null) {
            valueAnimator.addListener(listener);
        }
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The view is made visible only from inside the update, once its width is already
                // being driven by the animation.
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
                float v = ((Float) valueAnimator.getAnimatedValue());
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // For example, with a measured width of 200 px and an animated value of 0.5, the
                // width becomes 100 px.
                params.width = ((int) (v * measuredWidth));
                view.setLayoutParams(params);
            }
        });
        valueAnimator.start();
    }

    public static void bounce(View view) {
        view.setVisibility(View.VISIBLE);
        // The keyframes are spread evenly over the 200 ms, so the view grows to full size, dips to
        // 0.75 and settles at 1, with each step taking about 67 ms.
        PropertyValuesHolder valuesScaleX = PropertyValuesHolder.ofFloat("scaleX", 0, 1, 0.75f, 1);
        PropertyValuesHolder valuesScaleY = PropertyValuesHolder.ofFloat("scaleY", 0, 1, 0.75f, 1);
        ObjectAnimator objectAnimatorIn = ObjectAnimator.ofPropertyValuesHolder(view, valuesScaleX, valuesScaleY);
        objectAnimatorIn.setDuration(200);
        objectAnimatorIn.start();
    }

}
