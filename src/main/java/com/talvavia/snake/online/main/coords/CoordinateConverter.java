/*
 * Converts between screen pixel coordinates and a world coordinate system centred on the screen,
 * using the screen size read once at class load and the world half-extents held in public static
 * fields. Those half-extents must be assigned before converting; while they are zero, the
 * pixel-to-world methods return zero.
 */
package com.talvavia.snake.online.main.coords;

import com.talvavia.snake.lib.util.screen.DensityUtil;

public class CoordinateConverter {

    public static float scale;
    // 世界坐标系的半屏尺寸
    public static float halfScreenWidth;
    public static float halfScreenHeight;

    private static final int screenWidth = DensityUtil.getScreenWidth();
    private static final int screenHeight = DensityUtil.getScreenHeight();

    public static double angleBetween(double x1, double y1, double x2, double y2) {
        // Returns the angle in radians between two vectors, from the dot product over the product
        // of their lengths; a zero-length vector gives NaN.
        return Math.acos((x1 * x2 + y1 * y2) / (Math.sqrt(x1 * x1 + y1 * y1) * Math.sqrt(x2 * x2 + y2 * y2)));
    }

    /**
     * 像素坐标系转世界坐标系x坐标
     */
    public static float pixelToWorldX(float x) {
        // Maps 0 to -halfScreenWidth and screenWidth to +halfScreenWidth; for example, the pixel
        // at mid-screen maps to 0.
        return -halfScreenWidth + 2 * x / (float)screenWidth * halfScreenWidth;
    }

    /**
     * 像素坐标系转世界坐标系y坐标
     */
    public static float pixelToWorldY(float y) {
        // Y is flipped: pixel y 0 (top) maps to +halfScreenHeight and screenHeight maps to
        // -halfScreenHeight.
        return halfScreenHeight - 2 * y / (float)screenHeight * halfScreenHeight;
    }

    /**
     * 像素尺寸转世界坐标尺寸
     */
    public static float pixelLengthToWorldX(float w) {
        return w / (float)screenWidth * 2 * halfScreenWidth;
    }

    /**
     * 世界坐标尺寸转像素尺寸
     */
    public static float worldLengthToPixelX(float x) {
        return x / (halfScreenWidth * 2) * (float)screenWidth;
    }
}
