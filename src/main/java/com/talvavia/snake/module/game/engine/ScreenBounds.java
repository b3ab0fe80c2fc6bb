/*
 * Derives the map's half-extents from the cell sizes and the view scales: x spans plus or minus
 * cellWidth times viewScaleY, and y spans plus or minus cellHeight times viewScale, with positive
 * y at the top.
 */
package com.talvavia.snake.module.game.engine;

import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.module.game.util.GeometryUtil;

public class ScreenBounds {
    public static float getLeftBound() {
        return -GameConfig.cellWidth * GeometryUtil.viewScaleY;
    }

    public static float getRightBound() {
        return GameConfig.cellWidth * GeometryUtil.viewScaleY;
    }

    public static float getTopBound() {
        return GameConfig.cellHeight * GeometryUtil.viewScale;
    }

    public static float getBottomBound() {
        return -GameConfig.cellHeight * GeometryUtil.viewScale;
    }


    /**
     * Pixel size of the whole map is the screen size times the cell multiplier, truncated to int;
     * e.g. 1080 px wide with cellWidth 4 gives 4320.
     */
    public static int getScreenWidth() {
        return (int) (DensityUtil.screenWidth() * GameConfig.cellWidth);
    }

    public static int getScreenHeight() {
        return (int) (DensityUtil.screenHeight() * GameConfig.cellHeight);
    }

    public static float getWidthBound() {
        return GameConfig.cellWidth * GeometryUtil.viewScaleY;
    }

    public static float getHeightBound() {
        return GameConfig.cellHeight * GeometryUtil.viewScale;
    }
}
