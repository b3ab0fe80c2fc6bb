/*
 * Holds one shared Runnable that ends the bounty round's network session: when it runs, it calls
 * RobCoinGameManager.finishGameRound to drop the UDP and relay links.
 */
package com.talvavia.snake.online.robcoin;

final class EndRoundTask implements Runnable {
    private static final EndRoundTask INSTANCE = new EndRoundTask();

    private EndRoundTask() {}

    @Override
    public void run() {
        RobCoinGameManager.finishGameRound();
    }

    public static Runnable getInstance() {
        return INSTANCE;
    }
}
