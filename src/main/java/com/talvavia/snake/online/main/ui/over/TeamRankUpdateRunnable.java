/*
 * Fixes an OlTeamRankInfo, the isLevelUpgrade flag and the lastStars count at creation, then on
 * run forwards all three to OTeamRankView.onStarsChanged in that order.
 */
package com.talvavia.snake.online.main.ui.over;

import com.talvavia.snake.model.entity.game.OlTeamRankInfo;

final class TeamRankUpdateRunnable implements Runnable {

    private final OTeamRankView rankView;
    private final OlTeamRankInfo teamRankInfo;
    private final boolean isLevelUpgrade;
    private final int lastStars;

    private TeamRankUpdateRunnable(OTeamRankView rankView, OlTeamRankInfo teamRankInfo, boolean isLevelUpgrade, int lastStars) {
        this.rankView = rankView;
        this.teamRankInfo = teamRankInfo;
        this.isLevelUpgrade = isLevelUpgrade;
        this.lastStars = lastStars;
    }

    /**
     * The boolean and int are copied into final fields, so later changes to the caller's variables
     * do not reach the call; the OlTeamRankInfo is kept by reference.
     */
    public static Runnable create(OTeamRankView rankView, OlTeamRankInfo teamRankInfo, boolean isLevelUpgrade, int lastStars) {
        return new TeamRankUpdateRunnable(rankView, teamRankInfo, isLevelUpgrade, lastStars);
    }

    @Override
    public void run() {
        rankView.onStarsChanged(teamRankInfo, isLevelUpgrade, lastStars);
    }
}
