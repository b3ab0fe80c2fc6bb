/*
 * One falling red packet. The constructor scales the source bitmap to a random size and picks a
 * fall speed, a start angle and a swing. reset then places the packet above the top edge at a
 * random x and rolls its flip state. hitTest checks taps, and recycleBitmap frees the scaled
 * bitmap.
 */
package com.talvavia.snake.module.social.wedding.gameview;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Random;

public class FallingRedPack {
    public Bitmap bitmap;
    public float x, y;
    public int width;
    public int height;
    private int screenWidth;
    public float speedY; // 下落速度
    public float rotation; // 旋转角度
    public float swing;
    private Random random;
    public boolean flipped = false;
    public int flipSpeed = 0;

    public FallingRedPack(Context context, Bitmap redPackBitmap, int miny, float maxScale, float minScale, int screeWidth) {
        double randomScale = Math.random();
        // Math.random() lies in [0, 1), and any value outside [minScale, maxScale] falls back to
        // maxScale. With a range of 0.5 to 0.8, a roll of 0.3 gives 0.8.
        if (randomScale < minScale || randomScale > maxScale) {
            randomScale = maxScale;
        }
        width = (int) (randomScale * redPackBitmap.getWidth());
        height = width * redPackBitmap.getHeight() / redPackBitmap.getWidth();
        if (screeWidth == 0) {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        } else {
            screenWidth = screeWidth;
        }
        bitmap = Bitmap.createScaledBitmap(redPackBitmap, width, height, true);
        // at scale 1 the source itself comes back, which the pack still draws
        if (bitmap != redPackBitmap) {
            redPackBitmap.recycle();
        }

        random = new Random();
        reset();

        // 随机下落速度
        speedY = miny + (float) (Math.random()) * 500;

        // 初始角度
        rotation = (float) (Math.random()) * 90 - 45;

        swing = (float) (Math.random()) * 90 - 45;
    }

    public boolean randomFlip() {
        // i runs from 1 to 10, so an even roll flips with flipSpeed 4 to 20; an odd roll leaves
        // flipSpeed at its last value.
        int i = new Random().nextInt(10) + 1;
        boolean isU = false;
        if (i % 2 == 0) {
            isU = true;
            flipSpeed = i * 2;
        }
        return isU;
    }

    public boolean hitTest(float downX, float downY) {
        float innerWBottom = 50;
        float innerWTop = 50;
        // The hit box is the pack's bounds grown by 50 px on every side. At x=100 with width 60,
        // any tap with 50 < downX < 210 counts.
        return x - innerWBottom < downX && x + innerWTop + width > downX
                && y - innerWBottom < downY && y + innerWTop + height > downY;
    }

    // 重置到顶部
    public void reset() {
        flipped = randomFlip();
        int rW = screenWidth - width;
        // nextInt needs a positive bound, so the pack must be narrower than the screen.
        x = random.nextInt(rW);
        int randomHeight = height * 5;
        int surplusY = random.nextInt(randomHeight) + height;
        // y ends between -height and -(6*height - 1), fully above the top; a height of 40 gives
        // -40 to -239.
        y = surplusY * -1;
    }

    // 释放资源
    public void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
