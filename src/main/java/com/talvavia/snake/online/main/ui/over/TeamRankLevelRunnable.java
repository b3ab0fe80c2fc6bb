/*
 * Defers OTeamRankView.showLevelInfo(from, info) until run, keeping the level info and team rank
 * info captured at creation in final fields.
 */
package com.talvavia.snake.online.main.ui.over;

import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.model.entity.game.OlTeamRankInfo;

final class TeamRankLevelRunnable implements Runnable {
    private final OTeamRankView rankView;
    private final RankConfig.LevelInfo from;
    private final OlTeamRankInfo info;

    private TeamRankLevelRunnable(OTeamRankView rankView, RankConfig.LevelInfo from, OlTeamRankInfo info) {
        this.rankView = rankView;
        this.from = from;
        this.info = info;
    }

    /**
     * The constructor is private, so every instance comes from here, with all three references
     * fixed for its lifetime.
     */
    public static Runnable create(OTeamRankView rankView, RankConfig.LevelInfo from, OlTeamRankInfo info) {
        return new TeamRankLevelRunnable(rankView, from, info);
    }

    @Override
    public void run() {
        rankView.showLevelInfo(from, info);
    }
}
