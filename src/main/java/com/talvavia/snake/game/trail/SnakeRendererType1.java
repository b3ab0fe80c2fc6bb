package com.talvavia.snake.game.trail;

import com.talvavia.snake.game.skinrender.SkinConfig;

/**
 * Body render type 1 of the skin config; drawn from the skin's atlas like every other
 * non-rule skin.
 */
public class SnakeRendererType1 extends SnakeBodyRenderer {
    public SnakeRendererType1(SkinConfig skinConfig) {
        super(skinConfig);
    }
}
