package com.talvavia.snake.module.game.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.talvavia.snake.lib.util.screen.DensityUtil;

import java.util.Random;

/**
 * Nicknames for the computer snakes of the offline games.
 */
public class NameBitmapFactory {

    private static final String[] FIRST = {"小", "大", "快乐", "无敌", "疯狂", "可爱", "勇敢", "神秘", "闪电", "彩虹"};
    private static final String[] SECOND = {"蛇", "贪吃蛇", "蛇王", "小蛇", "长蛇", "萌蛇", "蛇蛇", "游侠", "猎手", "宝宝"};
    private static final Random random = new Random();

    /**
     * A random nickname such as "快乐蛇王".
     */
    public static String randomWord() {
        return FIRST[random.nextInt(FIRST.length)] + SECOND[random.nextInt(SECOND.length)];
    }

    /**
     * The label drawn over a snake: the nickname, or the name when there is no nickname; null when
     * both are empty.
     */
    public static Bitmap createNameBitmap(String name, String nickname) {
        String text = !TextUtils.isEmpty(nickname) ? nickname : name;
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextSize(DensityUtil.dpToPx(10.0F));
        int padding = DensityUtil.dpToPx(10.0F);
        Paint.FontMetrics fm = paint.getFontMetrics();
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text)) + padding * 2);
        int height = Math.max(1, (int) Math.ceil(fm.descent - fm.ascent) + padding * 2);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(text, padding, padding - fm.ascent, paint);
        return bitmap;
    }
}
