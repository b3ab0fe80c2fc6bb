package com.talvavia.snake.module.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.talvavia.snake.lib.util.screen.DensityUtil;

/**
 * The steering joystick. The surface view reads its centre (x from the screen's left, y from the
 * screen's bottom) to turn a touch into a heading, and moves the handle with updateHandle.
 */
public class RouletteView extends View {

    public static int viewWidth = DensityUtil.dpToPx(160);
    public static int viewHeight = DensityUtil.dpToPx(160);
    /**
     * Distance from the view's left and bottom edges to the joystick centre.
     */
    public static int centerOffset = viewWidth / 2;

    /**
     * Absolute x of the joystick centre, set by the hosting activity when it places the view.
     */
    public int centerX = centerOffset;

    private float handleDistance = 0;
    private float handleAngle = 0;
    private boolean released = true;
    private final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RouletteView(Context context) {
        this(context, null);
    }

    public RouletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        basePaint.setColor(Color.argb(80, 255, 255, 255));
        handlePaint.setColor(Color.argb(200, 255, 255, 255));
    }

    public float getCenterX() {
        return centerX;
    }

    /**
     * y of the centre counted up from the bottom of the screen (the view sits on the bottom edge).
     */
    public float getCenterY() {
        return centerOffset;
    }

    /**
     * Moves the handle: distance in pixels from the centre, angle in radians counter-clockwise from
     * the x axis; reset puts it back in the middle.
     */
    public void updateHandle(float distance, float angle, boolean reset) {
        released = reset;
        handleDistance = reset ? 0 : distance;
        handleAngle = reset ? 0 : angle;
        postInvalidate();
    }

    public float getHandleDistance() {
        return handleDistance;
    }

    public float getHandleAngle() {
        return handleAngle;
    }

    public boolean isReleased() {
        return released;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, radius, basePaint);
        float d = Math.min(handleDistance, radius / 2);
        float hx = cx + (float) (d * Math.cos(handleAngle));
        float hy = cy - (float) (d * Math.sin(handleAngle));
        canvas.drawCircle(hx, hy, radius / 2, handlePaint);
    }
}
