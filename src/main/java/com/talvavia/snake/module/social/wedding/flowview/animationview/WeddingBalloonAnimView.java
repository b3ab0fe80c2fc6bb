/*
 * Floats fifty randomly sized, coloured and placed balloon images up from below the screen for a
 * given time. start() clears any previous run, adds the balloons and drives an integer animator
 * from 0 to the duration. On each frame, the change since the previous frame becomes a pixel
 * distance, and every child moves up by that distance. Balloons that rise well past the top are
 * put back below the screen. The Random seed is set to the balloon count, so each run lays out the
 * same balloons. stop() ends the animator, drops its listeners and removes all children, and it
 * also runs on detach.
 */
package com.talvavia.snake.module.social.wedding.flowview.animationview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.DensityUtil;

import java.util.Random;

/**
 * 氢气球动画
 */
public class WeddingBalloonAnimView extends FrameLayout {

    private int[] balloonDrawables = {R.drawable.wedding_ball_blue_pic, R.drawable.wedding_ball_purple_pic
            , R.drawable.wedding_ball_red_pic, R.drawable.wedding_ball_yellow_pic};
    /**
     * In pixels, ballSize is the width used to keep balloons inside the screen, the range of the
     * extra vertical offset and the unit of the visibility and reset thresholds.
     */
    private int ballSize = DensityUtil.dpToPx(70); //70dp
    private int screenWidth = DensityUtil.getScreenWidth();
    private int screenHeight = DensityUtil.getScreenHeight();
    private Random random = new Random();
    private ValueAnimator animator;

    public WeddingBalloonAnimView(@NonNull Context context) {
        super(context);
    }

    public WeddingBalloonAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Size is 70×280 dp times scale, so scale 0.9 gives 63×252 dp. CENTER_INSIDE keeps the whole
     * drawable within that box.
     */
    private View createBalloonView(@DrawableRes int drawableRes, float scale) {
        int w = DensityUtil.dpToPx(70 * scale);
        int h = DensityUtil.dpToPx(280 * scale);
        ImageView imageView = new ImageView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
        imageView.setImageResource(drawableRes);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setLayoutParams(params);
        return imageView;
    }

    /**
     * Puts the balloon between screenHeight and screenHeight plus a quarter of it: with
     * screenHeight 2000 the y is in 2000–2499. nextInt throws if screenHeight / 4 is 0.
     */
    private void resetBalloon(View view) {
        float y = screenHeight + random.nextInt(screenHeight / 4);
        view.setY(y);
        view.setVisibility(VISIBLE);
    }

    /**
     * offsetLast is a one-element array so the lambda in start() can keep the previous animated
     * value between frames. Only the difference is applied, so balloons move by the step and not
     * by the total.
     */
    private void onOffsetChanged(int[] offsetLast, ValueAnimator animation) {
        Integer animatedValue = (Integer) animation.getAnimatedValue();
        Log.i("balloob", "offset:" + animatedValue);
        int moveOffset = animatedValue - offsetLast[0];
        moveBalloons(moveOffset);
        offsetLast[0] = animatedValue;
    }

    private void addRandomBalloon() {
        // scale falls in [0.8, 1.0). x is clamped with the unscaled ballSize: screenWidth 1080,
        // ballSize 210, x 1000 gives 870. y starts one to three screen heights below the top, plus
        // up to ballSize of jitter.
        float scale = random.nextFloat() * 0.2F + 0.8F;
        int drawableId = random.nextInt(balloonDrawables.length);
        int drawableRes = balloonDrawables[drawableId];
        int hBias = random.nextInt(ballSize);
        int x = random.nextInt(screenWidth);
        int y = screenHeight + random.nextInt(2 * screenHeight);
        View balloonView = createBalloonView(drawableRes, scale);
        float realX = x + ballSize >= screenWidth ? screenWidth - ballSize : x;
        balloonView.setX(realX);
        float realY = y + hBias;
        balloonView.setY(realY);
        this.addView(balloonView);
    }

    private void addBalloons(int count) {
        random.setSeed(count);
        for (int i = 0; i < count; i++) {
            addRandomBalloon();
        }
    }

    private void moveBalloons(int moveOffset) {
        // Each unit of the animated value moves balloons 2 × screenHeight / 1000 px: a step of 16
        // with screenHeight 2000 gives 64 px. The product is computed in int before the float
        // division.
        float realOffset = moveOffset * 2 * screenHeight / 1000.0F;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            float newY = childAt.getY() - realOffset;
            childAt.setY(newY);
            // A child becomes GONE only when newY is both greater than screenHeight and at most 4
            // * ballSize.
            boolean hide = newY <= screenHeight || newY - 4 * ballSize > 0;
            childAt.setVisibility(hide ? VISIBLE : GONE);
            //飞出顶部后重新放回屏幕下方
            if (newY <= -2 * ballSize) resetBalloon(childAt);
        }
    }

    /**
     * Can be called repeatedly; removeAllViews makes the next start() begin with no balloons.
     */
    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator = null;
        }
        removeAllViews();
    }

    /**
     * No interpolator is set, so the default ease-in-out applies. The total rise is duration × 2 ×
     * screenHeight / 1000 px; 2500 means five screen heights over 2.5 s.
     */
    public void start(int duration) {
        stop();
        int count = 50;
        animator = ValueAnimator.ofInt(duration).setDuration(duration);
        addBalloons(count);
        int[] offsetLast = {0};

        ValueAnimator.AnimatorUpdateListener updateListener = animation -> onOffsetChanged(offsetLast, animation);

        animator.addUpdateListener(updateListener);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animator.removeAllUpdateListeners();
                animator.removeAllListeners();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
}
