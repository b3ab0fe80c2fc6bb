package com.talvavia.snake.agame.game.entity;

import com.talvavia.snake.game.geom.VertexBuilder;

/**
 * A drawn piece of a snake body; renderLayer is its draw order along the body.
 */
public class RenderedEntity extends IndexedEntity {

    /**
     * Rebuilds the piece's quad at its position and heading.
     */
    public void draw() {
        VertexBuilder.fillRotatedBar(transform, 0, posX, posY, scale, scale, angle, renderLayer);
    }
}
