/*
 * Hands a Runnable to some thread to run later.
 */
package com.talvavia.snake.module.game.guidance;

public interface EventQueue {
    void post(Runnable runnable);
}
