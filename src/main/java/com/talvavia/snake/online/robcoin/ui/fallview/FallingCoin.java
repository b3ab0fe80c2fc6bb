/*
 * Models one coin in a falling shower. The constructor picks a random size, a horizontal start
 * near the screen's centre and a small random velocity, and places the coin above the screen. Each
 * drawCoin call moves the coin one step and draws it until its top passes bottomLimit. After that
 * it reports the fall to the listener once.
 */
package com.talvavia.snake.online.robcoin.ui.fallview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.talvavia.snake.lib.util.screen.DensityUtil;

import java.util.Random;

public class FallingCoin {
    interface FallListener {
        void onFallEnd();
    }
    private RectF bounds;
    private FallListener listener;
    private boolean notified = false;
    private float speedX;
    private float speedY;
    private int bottomLimit;
    private static final int MAX_WIDTH = DensityUtil.dpToPx(40f);
    private static final int MIN_WIDTH = DensityUtil.dpToPx(22f);
    private static final int X_RANGE = DensityUtil.dpToPx(120f);
    private static final int START_TOP = DensityUtil.dpToPx(-150f);

    public FallingCoin(int bottomLimit, FallListener listener) {
        this.bottomLimit = bottomLimit;
        this.listener = listener;
        // init params
        Random rng = new Random();
        int paddingX = (X_RANGE * 2);
        // The offset from the screen centre lies in 1-X_RANGE..X_RANGE, and nextInt needs X_RANGE
        // to be above zero.
        int tranX = 1 + rng.nextInt(paddingX) - X_RANGE;
        // The width is MIN_WIDTH+1..MAX_WIDTH, which needs MAX_WIDTH above MIN_WIDTH; the coin is
        // square because bottom is top plus the same width.
        int width = 1 + rng.nextInt(MAX_WIDTH - MIN_WIDTH) + MIN_WIDTH;
        bounds = new RectF();
        bounds.left = tranX + DensityUtil.getScreenWidth() / 2;
        bounds.top = START_TOP;
        bounds.right = bounds.left + width;
        bounds.bottom = START_TOP + width;

        // speedX spans -1.7..1.7 and speedY spans -2.9..2.9, from the integers -17..17 and -29..29
        // divided by ten.
        speedX = ((1 + rng.nextInt(36) - 18) / 10f);
        speedY = ((1 + rng.nextInt(60) - 30) / 10f);
    }

    private void moveCoin(long timePassed) {
        float disX = 0f;
        if (speedX > 0) {
            // A fixed 225/64 (3.515625 px) is added in the direction of speedX, so a zero speed
            // drifts left; with timePassed 0 the step is just this constant and 28.125 px down.
            disX = speedX * timePassed + 225f / 64f;
        } else {
            disX = speedX * timePassed - 225f / 64f;
        }
        float disY = speedY * timePassed + 1800f / 64f;
        bounds.left += disX;
        bounds.right += disX;
        bounds.top += disY;
        bounds.bottom += disY;
    }

    void drawCoin(Canvas canvas, Bitmap bmp, long timePassed) {
        // notified limits onFallEnd to one call per coin, and a coin past the limit is neither
        // moved nor drawn.
        if (bounds.top > bottomLimit) {
            if (!notified && listener != null) {
                listener.onFallEnd();
                notified = true;
            }
        } else {
            moveCoin(timePassed);
            canvas.drawBitmap(bmp, null, bounds, null);
        }
    }
}
