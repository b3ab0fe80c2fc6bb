/*
 * Captures an OTeamRankView$9, a RankConfig.LevelInfo and an OlTeamRankInfo, and on run calls
 * showNewLevelInfo with from followed by info.
 */
package com.talvavia.snake.online.main.ui.over;

import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.model.entity.game.OlTeamRankInfo;

final class TeamRankInfoRunnable implements Runnable {
    private final OTeamRankView$9 users;
    private final RankConfig.LevelInfo from;
    private final OlTeamRankInfo info;

    private TeamRankInfoRunnable(OTeamRankView$9 users, RankConfig.LevelInfo from, OlTeamRankInfo info) {
        this.users = users;
        this.from = from;
        this.info = info;
    }

    /**
     * Uses the same view type as TeamRankInfoLevelRunnable but calls a different method, and here
     * from comes before info rather than after it.
     */
    public static Runnable create(OTeamRankView$9 users, RankConfig.LevelInfo from, OlTeamRankInfo info) {
        return new TeamRankInfoRunnable(users, from, info);
    }

    @Override
    public void run() {
        users.showNewLevelInfo(from, info);
    }
}
