/*
 * Draws concentric translucent pink discs that expand from a quarter of the view's half-size to
 * its edge and restart from the inside, fading as they grow. startRipple() runs an endlessly
 * repeating 14 ms ValueAnimator whose only job is to request a redraw on each repeat; onDraw
 * itself moves each radius 0.8 px per frame, so the speed follows the frame count. stopRipple()
 * ends the animator, which hides the view; detaching drops the animator and the radii so the next
 * start begins fresh.
 */
package com.talvavia.snake.lib.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

public class RippleCircleView extends View {
    private final float initialScale = 0.8f;
    private int rippleColor = Color.parseColor("#FFAAAA");
    private float alphaScale = 0.8f;
    private Paint paint = new Paint();
    private float innerRadius = 0;
    /**
     * Ring radii in px; seeded by the first onDraw that sees a nonzero size.
     */
    private LinkedList<Float> radii = new LinkedList<>();
    ValueAnimator animator;

    public RippleCircleView(Context context) {
        super(context);
    }

    public RippleCircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRipple() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(14f);
            animator.setDuration(14);
            animator.setRepeatCount(-1);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Reached through stopRipple's end(), since the repeat count is infinite.
                    setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    postInvalidate();
                }
            });
        }
        if (!animator.isRunning()) {
            setVisibility(VISIBLE);
            animator.start();
        }
    }

    public void stopRipple() {
        if (animator != null)
            animator.end();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            // Listeners are removed before end() so detaching does not switch visibility to GONE.
            animator.removeAllListeners();
            animator.end();
            animator = null;
        }
        radii.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float sideLen = Math.min(w, h);
        float maxRadius = sideLen / 2;
        if (maxRadius <= 0)
            return;

        innerRadius = maxRadius / 4;
        if (radii.size() <= 0) {
            // With a 200 x 200 view, maxRadius 100 and innerRadius 25, dif is 66.67 - 25 = 41.67,
            // giving starting rings at 25, 41.67 and 58.33.
            float dif = maxRadius * 2 / 3 - innerRadius;
            radii.add(innerRadius);
            radii.add(innerRadius + dif * 2 / 5);
            radii.add(innerRadius + dif * 4 / 5);
        }
        paint.setAntiAlias(true);

        Collections.sort(radii, new Comparator<Float>() {
            @Override
            public int compare(Float o1, Float o2) {
                float dif = o1 - o2;
                return dif > 0 ? 1 : (dif < 0 ? -1 : 0);
            }
        });
        for (int i = 0; i < radii.size(); i++) {
            float radius = radii.get(i) + initialScale;
            radii.set(i, radius);
            // A ring past maxRadius jumps back to innerRadius, but this frame still draws it at
            // the overflowing radius, where alpha comes out negative and is clamped to 0.
            if (radius > maxRadius)
                radii.set(i, innerRadius);
            paint.setColor(rippleColor);
            // Alpha falls linearly from 204 at innerRadius to 0 at maxRadius.
            int alpha = (int) (255 * alphaScale * (maxRadius - radius) / (maxRadius - innerRadius));
            paint.setAlpha(alpha > 0 ? alpha : 0);
            canvas.drawCircle(w / 2, h / 2, radius, paint);
        }
    }
}
