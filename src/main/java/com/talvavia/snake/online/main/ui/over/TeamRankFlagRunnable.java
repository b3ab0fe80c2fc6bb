/*
 * Captures an OTeamRankView$10, one OlTeamRankInfo and a boolean, and on run hands the info and
 * the boolean, unchanged, to refreshStars.
 */
package com.talvavia.snake.online.main.ui.over;

import com.talvavia.snake.model.entity.game.OlTeamRankInfo;

final class TeamRankFlagRunnable implements Runnable {
    private final OTeamRankView$10 users;
    private final OlTeamRankInfo info;
    private final boolean b;

    private TeamRankFlagRunnable(OTeamRankView$10 users, OlTeamRankInfo info, boolean b) {
        this.users = users;
        this.info = info;
        this.b = b;
    }

    /**
     * The constructor is private, so every instance is built through this factory.
     */
    public static Runnable create(OTeamRankView$10 users, OlTeamRankInfo info, boolean b) {
        return new TeamRankFlagRunnable(users, info, b);
    }

    @Override
    public void run() {
        users.refreshStars(info, b);
    }
}
