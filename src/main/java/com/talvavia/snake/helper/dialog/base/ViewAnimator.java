/*
 * Static helpers that start one-shot entry animations on a view and, where allowed, render it
 * through a hardware layer while the animation runs. Each animation method builds its Animation
 * objects, turns the layer on when the SDK and package checks pass, and attaches a listener whose
 * onAnimationEnd posts a reset of the layer type. It then starts the animation on the view.
 * enableHardwareLayer and disableHardwareLayer apply the same gate on their own.
 */
package com.talvavia.snake.helper.dialog.base;

import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.lib.util.screen.DensityUtil;

/**
 * Entry animations for dialog content. The hardware layer is only used on API 16 and up and never
 * for the "com.talvavia.snake.baidu" package.
 */
public class ViewAnimator {
    /**
     * Read once, when the class is first used, from the application instance, so SkApplication
     * must already exist by then.
     */
    public static final String packageName = SkApplication.getInstance().getPackageName();

    /**
     * 出自下方
     */
    public static void slideInFromBottom(View view) {
        // Starts one screen height in pixels below its final place and moves up to its laid-out
        // position in 200 ms; on a 1920 px tall screen the view starts 1920 px down.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f,
                0.0f, DensityUtil.getScreenHeight(), 0.0f);
        translateAnimation.setDuration(200);
        // JELLY_BEAN is API 16, the same threshold the enable and disable helpers below use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !"com.talvavia.snake.baidu".equals(packageName)) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The layer reset is posted, not done inline, so it runs after the end
                    // callback returns, on the Looper of the thread that ran this callback.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            view.setLayerType(View.LAYER_TYPE_NONE, null);
                        }
                    });
                }
            });
        }

        view.startAnimation(translateAnimation);
    }

    /**
     * 淡入并放大
     */
    public static void fadeScaleIn(View view) {
        // Alpha 0 to 1 and scale 0 to 1 around the view's center, both over 100 ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(100);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(100);
        // Passing true makes the set share one interpolator across its children.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !"com.talvavia.snake.baidu".equals(packageName)) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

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
            });
        }

        view.startAnimation(animationSet);
    }

    public static void rotateScaleIn(View view) {
        // Turns from 310 to 360 degrees, 50 degrees in all, about the view's center.
        RotateAnimation rotaAnimation = new RotateAnimation(310, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotaAnimation.setInterpolator(new AccelerateInterpolator());
        rotaAnimation.setRepeatCount(0);
        rotaAnimation.setFillAfter(true);
        rotaAnimation.setDuration(250);
        // Grows from a fifth of full size to full size, over the same 250 ms as the rotation.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.2f, 1, 0.2f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(250);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(rotaAnimation);
        animationSet.addAnimation(scaleAnimation);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !"com.talvavia.snake.baidu".equals(packageName)) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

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
            });
        }

        view.startAnimation(animationSet);

    }

    public static void enableHardwareLayer(View view) {
        // 16 is JELLY_BEAN; below it, or in the excluded package, the view's layer type is left
        // unchanged.
        if (Build.VERSION.SDK_INT >= 16 && !"com.talvavia.snake.baidu".equals(packageName)) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    public static void disableHardwareLayer(View view) {
        if (Build.VERSION.SDK_INT >= 16 && !"com.talvavia.snake.baidu".equals(packageName)) {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }
}
