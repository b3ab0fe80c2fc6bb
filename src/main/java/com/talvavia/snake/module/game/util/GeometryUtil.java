/*
 * Static geometry helpers. They hold scale factors assigned from outside, screen size captured
 * once when the class loads, a height normalisation that uses viewScale, and the angle between two
 * vectors.
 */
package com.talvavia.snake.module.game.util;

import com.talvavia.snake.lib.util.screen.DensityUtil;

/**
 * 几何运算
 */
public class GeometryUtil {

    public static float viewScaleX;
    public static float viewScaleY;

    /**
     * 缩放系数
     */
    public static float viewScale;

    /**
     * Read once at class initialisation; later changes to the screen size are not seen.
     */
    private final static int screenWidth  = DensityUtil.getScreenWidth();
    private final static int screenHeight = DensityUtil.getScreenHeight();

    /**
     * 按屏幕高度归一化并乘以缩放系数
     */
    public static float toNormalizedHeight(float someHeight) {
        // Maps the screen height onto 2 units, then scales. Half the screen height gives 1.0 ×
        // viewScale, and the result is 0 until viewScale is assigned, since static floats default
        // to 0.
        return someHeight / screenHeight * 2.0f * viewScale;
    }

    /**
     * Returns radians from the dot product divided by the product of the lengths. For (1,0) and
     * (0,1) this is acos(0) = π/2, and a zero-length vector gives a 0/0 NaN.
     */
    public static float angleBetween(float x1, float y1, float x2, float y2) {
        return (float) Math.acos((x1 * x2 + y1 * y2)
                / ((float) Math.sqrt(x1 * x1 + y1 * y1) * (float) Math.sqrt(x2 * x2 + y2 * y2)));
    }

}
