package com.talvavia.snake.online.main.render.info;

import com.talvavia.snake.online.main.entity.SnakeState;

/**
 * One team of a team match, as GameRenderer keeps it per team id: the team's total length (speed),
 * its living snakes (stepCount), whether the player is in it (dead), and its longest snake (head,
 * length) for the small map. Shown by the team score bars and the team light.
 */
public class TeamEntry {
    /** team id */
    public int startIndex;
    /** configured skin id of the team slot (GameConfig.teamSkinIds) */
    public int endIndex;
    /** position of the team in the match */
    public int count;
    /** sum of the team's snake lengths */
    public double speed;
    /** living snakes of the team */
    public int stepCount;
    /** the player's own team */
    public boolean dead;
    /** length of the longest snake */
    public double length;
    /** the longest snake */
    public SnakeState head;

    /**
     * Clears the per-turn sums before the snakes are counted again.
     */
    public void clearBody() {
        speed = 0;
        stepCount = 0;
        dead = false;
    }

    /**
     * Clears the longest snake before the snakes are compared again.
     */
    public void resetLength() {
        length = 0;
        head = null;
    }
}
