/*
 * Calls onLightEnd on the captured OTeamRankView$10 when executed, so that step can be scheduled
 * as an ordinary Runnable.
 */
package com.talvavia.snake.online.main.ui.over;

final class TeamRankRefreshRunnable implements Runnable {
    private final OTeamRankView$10 users;

    private TeamRankRefreshRunnable(OTeamRankView$10 users) {
        this.users = users;
    }

    public static Runnable create(OTeamRankView$10 users) {
        return new TeamRankRefreshRunnable(users);
    }

    @Override
    public void run() {
        users.onLightEnd();
    }
}
