/*
 * Stores an OClanScoreView with a String and an int, then on run forwards both to showStage in the
 * order they were given.
 */
package com.talvavia.snake.online.main.ui.over;

final class ClanScoreTextRunnable implements Runnable {
    private final OClanScoreView agent;
    private final String text;
    private final int i;

    private ClanScoreTextRunnable(OClanScoreView agent, String text, int i) {
        this.agent = agent;
        this.text = text;
        this.i = i;
    }

    /**
     * The constructor is private, so instances come only from this factory.
     */
    public static Runnable create(OClanScoreView agent, String text, int i) {
        return new ClanScoreTextRunnable(agent, text, i);
    }

    @Override
    public void run() {
        agent.showStage(text, i);
    }
}
