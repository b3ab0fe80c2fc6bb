/*
 * Draws a white dot that grows from a start radius to a maximum while fading, repeating on an
 * infinite ValueAnimator. Each animation frame sets the radius and the paint alpha, then
 * invalidates, and onDraw paints one circle at the view centre. The view sizes itself from
 * maxRadius, so startRipple must be called before layout and after setRippleLifeCycle.
 */
package com.talvavia.snake.online.robcoin.ui.guide;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.view.View;

import com.talvavia.snake.lib.util.screen.DensityUtil;

public class RobCoinPointRippleView extends View {
    private Paint paint;
    private float radius;
    private float centerX;
    private float centerY;
    private float maxRadius;
    private static final int RIPPLE_PADDING = DensityUtil.dpToPx(3f);
    private long lifeCycle;
    private ValueAnimator rippleAnimator;

    public RobCoinPointRippleView(Context context) {
        this(context, null);
    }

    public RobCoinPointRippleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    private int alphaForProgress(float progress) {
        int maxAlpha = 255;
        // Callers pass the fraction minus 0.36, so alpha stays clamped at 255 until 36% of the
        // cycle and then falls linearly; at the end of a cycle 255 × 0.36 gives 91.
        int alpha = (int) (maxAlpha * (1 - progress));
        alpha = alpha < maxAlpha ? alpha : maxAlpha;
        alpha = alpha < 0 ? 0 : alpha;
        return ColorUtils.setAlphaComponent(Color.WHITE, alpha);
    }

    private void animateRadius(float startRadius, float aimRadius) {
        // Cancelling the old animator stops repeated calls from stacking several update loops on
        // the shared paint and radius.
        if (rippleAnimator != null) {
            rippleAnimator.cancel();
        }
        ValueAnimator anim = ValueAnimator.ofFloat(startRadius, aimRadius);
        rippleAnimator = anim;
        anim.setRepeatCount(ValueAnimator.INFINITE);
        // lifeCycle is read here, so a later setRippleLifeCycle call does not change a ripple that
        // is already running.
        anim.setDuration(lifeCycle);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = animation.getAnimatedFraction() - 0.36f;
                paint.setColor(alphaForProgress(percent));
                radius = Float.parseFloat(animation.getAnimatedValue().toString());
                invalidate();
            }
        });
        anim.start();
    }

    public void startRipple(float startRadius, float maxRadius) {
        this.maxRadius = maxRadius;
        animateRadius(startRadius, maxRadius);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This restarts an animator that detaching cancelled, so the ripple resumes when the view
        // is attached again.
        if (rippleAnimator != null && !rippleAnimator.isStarted()) {
            rippleAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (rippleAnimator != null) {
            rippleAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored; for a 15 dp maximum radius the side is 30 dp, truncated to
        // whole pixels, plus 3 dp of padding.
        int wh = (int) (maxRadius * 2) + RIPPLE_PADDING;
        setMeasuredDimension(wh, wh);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w * 0.5f;
        centerY = h * 0.5f;
    }

    public void setRippleLifeCycle(long lifeCycle) {
        this.lifeCycle = lifeCycle;
    }
}
