/*
 * Static helpers that start view-system animations on a given View: a short slide in from the
 * right, a 60 degree turn, and a shrink-and-shift. The last two call an optional Runnable when
 * they end, and no state is kept between calls.
 */
package com.talvavia.snake.online.main.ui.over.race;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.talvavia.snake.lib.util.screen.DensityUtil;

/**
 * 比赛结算界面动画效果
 */
public class RaceViewAnimations {
    /**
     * 侧滑进入效果, 从右向左滑入
     *
     * @param view 需要作用的View
     */
    public static void playSlideIn(View view) {
        // Made visible first, so that a hidden view shows while it slides instead of animating
        // unseen.
        view.setVisibility(View.VISIBLE);
        // 右移0.3个身位
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.3f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        // Over 200 ms the offset goes from 0.3 of the view's own width to zero, so a 300 px wide
        // view starts 90 px right of its place.
        translateAnimation.setDuration(200);
        // 先加速后减速
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        translateAnimation.setInterpolator(interpolator);
        view.startAnimation(translateAnimation);
    }

    /**
     * 旋转效果, 从0度到60度
     *
     * @param view     需要作用的View
     * @param callback 旋转完成后的回调
     */
    public static void playRotateIn(View view, final Runnable callback) {
        // Pivots at half width and half height turn the view about its centre; with no
        // setFillAfter the view draws at 0 degrees again once the 600 ms turn ends.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 60, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(600);
        LinearInterpolator inter = new LinearInterpolator();
        rotateAnimation.setInterpolator(inter);
        view.startAnimation(rotateAnimation);

        // The listener is attached right after startAnimation; this still works because the
        // animation only steps on later frames, so onAnimationEnd still fires.
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (callback != null) {
                    callback.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 缩放变小并且向左上方移动
     *
     * @param view     需要作用的View
     * @param callback 动画完成后的回调
     */
    public static void playScaleAndMove(View view, final Runnable callback) {
        // Passing true makes the scale and the move share one interpolator, the
        // AccelerateDecelerateInterpolator set below.
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animationSet.addAnimation(scaleAnimation);
        // The move uses absolute pixel deltas from DensityUtil, 125 dp left and 15 dp up, not
        // fractions of the view's size.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, -DensityUtil.dpToPx(125), 0, -DensityUtil.dpToPx(15));
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(800);
        // fillAfter keeps the shrunken, shifted look after the 800 ms run, but the view's real
        // layout position and touch area stay where they were.
        animationSet.setFillAfter(true);
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        animationSet.setInterpolator(interpolator);
        view.startAnimation(animationSet);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (callback != null) {
                    callback.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
