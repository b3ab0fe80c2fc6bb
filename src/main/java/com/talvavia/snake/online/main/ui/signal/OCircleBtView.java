package com.talvavia.snake.online.main.ui.signal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round signal button: shows its icon and, after a signal was sent, a shrinking dark sector while
 * it cools down; during the cooldown the owner ignores taps (isCoolingDown).
 */
public class OCircleBtView extends ImageView {

    /** How long a button stays blocked after its signal was shown. */
    public static final long COOLDOWN_MS = 5000;

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF maskRect = new RectF();
    private long cooldownEnd = 0;

    public OCircleBtView(Context context) {
        this(context, null);
    }

    public OCircleBtView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(Color.parseColor("#99000000"));
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setIcon(int resId) {
        setImageResource(resId);
    }

    public boolean isCoolingDown() {
        return SystemClock.uptimeMillis() < cooldownEnd;
    }

    public void startCooldown() {
        cooldownEnd = SystemClock.uptimeMillis() + COOLDOWN_MS;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long left = cooldownEnd - SystemClock.uptimeMillis();
        if (left > 0) {
            // The dark sector covers the share of the cooldown still to run, clockwise from the top.
            maskRect.set(0, 0, getWidth(), getHeight());
            canvas.drawArc(maskRect, -90, 360f * left / COOLDOWN_MS, true, maskPaint);
            postInvalidateDelayed(50);
        }
    }
}
