package com.talvavia.snake.module.game.ui;

/**
 * The buff a player took by watching an ad at game over; it lasts until the next result is
 * settled.
 */
public class GameOverADBufView {

    private static int pendingBuff = 0;

    public static void setPendingBuff(int buff) {
        pendingBuff = buff;
    }

    public static int getPendingBuff() {
        return pendingBuff;
    }

    public static void clear() {
        pendingBuff = 0;
    }
}
