package com.talvavia.snake.lib.util.bitmap;

import android.graphics.Color;

public class ColorUtil {

    /**
     * 1、将int类型值装换成16进制的颜色值
     * 2、16进制的颜色值跟“#”拼接，成为一个新的字符串（#B22222）
     * 3、将拼接的字符串转化成功int类型值
     *
     * @param i
     * @return
     */
    public static int parseHexColor(int i) {
        int color = -1;
        try {
            // Pad with leading zeros to 6 digits (RGB, top byte zero) or 8 digits (ARGB) so the
            // hex form always parses. For example, 0xFF gives "#0000ff".
            color = Color.parseColor(String.format((i >>> 24) == 0 ? "#%06x" : "#%08x", i));
        } catch (Exception e) {
            color = Color.parseColor("#ffffff");
        }
        return color;
    }

}
