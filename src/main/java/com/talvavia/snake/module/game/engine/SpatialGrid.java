/*
 * Spatial index of 16 by 16 cells over the map, so SnakeAi looks only at nearby segments, food,
 * wrecks and kill points. Each frame the caller empties the cells with resetCounts or clearCells,
 * then adds every item by its position. Food, wrecks and kill points are added only when isReady()
 * is true. Cell sizes are static, so the static cellIndex follows the most recently constructed
 * grid.
 */
package com.talvavia.snake.module.game.engine;

import com.talvavia.snake.module.game.kill.KillPoint;
import com.talvavia.snake.module.game.trail.Particle;

import java.util.ArrayList;

public class SpatialGrid {
    final private static int CELL_POWER = 16;
    private static float cellOriginWidth = ScreenBounds.getWidthBound();
    private static float cellOriginHeight = ScreenBounds.getHeightBound();
    private static float cellWidth = cellOriginWidth * 2 / CELL_POWER;
    private static float cellHeight = cellOriginHeight * 2 / CELL_POWER;
    static int cellTotal = 256;
    public GridCell[] cells;

    /**
     * The column is clamped to 1..16 before it is combined, so points past the left or right edge
     * stay in their own row; the row is bounded only by the final clamp to 0..255. Example:
     * half-extents of 4 give cells of 0.5, and (-4, 4) maps to column 1, row 1, index 0.
     */
    static public int cellIndex(float x, float y) {
        int cellW = (int) ((cellOriginWidth + x) / cellWidth) + 1;
        cellW = Math.max(1, Math.min(CELL_POWER, cellW));
        int cellH = (int) ((cellOriginHeight - y) / cellHeight) + 1;
        int todoIndex = cellW + (cellH - 1) * CELL_POWER - 1;
        if (todoIndex < 0) {
            todoIndex = 0;
        }
        if (todoIndex > cellTotal - 1) {
            todoIndex = cellTotal - 1;
        }
        return todoIndex;
    }

    public SpatialGrid() {
        cellOriginWidth = ScreenBounds.getWidthBound();
        cellOriginHeight = ScreenBounds.getHeightBound();
        cellWidth = cellOriginWidth * 2 / CELL_POWER;
        cellHeight = cellOriginHeight * 2 / CELL_POWER;

        cells = new GridCell[cellTotal];
        for (int i = 0; i < cellTotal; i++) {
            GridCell n = new GridCell();
            cells[i] = n;
        }
    }

    /**
     * Cheap per-frame reset: the counts go to zero but the old references stay in the arrays until
     * the next adds overwrite them.
     */
    public void resetCounts() {
        int len = cells.length;
        for (int i = 0; i < len; i++) {
            GridCell cell = cells[i];
            cell.bodyCount = 0;
            cell.foodCount = 0;
            cell.wreckCount = 0;
            cell.killCount = 0;
        }
    }

    public void addBody(SnakeSegment segment) {
        int cellIndex = cellIndex(segment.posX, segment.posY);
        GridCell cell = cells[cellIndex];
        cell.addBody(segment);
    }

    public void addFoods(ArrayList<Particle> foods) {
        int len = foods.size();
        for (int i = 0; i < len; i++) {
            Particle food = foods.get(i);

            if (food.isReady()) {
                int cellIndex = cellIndex(food.x, food.y);
                GridCell cell = cells[cellIndex];
                cell.addFood(food);
            }
        }
    }

    /**
     * Full reset that also nulls every slot through GridCell.clear.
     */
    public void clearCells() {
        int len = cells.length;
        for (int i = 0; i < len; i++) {
            GridCell cell = cells[i];
            cell.clear();
        }
    }

    public void addWrecks(ArrayList<Particle> wreckArr) {
        int len = wreckArr.size();
        for (int i = 0; i < len; i++) {
            Particle wreck = wreckArr.get(i);
            if (wreck.isReady()) {
                int cellIndex = cellIndex(wreck.x, wreck.y);
                GridCell cell = cells[cellIndex];
                cell.addWreck(wreck);
            }
        }
    }

    public void addKills(ArrayList<KillPoint> killPointArr) {
        int len = killPointArr.size();
        for (int i = 0; i < len; i++) {
            KillPoint kp = killPointArr.get(i);
            if (kp.isReady()) {
                int cellIndex = cellIndex((float) kp.x, (float) kp.y);
                GridCell cell = cells[cellIndex];
                cell.addKill(kp);
            }
        }
    }
}
