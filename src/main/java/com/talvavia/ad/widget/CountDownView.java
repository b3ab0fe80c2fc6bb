/*
 * Counts whole seconds down on the main thread and draws the time left as a ring. setMaxProgress
 * sets the length, and startCountDown starts a chain of one-second posts on a single handler. Each
 * step lowers remaining, redraws and, at zero, runs the given runnable once. startCountDown and
 * onDetachedFromWindow both clear that shared handler, so a restart or a detach leaves no older
 * chain ticking.
 */
package com.talvavia.ad.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.talvavia.libbase.R;

/**
 * A ring counting down whole seconds (setMaxProgress), the seconds left written in the middle; the
 * runnable given to startCountDown runs when it reaches 0. Colours, ring width and text size come
 * from the countDownView attributes.
 */
public class CountDownView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Bound to the main looper, so ticks and onFinish run on the UI thread whatever thread starts
     * the countdown.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private float thick;
    private int backColor;
    private int frontColor;
    private int circleColor;
    private int maxProgress;
    private int remaining;

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.countDownView);
        thick = a.getDimension(R.styleable.countDownView_countdownview_ring_thick, 4f);
        backColor = a.getColor(R.styleable.countDownView_countdownview_ring_back_color, 0x80000000);
        frontColor = a.getColor(R.styleable.countDownView_countdownview_ring_front_color, Color.WHITE);
        circleColor = a.getColor(R.styleable.countDownView_countdownview_ring_circle_color, 0x40000000);
        textPaint.setColor(a.getColor(R.styleable.countDownView_countdownview_ring_text_color, Color.WHITE));
        textPaint.setTextSize(a.getDimension(R.styleable.countDownView_countdownview_ring_text_size, 24f));
        a.recycle();
        textPaint.setTextAlign(Paint.Align.CENTER);
        ringPaint.setStrokeWidth(thick);
    }

    public void setMaxProgress(int seconds) {
        maxProgress = seconds;
        remaining = seconds;
        invalidate();
    }

    public void startCountDown(final Runnable onFinish) {
        // Drops a chain that is still running; otherwise two chains would each take a second off
        // every second.
        handler.removeCallbacksAndMessages(null);
        remaining = maxProgress;
        tick(onFinish);
    }

    private void tick(final Runnable onFinish) {
        invalidate();
        // A length of 0 or less finishes on the first call, without waiting a second.
        if (remaining <= 0) {
            if (onFinish != null) {
                onFinish.run();
            }
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                remaining--;
                tick(onFinish);
            }
        }, 1000L);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = thick / 2f;
        // Inset by half the stroke so the ring's outer edge stays inside the view.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        ringPaint.setStyle(Paint.Style.FILL);
        ringPaint.setColor(circleColor);
        canvas.drawOval(oval, ringPaint);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(backColor);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        if (maxProgress > 0) {
            ringPaint.setColor(frontColor);
            // Sweeps clockwise from the top in proportion to the seconds left: with 5 seconds and
            // 3 left it covers 360 * 3 / 5 = 216 degrees; it is skipped at length 0 so nothing
            // divides by zero.
            canvas.drawArc(oval, -90, 360f * remaining / maxProgress, false, ringPaint);
        }
        // ascent is negative, so this puts the baseline where the text's middle meets the view's
        // vertical middle.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(String.valueOf(Math.max(remaining, 0)), getWidth() / 2f, y, textPaint);
    }
}
