package com.talvavia.snake.agame.game.ai;

/**
 * The reverse skill of an NPC: when the player's head comes close (SnakeAi.think) the snake turns
 * round and leaves along its own body.
 */
public class ReverseHandler {
    /**
     * 0x400 is one of the flags SnakeBody.reverse acts on.
     */
    private static final int REVERSE_FLAG = 0x400;

    public void trigger(Snake snake) {
        if (snake.movement.segments.size() < 10) {
            return;
        }
        snake.movement.reverse(REVERSE_FLAG, 0, 0);
    }
}
