package com.talvavia.snake.lib.widget.lottery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A five-pointed star filled from the bottom up to the progress (0 to 100 percent).
 */
public class LotteryStarView extends View {
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private int progress;

    public LotteryStarView(Context context) {
        this(context, null);
    }

    public LotteryStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyPaint.setColor(Color.parseColor("#55FFFFFF"));
        fillPaint.setColor(Color.parseColor("#FFFFC107"));
    }

    public void setProgress(int percent) {
        progress = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float outer = Math.min(cx, cy);
        float inner = outer * 0.4f;
        star.reset();
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
        canvas.drawPath(star, emptyPaint);
        canvas.save();
        float top = getHeight() * (100 - progress) / 100f;
        canvas.clipRect(0, top, getWidth(), getHeight());
        canvas.drawPath(star, fillPaint);
        canvas.restore();
    }
}
