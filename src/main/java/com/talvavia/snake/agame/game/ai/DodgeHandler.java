package com.talvavia.snake.agame.game.ai;

/**
 * The dodge skill of an NPC: when the player's head comes close (SnakeAi.think) the snake turns
 * away from it and evades with a boost (SnakeMover adds a step while evading and boosting).
 */
public class DodgeHandler {
    /**
     * Ticks an evasion lasts.
     */
    private static final int EVADE_TICKS = 60;

    public void trigger(Snake snake) {
        Snake player = snake.game.world.player;
        double dx = snake.movement.head().posX - player.movement.head().posX;
        double dy = snake.movement.head().posY - player.movement.head().posY;
        snake.inputController.setTargetHeading(com.talvavia.snake.agame.game.Viewport.polarAngle(dx, dy));
        snake.skill.evadeCooldown = EVADE_TICKS;
        snake.enableTurbo();
    }
}
