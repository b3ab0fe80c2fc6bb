/*
 * Holds an OTeamRankView$8 with a RankConfig.LevelInfo and an OlTeamRankInfo, and when executed
 * calls showLevelInfo with from and then info.
 */
package com.talvavia.snake.online.main.ui.over;

import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.model.entity.game.OlTeamRankInfo;

final class TeamRankLevelInfoRunnable implements Runnable {
    private final OTeamRankView$8 users;
    private final RankConfig.LevelInfo from;
    private final OlTeamRankInfo info;

    private TeamRankLevelInfoRunnable(OTeamRankView$8 users, RankConfig.LevelInfo from, OlTeamRankInfo info) {
        this.users = users;
        this.from = from;
        this.info = info;
    }

    /**
     * Differs from TeamRankLevelRunnable only in the receiver type, taking an OTeamRankView$8
     * instead of an OTeamRankView.
     */
    public static Runnable create(OTeamRankView$8 users, RankConfig.LevelInfo from, OlTeamRankInfo info) {
        return new TeamRankLevelInfoRunnable(users, from, info);
    }

    @Override
    public void run() {
        users.showLevelInfo(from, info);
    }
}
