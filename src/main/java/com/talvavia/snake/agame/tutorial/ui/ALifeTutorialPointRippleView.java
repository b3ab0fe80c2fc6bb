package com.talvavia.snake.agame.tutorial.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The ripple ring of the tap indicator: a ring growing from the centre that fades out.
 */
public class ALifeTutorialPointRippleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private float percent;

    public ALifeTutorialPointRippleView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4f);
    }

    /**
     * radius is the ring's radius in pixels; percent its progress (below 0 it is not shown yet).
     */
    public void updateRipple(float radius, float percent) {
        this.radius = radius;
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (percent < 0) {
            return;
        }
        paint.setAlpha((int) (255 * Math.max(0f, 1f - percent)));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
