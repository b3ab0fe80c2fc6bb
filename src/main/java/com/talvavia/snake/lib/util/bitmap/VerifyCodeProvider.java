/*
 * Makes a local captcha: each getBitmap call draws a new random code on a fresh bitmap and stores
 * it, and getCode returns the code of the latest bitmap. Both are synchronized, so a code is never
 * read halfway through its drawing.
 */
package com.talvavia.snake.lib.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * A local captcha: getBitmap() makes a new random code and draws it with noise lines; getCode()
 * gives the code of the last bitmap made.
 */
public class VerifyCodeProvider {
    private static final char[] CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int CODE_LENGTH = 4;
    private static final int WIDTH = 200;
    private static final int HEIGHT = 80;

    private static VerifyCodeProvider instance;

    private final Random random = new Random();
    /**
     * Null until the first getBitmap call.
     */
    private String code;

    public static synchronized VerifyCodeProvider getInstance() {
        if (instance == null) {
            instance = new VerifyCodeProvider();
        }
        return instance;
    }

    public synchronized Bitmap getBitmap() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            builder.append(CHARS[random.nextInt(CHARS.length)]);
        }
        code = builder.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(HEIGHT * 0.6f);
        paint.setFakeBoldText(true);
        // The width is split into CODE_LENGTH + 1 steps, 40 px each for 200 px; characters start
        // at 20, 60, 100 and 140, leaving room for the last glyph's width.
        float step = (float) WIDTH / (CODE_LENGTH + 1);
        for (int i = 0; i < CODE_LENGTH; i++) {
            paint.setColor(randomColor());
            canvas.save();
            float x = step * (i + 0.5f);
            float y = HEIGHT * 0.7f;
            // Each character turns by -15 to 15 degrees around its own start point; save and
            // restore keep the turn from carrying over to the next one.
            canvas.rotate(random.nextInt(31) - 15, x, y);
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
            canvas.restore();
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < 4; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    public synchronized String getCode() {
        return code;
    }

    private int randomColor() {
        // Every channel stays below 160, so text and lines are dark against the white background.
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
