/*
 * Path node that carries a position, an owning snake and a weight, and returns posX and posY
 * through getX and getY.
 */
package com.talvavia.snake.module.game.engine;

import com.talvavia.snake.game.render.PathNode;

public class SnakeSegment extends PathNode {
    public float posX, posY;
    public Snake owner;
    public double weight;

    @Override
    public double getX() {
        return posX;
    }

    @Override
    public double getY() {
        return posY;
    }
}
