package com.talvavia.snake.game.trail;

import com.talvavia.snake.game.skinrender.SkinConfig;

/**
 * Body render type 3 of the skin config; drawn from the skin's atlas like every other
 * non-rule skin.
 */
public class SnakeRendererType3 extends SnakeBodyRenderer {
    public SnakeRendererType3(SkinConfig skinConfig) {
        super(skinConfig);
    }
}
