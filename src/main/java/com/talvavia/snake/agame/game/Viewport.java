/*
 * Holds the world-view extents that the renderer sets when the surface changes, plus
 * pixel-to-world conversions and vector angle helpers.
 */
package com.talvavia.snake.agame.game;

import com.talvavia.snake.lib.util.screen.DensityUtil;

public class Viewport {
    public static double scale;
    public static double halfWidth;
    public static double halfHeight;

    private static final int screenWidth = DensityUtil.getScreenWidth();
    private static final int screenHeight = DensityUtil.getScreenHeight();

    public static double pixelToWorld(double value) {
        // On a 1080-pixel-wide screen with halfWidth 0.5625, 540 pixels become 0.5625 world units.
        return value / screenWidth * 2 * halfWidth;
    }

    public static double worldToPixelX(double cameraX, double x) {
        // At zoom 1, a point 0.5625 units to the right of the camera maps to 1080, the right edge.
        return (x - cameraX) * GameConfig.zoomScale * screenWidth / (halfWidth * 2) + screenWidth / 2;
    }

    public static double worldToPixelY(double cameraY, double y) {
        return (y - cameraY) * GameConfig.zoomScale * screenHeight / (halfHeight * 2) + screenHeight / 2;
    }

    public static double angleBetween(double x1, double y1, double x2, double y2) {
        // Returns radians from 0 to π. A zero-length vector makes the divisor 0 and the result
        // NaN.
        return Math.acos((x1 * x2 + y1 * y2) / (Math.sqrt(x1 * x1 + y1 * y1) * Math.sqrt(x2 * x2 + y2 * y2)));
    }

    public static double polarAngle(double x, double y) {
        double angle = angleBetween(x, y, 1, 0);
        // Measured from the +x axis and extended to the range 0 up to 2π, so (0, -1) gives 3π/2.
        return y < 0 ? 6.283185307179586 - angle : angle;
    }
}
