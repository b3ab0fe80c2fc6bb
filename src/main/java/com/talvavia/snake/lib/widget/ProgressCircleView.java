/*
 * Draws a countdown: a dark disc with a gray and a white outline ring and the remaining whole
 * seconds in bold white text, inside translucent pink ripples that grow outward. start() launches
 * a background thread that subtracts elapsed wall-clock time from remainingMillis about every 14
 * ms and requests a redraw, and draw() derives all geometry from remainingMillis and totalMillis.
 * pause(), resume(), reset() and onDetachedFromWindow() steer that thread only through the shared
 * paused and remainingMillis fields. The finish callback is posted to the UI thread once
 * remainingMillis reaches 0 or below.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.talvavia.snake.lib.util.screen.DensityUtil;

public class ProgressCircleView extends View {
    private final int darkColor = Color.parseColor("#414141");
    private final int midColor = Color.parseColor("#7c7c7c");
    private final int ringColor = Color.argb(191, 255, 255, 255);
    private int totalMillis = 5000;
    /**
     * Written by the timer thread and read by draw() on the UI thread; the decrement, reset() and
     * the detach reset synchronize on the view.
     */
    private volatile int remainingMillis = totalMillis;
    private float maxRadius = DensityUtil.dpToPx(36f);
    private float baseRadius = DensityUtil.dpToPx(56f);
    private float radiusStep = DensityUtil.dpToPx(4f);
    private float textSizeBase = DensityUtil.dpToPx(55f);
    private float textSizeStep = DensityUtil.dpToPx(10f);
    private float strokeWidth = DensityUtil.dpToPx(3f);
    /**
     * Shared by all drawing helpers; drawRipple sets only a color, so it relies on the fill style
     * and anti-aliasing that drawRings sets just before.
     */
    Paint paint = new Paint();

    public ProgressCircleView(Context context) {
        super(context);
    }

    public ProgressCircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void drawRings(Canvas canvas) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        int secondSinceStart = totalMillis / 1000;
        for (int i = secondSinceStart - 1; i >= 0; i--) {

            // milliSinceStart turns positive once remainingMillis falls below (i + 1) seconds;
            // with 4500 ms left, ring 4 is 500 ms along, scale 0.25, and drawRipple gives it alpha
            // (int) (76.5 * 0.75) = 57. Past 2000 ms the scale exceeds 1 and the ring is skipped.
            int milliSinceStart = (i + 1) * 1000 - remainingMillis;
            float scale = milliSinceStart / 2000f;
            boolean inc = milliSinceStart >= 1;
            if (scale > 1)
                continue;
            drawRipple(canvas, scale, inc);
        }
    }

    private void drawCountdownCircle(Canvas canvas, float offsetRadius) {
        //draw fill circle
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(darkColor);
        paint.setStyle(Paint.Style.FILL);
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        // offsetRadius runs from 0 to 1; at 1 the disc shrinks by radiusStep (4 dp) and the text
        // by textSizeStep (10 dp).
        float realRadius = maxRadius - radiusStep * offsetRadius;
        canvas.drawCircle(cx, cy, realRadius, paint);

        paint.setColor(midColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // Half a stroke outward puts the gray ring's inner edge on the disc's edge; the white ring
        // at 1.5 strokes sits right outside it.
        canvas.drawCircle(cx, cy, realRadius + strokeWidth / 2, paint);

        paint.setColor(ringColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(cx, cy, realRadius + strokeWidth * 1.5f, paint);
        //draw circle count text
        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextSize(textSizeBase - textSizeStep * offsetRadius);
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        paint.setTextAlign(Paint.Align.CENTER);

        // Rounding up shows 5 for 4001..5000 ms left and 1 for 1..1000 ms.
        String str = String.valueOf((remainingMillis + 999) / 1000);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Font top is negative and bottom positive, so subtracting their average centers the glyph
        // box on cy.
        int y = (int) (cy - fontMetrics.top / 2.f - fontMetrics.bottom / 2.f);
        canvas.drawText(str, cx, y, paint);
    }

    // expanding ripple ring outside the countdown circle, fading out while it grows
    private void drawRipple(Canvas canvas, float scale, boolean fadeOut) {
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        // Ripples start just outside the white ring's outer edge and grow toward baseRadius, half
        // the view width.
        float innerRadius = maxRadius + strokeWidth * 2.5f;
        float range = baseRadius - innerRadius;
        int alpha = (int) (76.5 * (fadeOut ? 1 - scale : 1f));
        paint.setARGB(alpha, 245, 169, 169);
        canvas.drawCircle(cx, cy, range * scale + innerRadius, paint);
    }

    private boolean paused = false;

    public void pause() {
        paused = true;
    }

    public void start(int seconds, final Runnable onFinished) {
        totalMillis = seconds * 1000;
        remainingMillis = totalMillis;
        paused = false;
        new Thread(new Runnable() {
            long lastTimestamp = System.currentTimeMillis();

            @Override
            public void run() {
                while (true) {
                    if (!paused) {
                        // Wall-clock deltas are subtracted, so a tick slower than 14 ms still
                        // removes the real elapsed time.
                        long timestamp = System.currentTimeMillis();
                        synchronized (ProgressCircleView.this) {
                            remainingMillis -= (timestamp - lastTimestamp);
                        }
                        lastTimestamp = timestamp;
                        postInvalidate();
                        Log.i("progress_circle","run");
                        if (remainingMillis <= 0) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (onFinished != null)
                                        onFinished.run();
                                }
                            });
                            break;
                        }
                    }else{
                        // While paused the timestamp keeps moving, so paused time is not
                        // subtracted after resume.
                        lastTimestamp = System.currentTimeMillis();
                    }
                    try {
                        Thread.sleep(14);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    public void resume() {
        paused = false;
    }

    public synchronized void reset() {
        remainingMillis = totalMillis;
        paused = false;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        //unit px
        baseRadius = getWidth() / 2;
        //current animate refer to 1s time
        int remainFrame = totalMillis - remainingMillis;
        remainFrame %= 1000;
        float offset = 0;
        // Within 150 ms of a second boundary (remainFrame 850..999 or 0..150) the offset is 1 at
        // the boundary and falls to 0 at 150 ms away: 75 ms past gives 1 - 75/150 = 0.5, so the
        // disc is 2 dp smaller and the text 5 dp smaller.
        if (remainFrame - 1000 >= -150 || remainFrame <= 150) {
            //count down animate
            if (remainFrame <= 150) {
                offset = remainFrame / 150f;
            } else {
                offset = (1000 - remainFrame) / 150f;
            }
            offset = 1 - offset;
        }
        drawRings(canvas);
        drawCountdownCircle(canvas, offset);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        synchronized (this) {
            // The timer thread's next unpaused tick then sees 0 or below and exits; clearing
            // paused keeps it from idling in the paused branch.
            remainingMillis = 0;
        }
        paused = false;
    }
}
