/*
 * Collects the results of an ol game: own team rank, clan cup data, per-player scores and reward
 * lists. The helper methods compare list entries with the logged-in user's uid and clan id from
 * LoginUserStore.
 */
package com.talvavia.snake.model.entity.game;

import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.login.LoginUserStore;

import java.util.ArrayList;
import java.util.List;

/**
 * ol游戏结束结果
 */
public class OlGameResultInfo {

    public int care;

    public OlTeamRankInfo teamRankInfo = new OlTeamRankInfo();
    public OlCupClanInfo cupClanInfo = new OlCupClanInfo();
    public ArrayList<OlCupReward> cupRewards = new ArrayList<>();

    //工会库里的排名信息
    public List<OlCupClanInfo> clanRankArray = new ArrayList<>();
    public ArrayList<ArrayList<OlGamerScore>> gamerScoreArray = new ArrayList<>();

    //自由模式下所有玩家的分数信息
    public ArrayList<OlGamerScore> freeModeGamerScores = new ArrayList<>();

    //护航人
    public ArrayList<String> guardUserList = new ArrayList<>();
    public String tips;

    // 1-显示失败提示
    public int ignore_lose;

    public String cp = "";

    //不显示明星页
    public int no_star_page = 0;

    public ArrayList<RewardInfo> rewardInfos = new ArrayList<>();

    /**
     * rank is a zero-based index into clanRankArray. Null comes back for a null list or one with
     * rank or fewer entries, e.g. size 2 with rank 2.
     */
    public OlCupClanInfo getClanInfo(int rank) {
        if (clanRankArray == null || clanRankArray.size() <= rank) {
            return null;
        }
        return clanRankArray.get(rank);
    }

    /**
     * Checks whether the logged-in clan matches the entry at index 1, then at index 2, and
     * otherwise returns "一", including when the clan is not in the list; a match at index 2 gives
     * "三".
     */
    public String getClanRank() {
        if (getClanInfo(1) != null && TextUtil.equalsOrBothEmpty(LoginUserStore.getClanId(), getClanInfo(1).clan_id)) {
            return "二";
        } else if (getClanInfo(2) != null && TextUtil.equalsOrBothEmpty(LoginUserStore.getClanId(), getClanInfo(2).clan_id)) {
            return "三";
        } else {
            return "一";
        }
    }

    /**
     * Returns the length field of the first entry whose uid equals the logged-in uid, or 0 for no
     * match or an empty list.
     */
    public int getFreeModeSelfScore() {
        int score = 0;
        String myId = LoginUserStore.getUid();
        for (int i = 0; i < freeModeGamerScores.size(); i++) {
            OlGamerScore user = freeModeGamerScores.get(i);
            if (myId.equals(user.uid)) {
                score = user.length;
                break;
            }
        }

        return score;
    }

    public boolean isShowLoseTips() {
        return ignore_lose == 1;
    }


    /**
     * no_star_page starts at 0, so this returns true unless another value is set.
     */
    public boolean needShowStarPage() {
        return no_star_page == 0;
    }
}
