/*
 * Static helpers that animate a single view on the reward screens. fadeIn, fadeSlideIn and
 * fadeScaleIn use classic view Animations. They switch the view to a hardware layer for the run
 * and post the switch back to no layer once the animation ends. fadeOutLottie works the same way,
 * and also stops the lottie and hides it. shrinkOut instead drives scale and drop with a
 * ValueAnimator and hides the card at the end. None of the entrance helpers changes visibility, so
 * callers that need the view shown set it VISIBLE first.
 */
package com.talvavia.snake.module.reward.valuableDetail;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.LottieBaseView;
import com.talvavia.snake.module.chest.animation.listener.AnimatorEndListener;

/**
 * 奖品获得的视图展示预设动画
 */

public class ViewAnimations {
    public static void shrinkOut(final View cardView) {
        ValueAnimator shrinkAnimator = ValueAnimator.ofFloat(350f).setDuration(350);
        shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // For values of 100 to 350, the card scales from 1 down to 0 and moves down by up
                // to 170 dp. At 225, for example, the scale is 1 - 125/250 = 0.5 and the offset is
                // 0.5 × 170 dp = 85 dp.
                float value = (float) animation.getAnimatedValue();
                // Alpha stays at 1 for every value up to 350.
                if (Float.compare(value, 350f) <= 0) {
                    cardView.setAlpha(1.0f);
                } else {
                    cardView.setAlpha(1.0f - (value - 350f) / 0f);
                }
                // The pivot is reset to the centre on every frame, so the card shrinks about its
                // middle.
                cardView.setPivotX(cardView.getWidth() / 2);
                cardView.setPivotY(cardView.getHeight() / 2);
                // Below 100 the card stays at full size with no offset.
                if (Float.compare(value, 100f) < 0) {
                    cardView.setScaleX(1.0f);
                    cardView.setScaleY(1.0f);
                } else {
                    cardView.setScaleX(1.0f - (value - 100f) / 250f);
                    cardView.setScaleY(1.0f - (value - 100f) / 250f);

                }
                if (Float.compare(value, 100f) > 0) {
                    cardView.setTranslationY((value - 100f) / 250f * DensityUtil.dp2px(170));
                }
            }
        });
        // When the AnimatorEndListener callback fires, the card is set GONE so it no longer takes
        // layout space; its scale and offset stay as last set.
        shrinkAnimator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationFinished(Animator animation) {
                cardView.setVisibility(View.GONE);
            }
        });
        shrinkAnimator.start();
    }

    public static void fadeOutLottie(final LottieBaseView view) {

        // 250 ms fade from 1 to 0; setFillAfter keeps alpha at 0 applied after the end.
        Animation alphaAnimation0 = new AlphaAnimation(1, 0);
        alphaAnimation0.setDuration(250);
        alphaAnimation0.setFillAfter(true);

        // The hardware layer is set before starting and cleared only after the end, so it covers
        // the whole fade.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        alphaAnimation0.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Stops the lottie playback and hides the view. The layer reset goes through new
                // Handler(), which binds to the looper of the thread running the callback and
                // defers the reset to a later message.
                view.cancelAnimation();
                view.setVisibility(View.GONE);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        view.setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(alphaAnimation0);
    }

    public static void fadeIn(final View view) {

        // 150 ms fade from 0 to 1 with no fill-after, so the view ends fully opaque as laid out.
        Animation alphaAnimation0 = new AlphaAnimation(0, 1);
        alphaAnimation0.setDuration(150);
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        alphaAnimation0.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the hardware layer on a later message of the callback thread's looper,
                // after the fade has ended.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        view.setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(alphaAnimation0);
    }

    public static void fadeSlideIn(final View view) {
        // The fade runs 400 ms while the slide finishes in 150 ms, so the view reaches its place
        // before it is fully opaque.
        AlphaAnimation alphaAnimation0 = new AlphaAnimation(0, 1);
        alphaAnimation0.setDuration(400);

        // Y moves from half the view's own height above its place down to its place; X does not
        // move.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                -0.5f,
                Animation.RELATIVE_TO_SELF,
                0f);
        translateAnimation.setDuration(150);
        // true makes the set share one interpolator across the fade and the slide.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(alphaAnimation0);
        set.addAnimation(translateAnimation);
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        view.setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(set);
    }

    public static void fadeScaleIn(final View view) {
        // Alpha starts at 0.3 rather than 0, so the view is partly visible from the first frame.
        Animation alphaAnimation0 = new AlphaAnimation(0.3f, 1f);
        alphaAnimation0.setDuration(150);
        // Scales from half size to full about the view's centre, over the same 150 ms as the fade.
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                0.5f, 1.0f,
                0.5f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        scaleAnimation.setDuration(150);

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(alphaAnimation0);
        set.addAnimation(scaleAnimation);
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        view.setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(set);
    }
}
