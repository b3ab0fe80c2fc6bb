/*
 * Buckets game entities into a 16 by 16 grid laid over the map and centred on the origin. The
 * constructor sets the static centre and cell sizes from GameConfig's map size and allocates one
 * EntityBuffers per cell; cellIndex reads those statics, so a grid must be constructed before it
 * is called. clearCells zeroes every cell's counts, and the insert methods append entities to the
 * cell holding their position, so contents accumulate until the next clear.
 */
package com.talvavia.snake.online.main.entity;

import com.talvavia.snake.online.main.glow.ItemEffect;
import com.talvavia.snake.online.main.glow.Particle;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.trail.TrailPoint;

import java.util.ArrayList;

/**
 * Spatial grid.
 *
 * 16x16 = 256 cells with per-cell entity arrays.
 */
public class SpatialGrid {

    /**
     * Must equal 16 × 16 to match the row and column arithmetic in cellIndex.
     */
    static int cellCount = 256;
    public EntityBuffers[] cells = new EntityBuffers[cellCount];

    public SpatialGrid() {
        double mapWidth = GameConfig.mapWidthPx;
        double mapHeight = GameConfig.mapHeightPx;

        centerX = mapWidth / 2.0;
        centerY = mapHeight / 2.0;
        // centerX * 2 is the map width again, so each cell is a sixteenth of the map, e.g. a 1600
        // px wide map gives 100 px cells.
        cellWidth = centerX * 2 / 16.0;
        cellHeight = centerY * 2 / 16.0;

        // Pre-allocate cell pool
        for (int i = 0; i < cellCount; i++) {
            EntityBuffers b = new EntityBuffers();
            this.cells[i] = b;
        }
    }

    /**
     * 计算坐标所在 cell 的索引，结果限制在 [0, cellCount - 1]
     */
    public static int cellIndex(double x, double y) {
        // 列
        double xxx = centerX + x;
        // Shifting by centerX maps the left edge to column 0; y is subtracted from centerY, so
        // larger y gives a smaller row and positive y falls in the top rows.
        int col = (int) (xxx / cellWidth);

        // 行
        double yyy = centerY - y;
        int row = (int) (yyy / cellHeight);

        // e.g. centre 800 with 100 px cells and point (−50, 250): 750 / 100 truncates to 7 and 550
        // / 100 to 5, giving col 8 and row 6, so index 16 × 5 + 7 = 87.
        ++row;
        ++col;

        // Positions outside the map are clamped per axis, so an out-of-range column stays in its
        // own row at the edge cell.
        col = Math.max(1, Math.min(16, col));
        row = Math.max(1, Math.min(16, row));
        int idx = 16 * (row - 1) + col - 1;
        // After the clamps idx already lies in 0..255; these bounds repeat that range.
        if (idx < 0) {
            idx = 0;
        }
        if (idx > cellCount - 1) {
            idx = cellCount - 1;
        }
        return idx;
    }

    /**
     * 重置所有 cell 的计数器
     */
    public void clearCells() {
        EntityBuffers[] currentCells = this.cells;
        int length = currentCells.length;
        // Only counts are reset; stored references stay in the arrays until overwritten.
        for (int ci = 0; ci < length; ++ci) {
            EntityBuffers b = currentCells[ci];
            b.bodyCount = 0;
            b.foodCount = 0;
            b.wreckCount = 0;
            b.killInfoCount = 0;
            b.movingStarCount = 0;
            b.propCount = 0;
        }
    }

    /**
     * 将 foods 插入空间网格
     */
    public void insertFoods(ArrayList<Particle> foodList) {
        int num = foodList.size();
        for (int i = 0; i < num; i++) {
            Particle particle = foodList.get(i);
            // Inactive particles are skipped.
            if (particle.isActive()) {
                int cci = cellIndex(particle.posX, particle.posY);
                this.cells[cci].addFood(particle);
            }
        }
    }


    /**
     * 将 wrecks 插入空间网格
     */
    public void insertWrecks(ArrayList<Particle> wreckList) {
        int num = wreckList.size();
        for (int i = 0; i < num; i++) {
            Particle particle = wreckList.get(i);
            if (particle.isActive()) {
                int cci = cellIndex(particle.posX, particle.posY);
                this.cells[cci].addWreck(particle);
            }
        }
    }

    /**
     * 将 移动星星 插入空间网格
     */
    public void insertMovingStars(ArrayList<ItemEffect> movingStars) {
        int num = movingStars.size();
        for (int i = 0; i < num; i++) {
            // Moving stars and props are placed by their sprite's position and active state.
            Particle particle = movingStars.get(i).sprite;
            if (particle.isActive()) {
                int cci = cellIndex(particle.posX, particle.posY);
                this.cells[cci].addMovingStar(particle);
            }
        }
    }

    /**
     * 将击杀信息插入空间网格
     */
    public void insertKillInfos(ArrayList<TrailPoint> killInfoList) {
        int num = killInfoList.size();
        for (int i = 0; i < num; i++) {
            TrailPoint actor = killInfoList.get(i);
            // Kill infos are inserted only while animating.
            if (actor.isAnimating()) {
                int cci = cellIndex(actor.posX, actor.posY);
                this.cells[cci].addKillInfo(actor);
            }
        }
    }

    /**
     * 将道具插入空间网格
     */
    public void insertProps(ArrayList<ItemEffect> propList) {
        int num = propList.size();
        for (int i = 0; i < num; i++) {
            Particle particle = propList.get(i).sprite;
            if (particle.isActive()) {
                int cci = cellIndex(particle.posX, particle.posY);
                this.cells[cci].addProp(particle);
            }
        }
    }

    /**
     * 将蛇身插入空间网格
     */
    public void insertBodies(ArrayList<TrailNode> cachedNodes) {
        // Every node in the list is inserted, with no activity check.
        int num = cachedNodes.size();
        for (int i = 0; i < num; i++) {
            TrailNode snakePathNode = cachedNodes.get(i);
            int cci = cellIndex(snakePathNode.posX, snakePathNode.posY);
            this.cells[cci].addBody(snakePathNode);
        }
    }

    /**
     * Static and shared by every grid, so the most recently constructed SpatialGrid sets them for
     * all.
     */
    public static double centerX;
    public static double centerY;
    public static double cellWidth;
    public static double cellHeight;
}
