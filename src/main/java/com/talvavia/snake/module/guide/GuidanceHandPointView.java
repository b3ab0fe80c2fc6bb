/*
 * Draws a guide hand made of a finger image and a light image, placed at given coordinates by
 * showAt and removed by hide. startAnimation loops three animations together: the finger bobs 4dp
 * down and back, the light's scale pulses between 0.9 and 1.0, and its alpha fades between 1.0 and
 * 0.6. The animatorSet field is the only state shared between starting and hiding, so hide can
 * stop whatever loop is running.
 */
package com.talvavia.snake.module.guide;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.DensityUtil;

/**
 * 新手引导，手指动画点击view
 */

public class GuidanceHandPointView extends FrameLayout {
    private ImageView lightImage;
    private ImageView fingerImage;
    /**
     * Null until the first startAnimation call; afterwards it always holds the most recently
     * started set.
     */
    private AnimatorSet animatorSet;

    public GuidanceHandPointView(@NonNull Context context) {
        super(context);
        initView();
    }

    public GuidanceHandPointView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.guidance_hand_point_view, this);
        lightImage = (ImageView) findViewById(R.id.guide_light_iv);
        fingerImage = (ImageView) findViewById(R.id.guide_finger_iv);
    }

    public void hide() {
        setVisibility(GONE);
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    /**
     * setX and setY place the view's top-left corner at x and y in its parent's coordinates,
     * before it becomes visible and starts animating.
     */
    public void showAt(float x, float y) {
        setX(x);
        setY(y);
        setVisibility(VISIBLE);
        startAnimation();
    }

    /**
     * Each call cancels the previous AnimatorSet, if any, before building a new one, so hide()
     * only needs to cancel the latest one.
     */
    public void startAnimation() {
        // The bob is relative to the finger's current offset; at translationY 0 on a 2x-density
        // screen, endY is 8px and the path runs 0 to 8 to 0.
        float startY = fingerImage.getTranslationY();
        float endY = startY + DensityUtil.dpToPx(4.0F);

        ObjectAnimator handAnimator = ObjectAnimator.ofFloat(fingerImage, "translationY", startY, endY, startY);
        handAnimator.setDuration(850);
        handAnimator.setRepeatCount(ValueAnimator.INFINITE);

        // This animator has no target, so the listener below applies each animated value to both
        // scale axes by hand.
        ValueAnimator lightAnimator = ValueAnimator.ofFloat(0.9f, 1.0f, 0.9f);
        lightAnimator.setRepeatCount(ValueAnimator.INFINITE);
        lightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = Float.parseFloat(animation.getAnimatedValue().toString());
                lightImage.setScaleX(scale);
                lightImage.setScaleY(scale);
            }
        });
        ObjectAnimator lightOpacityAnimator = ObjectAnimator.ofFloat(lightImage, "alpha", 1.0f, 0.6f, 1.0f);
        lightOpacityAnimator.setRepeatCount(ValueAnimator.INFINITE);

        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        // A duration on the AnimatorSet overrides each child's own, so all three loops share the
        // same 850 ms cycle, including the two that set no duration.
        animatorSet.setDuration(850);
        animatorSet.playTogether(handAnimator, lightAnimator, lightOpacityAnimator);
        animatorSet.start();
    }
}
