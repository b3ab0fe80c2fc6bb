/*
 * Scrolls a vertical stack of two identical heart images upward in an endless five-second linear
 * loop. The constructor puts a vertical LinearLayout inside this frame, fills it with hearts and
 * starts a ValueAnimator. Each frame turns the animator's 0-to-1 value into a negative
 * translationY of the container, scaled by the first heart's height. After one cycle the stack has
 * risen exactly one heart height, so the second heart sits where the first began when the value
 * restarts at 0. The animator is rebuilt on attach and cancelled on detach.
 */
package com.talvavia.snake.module.social.wedding.flowview.animationview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.AspectRatioImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 婚礼动画 - 背景（爱心滚动动画）
 */
public class WeddingBackgroundView extends FrameLayout {
    private LinearLayout container;
    private List<ImageView> heartViews;
    private ValueAnimator animator;

    public WeddingBackgroundView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        container = new LinearLayout(context, null);
        addView(container, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.VERTICAL);
        // Clipping is turned off on both the container and this frame so the translated stack
        // keeps drawing outside their bounds instead of being cut off.
        container.setClipChildren(false);
        setClipChildren(false);

        setup();
    }

    private void setup() {
        heartViews = new ArrayList<>();

        // The scroll never moves more than one heart height, so the second heart fills the space
        // the first one leaves.
        addHeartViews(2);

        startAnimation();
    }

    private void addHeartViews(int maxViewCount) {
        for (int i = 0; i < maxViewCount; i++) {
            addHeartView(i);
        }
    }

    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float animatedValue = (float) animation.getAnimatedValue();
            updateOffset(animatedValue);
        }
    };

    private void startAnimation() {
        // Cancelling first means repeated calls, from the constructor and from every attach, never
        // leave two animators updating the same container.
        if (animator != null) {
            animator.cancel();
        }

        // With a single value, ofFloat animates from 0 to 1; linear over 5000 ms, so for example
        // 2.5 s into a cycle the value is 0.5.
        animator = ValueAnimator.ofFloat(1.f);
        animator.setDuration(5000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(updateListener);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    private void addHeartView(int index) {
        AspectRatioImageView imgView = new AspectRatioImageView(getContext(), null);
        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgView.setImageResource(R.drawable.wedding_flow_heart_bg);
        imgView.setAspectRatio(0.9036827f);

        container.addView(imgView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        heartViews.add(imgView);
    }

    /**
     * The first heart's height is the scroll unit: value 0.5 with a 400 px heart gives
     * translationY -200. Before layout the height is 0, so the update is skipped and the previous
     * translation stays. An empty list is also skipped.
     */
    public void updateOffset(float value) {
        if (heartViews.size() > 0) {
            View v = heartViews.get(0);
            int measuredHeight = v.getHeight();
            if (measuredHeight != 0) {
                container.setTranslationY(-value * measuredHeight);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    /**
     * Cancelling stops the infinite animator from updating the container after the view leaves the
     * window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) animator.cancel();
    }
}
