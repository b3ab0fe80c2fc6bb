package com.talvavia.snake.game.trail;

import com.talvavia.snake.game.skinrender.SkinConfig;

/**
 * A non-rule skin drawn for a team member: the member's place in its team is kept with it.
 */
public class IndexedSnakeRenderer extends SnakeBodyRenderer {
    private final int indexInTeam;

    public IndexedSnakeRenderer(SkinConfig skinConfig, int indexInTeam) {
        super(skinConfig);
        this.indexInTeam = indexInTeam;
    }

    public int getIndexInTeam() {
        return indexInTeam;
    }
}
