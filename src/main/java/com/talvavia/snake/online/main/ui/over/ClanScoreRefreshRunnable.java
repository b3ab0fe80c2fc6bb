/*
 * Defers a call to showRoleLayout on the captured OClanScoreView until the Runnable is executed,
 * so the caller decides when that layout step happens.
 */
package com.talvavia.snake.online.main.ui.over;

final class ClanScoreRefreshRunnable implements Runnable {
    private final OClanScoreView agent;

    private ClanScoreRefreshRunnable(OClanScoreView agent) {
        this.agent = agent;
    }

    public static Runnable create(OClanScoreView agent) {
        return new ClanScoreRefreshRunnable(agent);
    }

    @Override
    public void run() {
        agent.showRoleLayout();
    }
}
