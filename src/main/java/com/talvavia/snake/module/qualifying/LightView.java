/*
 * Draws a half-transparent white parallelogram that fills the view's width and height. Its shape
 * is computed from the current size on every draw.
 */
package com.talvavia.snake.module.qualifying;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * 画一个平行四边的光
 */

public class LightView extends View {

    private Context context;

    private Paint paint;

    private Path path = new Path();

    private int viewWidth;

    private int viewHeight;

    /**
     * This is the fraction of the width by which the top edge is shifted right and the bottom edge
     * ends short. At 0.5, each edge is half the width.
     */
    private float slantRatio = 0.5f;

    public LightView(Context context) {
        super(context);
        this.context = context;

        initPaint();
    }

    public void initPaint() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#7fffffff"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        viewWidth = this.getWidth();
        viewHeight = this.getHeight();

        // The path is reset on every redraw, so only the shape for the current size is drawn.
        path.reset();
        // For a 40×80 view, the corners come out as (20,0), (40,0), (20,80) and (0,80).
        path.moveTo(slantRatio * viewWidth, 0);
        path.lineTo(viewWidth, 0);
        path.lineTo((1.0f - this.slantRatio) * viewWidth, viewHeight);
        path.lineTo(0, viewHeight);
        path.close();
        canvas.drawPath(path, paint);
    }
}
