/*
 * Draws a horizontal pill-shaped bar: a full-width track in the background paint, then a fill in
 * the progress paint from the left end to a point set by setPercent. The fill end is computed when
 * the percent is set, not during drawing. Both setters request a redraw with postInvalidate, which
 * may be called off the UI thread.
 */
package com.talvavia.snake.module.agora;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.talvavia.snake.lib.util.screen.DensityUtil;

public class NumProgressBar extends View {
    private int barHeight = DensityUtil.dpToPx(8);
    private int barWidth = DensityUtil.dpToPx(200);
    private Paint progressPaint;
    private Paint backgroundPaint;
    /**
     * Starts above 1, so the bar draws full until setPercent is first called.
     */
    private float percent = 2.0f;
    private int progressEnd;


    private void initPaints() {
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);
        progressPaint.setColor(Color.parseColor("#ffaa00"));

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setStrokeJoin(Paint.Join.ROUND);
        backgroundPaint.setColor(Color.parseColor("#CBCBCB"));
    }

    public NumProgressBar(Context context) {
        super(context);
        initPaints();
    }

    public NumProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Track: left cap circle, middle rectangle and right cap circle, each cap of radius
        // barHeight / 2.
        canvas.drawCircle(barHeight / 2, barHeight / 2, barHeight / 2, backgroundPaint);
        canvas.drawRect(barHeight / 2, 0, barWidth - barHeight / 2, barHeight, backgroundPaint);
        canvas.drawCircle(barWidth - barHeight / 2, barHeight / 2, barHeight / 2, backgroundPaint);

        if (percent <= 0) {
            return;
        } else if (percent >= 1) {
            canvas.drawCircle(barHeight / 2, barHeight / 2, barHeight / 2, progressPaint);
            canvas.drawRect(barHeight / 2, 0, barWidth - barHeight / 2, barHeight, progressPaint);
            canvas.drawCircle(barWidth - barHeight / 2, barHeight / 2, barHeight / 2, progressPaint);
        } else {
            canvas.drawCircle(barHeight / 2, barHeight / 2, barHeight / 2, progressPaint);
            canvas.drawRect(barHeight / 2, 0, progressEnd, barHeight, progressPaint);
            super.onDraw(canvas);
        }
    }

    /**
     * @param percent [0~1]
     */
    public void setPercent(float percent) {
        this.percent = percent;
        // Only values strictly between 0 and 1 need an end point, since onDraw handles the others
        // itself. For example, width 240, height 16 and percent 0.5 give 224 * 0.5 + 8 = 120.
        if (percent > 0 && percent < 1) {
            progressEnd = (int) ((barWidth - barHeight) * percent + barHeight / 2);
        }
        postInvalidate();
    }


    public void setWidth(int width) {
        this.barWidth = width;
        postInvalidate();
    }

}
