/*
 * Handles taps on clan history rows. A missing or expired record gets a toast; an accessible one
 * is turned into per-team score summaries and shown in the score view. After showing the result it
 * closes the owning dialog 300 ms later. The summaries keep the record's team order and its own
 * member lists, and each member's MVP flag is set on those same objects.
 */
package com.talvavia.snake.online.main.ui.dialog.clanHistory;

import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.entity.game.OlGamerScore;
import com.talvavia.snake.model.entity.game.TeamScoreInfo;
import com.talvavia.snake.model.entity.social.clan.ClanHistoryModel;
import com.talvavia.snake.module.game.GameTimeFormatter;
import com.talvavia.snake.online.main.ui.dialog.clanHistory.adapter.ClanHistoryItemHolder;
import com.talvavia.snake.online.main.ui.over.OGameScoreView;

import java.util.ArrayList;

class RecordClickHandler implements ClanHistoryItemHolder.OnRecordClickListener {
    final ClanHistoryDialog dialog;

    RecordClickHandler(ClanHistoryDialog dialog) {
        this.dialog = dialog;
    }

    final void closeDialog() {
        dialog.close();
    }

    @Override
    public void onRecordClicked(final ClanHistoryModel.Record item) {
        if (item == null || !item.isAccessable()) {
            ToastUtil.show("比赛记录已过期");
        } else {
            showRecordResult(item);
            // The close is posted on the dialog's view and runs 300 ms after the score view is
            // shown.
            dialog.postDelayed(this::closeDialog, 300);
        }
    }

    /**
     * 显示对战记录的结果
     */
    public void showRecordResult(ClanHistoryModel.Record item) {
        if (item.isAccessable()) {
            ArrayList<TeamScoreInfo> teamInfoList = new ArrayList<>();
            // One-based; it stays 0 when no member's team_id matches the record's, and a later
            // matching team overwrites an earlier one. For three teams with the match in the
            // second, it ends as 2.
            int myTeamIndex = 0;
            int teamCount = item.teamList.size();
            for (int i = 0; i < teamCount; i++) {
                ArrayList<OlGamerScore> team = item.teamList.get(i);
                TeamScoreInfo teamScoreInfo = new TeamScoreInfo();
                teamScoreInfo.team_index = i;
                // Every team gets the same duration string, built from the record's duration.
                teamScoreInfo.game_time_str = GameTimeFormatter.formatDuration(item.duration);

                int memberCount = team.size();
                int score = 0;
                for (int j = 0; j < memberCount; j++) {
                    OlGamerScore score_info = team.get(j);
                    // Writes into the record's own score objects, which are then passed on
                    // unchanged.
                    score_info.isMvp = item.isMvp(score_info.uid);
                    // The team total is the sum of member lengths, e.g. lengths 120, 80 and 50
                    // give 250.
                    score += score_info.length;
                    if (score_info.team_id == item.team_id) {
                        myTeamIndex = i + 1;
                    }
                }

                teamScoreInfo.total_score = score;
                teamScoreInfo.userInfos = team;
                teamInfoList.add(teamScoreInfo);
            }

            OGameScoreView.show(dialog.getContext(), teamInfoList, myTeamIndex, null);
        }
    }
}
