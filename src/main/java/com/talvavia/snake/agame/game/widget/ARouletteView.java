package com.talvavia.snake.agame.game.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The Life-mode joystick: a base circle and a handle moved by updateHandle.
 */
public class ARouletteView extends View {

    private float handleDistance = 0;
    private float handleAngle = 0;
    private boolean released = true;
    private final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ARouletteView(Context context) {
        this(context, null);
    }

    public ARouletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        basePaint.setColor(Color.argb(80, 255, 255, 255));
        handlePaint.setColor(Color.argb(200, 255, 255, 255));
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
        canvas.drawCircle(cx + (float) (d * Math.cos(handleAngle)), cy - (float) (d * Math.sin(handleAngle)),
                radius / 2, handlePaint);
    }
}
