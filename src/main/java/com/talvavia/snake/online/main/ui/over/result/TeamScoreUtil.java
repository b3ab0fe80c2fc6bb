/*
 * Shares or posts the team scores that the game-over screen built. shareTeamScore finds the login
 * user's score and works out its percentage of the team total. It then opens a share view, and the
 * channel the user chooses is sent with a team or clan share type taken from GameState.matchInfo.
 * sendTeamScoreToChat serialises the scores and clan ranks into a chat message, saves it locally
 * and then sends it. Both look the user up by uid across every team's userInfos.
 */
package com.talvavia.snake.online.main.ui.over.result;

import android.content.Context;
import android.support.annotation.NonNull;

import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.lib.db.model.ClanMsg;
import com.talvavia.snake.lib.plugin.ShareUtil;
import com.talvavia.snake.model.entity.game.OlCupClanInfo;
import com.talvavia.snake.model.entity.game.OlGamerScore;
import com.talvavia.snake.model.entity.game.TeamScoreInfo;
import com.talvavia.snake.model.chat.cache.ClanMsgManager;
import com.talvavia.snake.module.chat.send.ChatMsgSender;
import com.talvavia.snake.module.game.ui.ShareView;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.ShareRequests;
import com.talvavia.snake.online.main.GameState;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 团队分数相关的utils
 *
 */
public class TeamScoreUtil {

    /**
     * This returns the length of the first gamer whose uid matches the login user. It returns 0
     * when no gamer matches, which also makes the shared percentage 0.
     */
    private static int getSelfScore(ArrayList<TeamScoreInfo> teamScores) {
        String loginUid = LoginUserStore.getUid();
        for (int i = 0, size = teamScores.size(); i < size; i++) {
            TeamScoreInfo info = teamScores.get(i);
            for (int j = 0, size2 = info.userInfos.size(); j < size2; j++) {
                OlGamerScore gamer = info.userInfos.get(j);
                if (loginUid.equals(gamer.uid)) {
                    return gamer.length;
                }
            }
        }
        return 0;
    }

    public static void shareTeamScore(Context context, @NonNull ArrayList<TeamScoreInfo> teamScores, int selfTeamRank) {
        int selfScore = TeamScoreUtil.getSelfScore(teamScores);
        // selfTeamRank is 1-based and indexes into teamScores, so it must be between 1 and
        // teamScores.size().
        int teamScore = teamScores.get(selfTeamRank - 1).total_score;
        float percent = 0;

        // A team total of 0 skips the division, leaving percent at 0, which is shared as "0.0%".
        if (teamScore > 0) {
            // For example, a self score of 37 and a team total of 120 give 30.8333, which rounds
            // half-up to one decimal as 30.8 and is shared as "30.8%".
            BigDecimal big = new BigDecimal(selfScore * 100.0f / teamScore);
            percent = big.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        }

        ShareUtil.ShareBuilder builder = new ShareUtil.ShareBuilder()
                .setShareType(2)
                .setScore(selfScore)
                .setTeamRank(selfTeamRank)
                .setMvp(isSelfMvp(teamScores))
                .setPercent(percent + "%");

        ShareView.show(context, builder, new ShareView.ShareCallback() {
            @Override
            public void onPlatformSelected(ShareRequests.ShareChannel channel) {
                ShareRequests.ShareType shareType;
                // The share type follows the match mode, not the channel: clan matches share as
                // CLAN_MODE and all others as TEAM_MODE.
                if (!GameState.matchInfo.isClanMode()) {
                    shareType = ShareRequests.ShareType.TEAM_MODE;
                } else {
                    shareType = ShareRequests.ShareType.CLAN_MODE;
                }

                ShareRequests.shareByType(channel, shareType, null);
            }
        });
    }

    public static void sendTeamScoreToChat(@NonNull ArrayList<TeamScoreInfo> teamScores, @NonNull List<OlCupClanInfo> clanRankList) {
        // Nothing is built or sent when either list is empty.
        if (teamScores.size() != 0 && clanRankList.size() != 0) {
            ChatMsgSender sender = new ChatMsgSender(5);
            String msgDesc = TeamScoreInfo.buildInfoToJson(teamScores, clanRankList).toString();

            ChatMsg chatMsg;
            // Clan-mode matches use a different message type code from team matches.
            if (GameState.matchInfo.isClanMode()) {
                chatMsg = sender.createMsg(msgDesc, 10);
            } else {
                chatMsg = sender.createMsg(msgDesc, 9);
            }

            // The message is stored in the clan message cache and has its status update scheduled
            // before it is sent.
            ClanMsg clanMsg = ClanMsgManager.getInstance().convertToClanMsg(chatMsg);
            ClanMsgManager.getInstance().saveMsg(clanMsg);
            ClanMsgManager.getInstance().scheduleStatusUpdate(clanMsg);
            sender.send(chatMsg);
        }
    }

    /**
     * This uses the same scan as getSelfScore and returns the isMvp flag that buildTeamScores set.
     * It returns false when the user is not found.
     */
    private static boolean isSelfMvp(ArrayList<TeamScoreInfo> teamScores) {
        String loginUid = LoginUserStore.getUid();
        for (int i = 0, size = teamScores.size(); i < size; i++) {
            TeamScoreInfo info = teamScores.get(i);
            for (int j = 0, size2 = info.userInfos.size(); j < size2; j++) {
                OlGamerScore gamer = info.userInfos.get(j);
                if (loginUid.equals(gamer.uid)) {
                    return gamer.isMvp;
                }
            }
        }
        return false;
    }
}
