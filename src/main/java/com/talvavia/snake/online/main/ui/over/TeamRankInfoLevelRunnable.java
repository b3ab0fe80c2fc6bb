/*
 * Defers a call to showLevelStars on an OTeamRankView$9, passing the captured OlTeamRankInfo and
 * the RankConfig.LevelInfo stored in to.
 */
package com.talvavia.snake.online.main.ui.over;

import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.model.entity.game.OlTeamRankInfo;

final class TeamRankInfoLevelRunnable implements Runnable {
    private final OTeamRankView$9 users;
    private final OlTeamRankInfo info;
    private final RankConfig.LevelInfo to;

    private TeamRankInfoLevelRunnable(OTeamRankView$9 users, OlTeamRankInfo info, RankConfig.LevelInfo to) {
        this.users = users;
        this.info = info;
        this.to = to;
    }

    /**
     * Arguments come in the order users, info, to, which matches the order in which showLevelStars
     * receives info and then to.
     */
    public static Runnable create(OTeamRankView$9 users, OlTeamRankInfo info, RankConfig.LevelInfo to) {
        return new TeamRankInfoLevelRunnable(users, info, to);
    }

    @Override
    public void run() {
        users.showLevelStars(info, to);
    }
}
