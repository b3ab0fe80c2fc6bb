package com.talvavia.snake.online.main.entity;

import com.talvavia.snake.game.render.PathNode;

/**
 * Path node - represents a point on the snake's body curve.
 */
public class TrailNode extends PathNode {

    public double posX;                 // X position
    public double posY;                 // Y position
    /**
     * Ids do not decrease along a BodyTrail node list, which its trimming loops rely on.
     */
    public int turnId;                  // 属于哪一个转向点
    public SnakeState snake;                // 所属蛇
    public double extra;                // 附加数据
    public boolean marked = false;      // 加速标记
    /**
     * BodyTrail compares this against a requested distance to find the sampling start.
     */
    public double distance;             // 距离

    @Override
    public double getX() {
        return this.posX;
    }

    @Override
    public double getY() {
        return this.posY;
    }
}
