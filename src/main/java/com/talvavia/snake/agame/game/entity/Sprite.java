package com.talvavia.snake.agame.game.entity;

import com.talvavia.snake.agame.game.ai.Snake;

/**
 * A world object with a size (scale is its radius), a heading (angle, from PathNode) and the snake
 * it belongs to, if any.
 * Effect layers pool them: update() runs when one is taken again, reset() when it is given back.
 */
public class Sprite extends Entity {
    public double scale;
    public Snake owner;

    /**
     * Called when a pooled sprite is reused.
     */
    public void update() {
    }

    /**
     * Called when the sprite goes back to its pool.
     */
    public void reset() {
        posX = 0;
        posY = 0;
        scale = 0;
        angle = 0;
        owner = null;
    }

    /**
     * Copies position, size, heading and owner into another entity.
     */
    public void copyTo(IndexedEntity other) {
        other.posX = posX;
        other.posY = posY;
        other.scale = scale;
        other.angle = angle;
        other.owner = owner;
    }
}
