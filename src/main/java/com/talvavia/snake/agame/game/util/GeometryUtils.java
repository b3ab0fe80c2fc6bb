/*
 * Static geometry helpers for the game: clamping, point and sprite distances, and a
 * circle-versus-rectangle overlap test that treats a sprite's scale as its radius.
 */
package com.talvavia.snake.agame.game.util;

import com.talvavia.snake.agame.game.collision.Rect2;
import com.talvavia.snake.agame.game.entity.Sprite;

public class GeometryUtils {

    /**
     * If min exceeds max the result is always max, because the upper check runs last; clamp(5, 0,
     * 3) gives 3.
     */
    public static double clamp(double n, double min, double max) {
        if (n < min) {
            n = min;
        }
        if (n > max) {
            return max;
        }
        return n;
    }

    public static double distance(double x1, double y1, double x2, double y2) {
        return Math.sqrt( (x1-x2)*(x1-x2) + (y1-y2)*(y1-y2) );
    }

    public static double distanceBetween(Sprite p1, Sprite p2) {
        return Math.sqrt( (p1.posX-p2.posX)*(p1.posX-p2.posX) + (p1.posY-p2.posY)*(p1.posY-p2.posY) );
    }

    public static int clampInt(int n, int min, int max) {
        if (n < min) {
            n = min;
        }
        if (n > max) {
            return max;
        }
        return n;
    }

    /**
     * Measures how far the circle center lies outside the rectangle on each axis, zero when
     * inside, and compares that squared gap with scale squared; a rect centered at (0,0) sized 4
     * by 2 and a circle at (3,0) with scale 1 give gaps 1 and 0, so touching counts.
     */
    public static boolean circleIntersectsRect(Rect2 rect, Sprite circle) {

        double circleDistanceX = Math.abs(circle.posX - rect.centerX());
        double circleDistanceY = Math.abs(circle.posY - rect.centerY());

        double centerDistanceX = Math.max(circleDistanceX - (rect.width() / 2.0), 0.0);
        double centerDistanceY = Math.max(circleDistanceY - (rect.height() / 2.0), 0.0);

        return (centerDistanceX * centerDistanceX + centerDistanceY * centerDistanceY <= circle.scale * circle.scale);
    }
}
