package com.talvavia.snake.agame.game.entity;

import com.talvavia.snake.game.render.PathNode;

/**
 * A point of the Life-mode world (the world spans -4..4 on both axes, y up); as a path node the
 * skin renderers can draw a body through it.
 */
public class Position extends PathNode {
    public double posX;
    public double posY;

    @Override
    public double getX() {
        return posX;
    }

    @Override
    public double getY() {
        return posY;
    }
}
