/*
 * Holds the data behind the game-over screen and fills it from one of four requests, depending on
 * the mode: free-mode room info, team race detail, race result or rob-coin round awards. Each
 * successful load stores its response in the public fields and ends in showResult, while a failure
 * ends in showLoadError; both of these hand back to the owning fragment. The team and race loads
 * turn the per-team gamer score lists into three TeamScoreInfo entries through buildTeamScores.
 * Those entries carry the gameTime last set by setGameTime. RaceStage wraps the race id and
 * championRound read from GameState.matchInfo.
 */
package com.talvavia.snake.online.main.ui.over.result;

import android.util.Log;

import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionRaceInfo;
import com.talvavia.snake.model.entity.game.OlCupClanInfo;
import com.talvavia.snake.model.entity.game.OlCupReward;
import com.talvavia.snake.model.entity.game.OlGameResultInfo;
import com.talvavia.snake.model.entity.game.OlGamerScore;
import com.talvavia.snake.model.entity.game.OlScoreResultInfo;
import com.talvavia.snake.model.entity.game.OlTeamRankInfo;
import com.talvavia.snake.model.entity.game.TeamScoreInfo;
import com.talvavia.snake.model.entity.game.race.RaceIntegralInfo;
import com.talvavia.snake.model.entity.game.race.RaceResultInfo;
import com.talvavia.snake.model.chat.cache.PendingCounter;
import com.talvavia.snake.model.misc.RobCoinManager;
import com.talvavia.snake.module.game.GameTimeFormatter;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.RaceRequests;
import com.talvavia.snake.module.network.api.RoomApi;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.social.freemode.FreeModeResultHandler;
import com.talvavia.snake.module.request.olcup.GameResultHandler;
import com.talvavia.snake.module.robcoin.net.RobCoinRoundHandler.RoundResult;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.ui.over.OGameOverFragment;
import com.talvavia.snake.online.robcoin.RobCoinGameManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameOverModel {
    public OlScoreResultInfo scoreResult = new OlScoreResultInfo();
    public OlGameResultInfo gameResult = new OlGameResultInfo();
    public OlTeamRankInfo teamRankInfo;
    public List<OlCupClanInfo> clanRankList;
    /**
     * This is the 1-based position, within the score lists, of the list holding the login user; it
     * stays 1 when the user is in none of them.
     */
    public int selfTeamRank;
    public RoundResult robCoinResult = new RoundResult();
    public RaceIntegralInfo raceIntegral = new RaceIntegralInfo();
    /**
     * This default 0/0 stage stays in place until initStage replaces it with values from the match
     * info.
     */
    public RaceStage stage = new RaceStage();
    private OGameOverFragment fragment;
    /**
     * This is null until setGameTime runs; buildTeamScores copies it into every TeamScoreInfo it
     * creates.
     */
    private String gameTime;

    public GameOverModel(OGameOverFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Every reward's isMvp is overwritten, so a reward whose uid is absent from the list is set
     * back to false.
     */
    private void markCupMvp(ArrayList<OlCupReward> rewards, ArrayList<String> mMVPUids) {
        for (OlCupReward item : rewards) {
            item.isMvp = containsUid(mMVPUids, item.uid);
        }
    }

    /**
     * This is a linear scan using equals, so selfId must not be null; a uid listed more than once
     * still gives true.
     */
    private boolean containsUid(ArrayList<String> mMVPUids, String selfId) {
        for (int i = 0, n = mMVPUids.size(); i < n; i++) {
            if (selfId.equals(mMVPUids.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exactly three entries are always produced. Slots past scores.size() get only the game time,
     * and each list's position i gives rank i + 1. For example, if the user appears in
     * scores.get(1), selfTeamRank becomes 2. An empty list gives total_score 0 and team_index 0.
     */
    final void buildTeamScores(ArrayList<ArrayList<OlGamerScore>> scores, ArrayList<String> mvpUids) {
        scoreResult.teamScoreInfos.clear();
        // The rank is reset before the scan so that a rank from an earlier build does not survive
        // when the user is missing this time.
        selfTeamRank = 1;
        String loginUid = LoginUserStore.getUid();
        for (int i = 0; i < 3; i++) {
            TeamScoreInfo info = new TeamScoreInfo();
            info.game_time_str = gameTime;
            scoreResult.teamScoreInfos.add(info);

            if (i < scores.size()) {
                ArrayList<OlGamerScore> userInfos = scores.get(i);
                int len = userInfos.size();

                int team_index = 0;
                int total_score = 0;
                for (int j = 0; j < len; j++) {
                    OlGamerScore gamer = userInfos.get(j);
                    // A team's total is the sum of its gamers' length values; for example, lengths
                    // 40, 25 and 15 give 80.
                    total_score += gamer.length;
                    if (j == 0) {
                        // The team index is read only from the first gamer, so every gamer in a
                        // list is treated as being on that gamer's team.
                        team_index = GameState.matchInfo.getTeamIndex(gamer.team_id);
                    }

                    if (loginUid.equals(gamer.uid)) {
                        selfTeamRank = i + 1;
                    }
                    // The flag is set on the gamer objects themselves, and the same list object is
                    // stored in info.userInfos below.
                    gamer.isMvp = containsUid(mvpUids, gamer.uid);
                }
                info.total_score = total_score;
                info.team_index = team_index;
                info.userInfos = userInfos;
            }
        }

        scoreResult.selfTeamRank = selfTeamRank;
    }

    /**
     * This does not draw anything itself. It cancels the fragment's pending loading tasks and then
     * lets the fragment post its delayed loading step.
     */
    final void showResult() {
        fragment.cancelLoadingTasks();
        fragment.postLoadingDelay();
    }

    final void showLoadError() {
        fragment.cancelLoadingTasks();
        fragment.hideLoading();
    }

    /**
     * This reads GameState.matchInfo, so it must run after the match info is set.
     */
    public void initStage() {
        stage = new RaceStage(GameState.matchInfo.raceId, GameState.matchInfo.championRound);
    }

    public void setGameTime(int sec) {
        this.gameTime = GameTimeFormatter.formatTime(sec);
    }

    /**
     * The whole gameResult object is replaced by the response. There is no retry: any failure goes
     * straight to showLoadError.
     */
    public void loadGameResult() {
        RoomApi.loadRoomInfo(new FreeModeResultHandler.Listener() {
            @Override
            public void onResult(OlGameResultInfo gameResultInfo) {
                gameResult = gameResultInfo;
                showResult();
            }

            @Override
            public void onFailure(String msg) {
                showLoadError();
            }
        });
    }

    public void loadTeamResult() {
        RaceRequests.requestRaceDetail(new GameResultHandler.GameResultCallback() {
            // The same callback instance is passed again on each retry, so this counter carries
            // over. The result is up to four requests in all, with counts 2, 1 and 0 reported
            // before the final failure.
            private int retryCount = 3;

            void retryLoad() {
                RaceRequests.requestRaceDetail(this);
            }

            @Override
            public void onResult(OlGameResultInfo info) {
                gameResult = info;
                teamRankInfo = info.teamRankInfo;
                // The team's snakeCoin is credited to the login user every time onResult runs.
                LoginUserStore.addColorfulBean(teamRankInfo.snakeCoin);
                // Only the size is checked here, so cupRewards must not be null.
                if (gameResult.cupRewards.size() > 0) {
                    markCupMvp(gameResult.cupRewards, info.teamRankInfo.mMVPUids);
                }
                // If the array is null or empty, clanRankList keeps whatever value it held before.
                if (gameResult.clanRankArray != null && gameResult.clanRankArray.size() > 0) {
                    clanRankList = gameResult.clanRankArray;
                }

                scoreResult.care = gameResult.care;
                scoreResult.cp = gameResult.cp;
                scoreResult.guardUserList = info.guardUserList;

                // The time copied into the team entries is whatever an earlier setGameTime call
                // produced; this path never sets it.
                buildTeamScores(info.gamerScoreArray, info.teamRankInfo.mMVPUids);
                showResult();
            }

            @Override
            public void onError(String errorMsg) {
                if (retryCount > 0) {
                    retryCount--;
                    Log.e("devtrace", "getTeamQualify retry = " + retryCount);
                    ErrorReporter.report(new Exception("team_over 获取团战比赛结果失败重试 msg = " + errorMsg + " 重试次数 : " + retryCount));
                    // A retry waits 100 ms on the main thread and then re-issues the request with
                    // this same callback.
                    MainThreadExecutor.postDelayed(() -> retryLoad(), 100);
                } else {
                    ErrorReporter.report(new Exception("team_over 获取团战比赛结果失败 msg = " + errorMsg));
                    showLoadError();
                }
            }
        });
    }

    /**
     * This uses the same three-retry scheme as loadTeamResult but reports nothing. A null body
     * counts as a failure and is not retried.
     */
    public void loadRaceResult() {
        RaceRequests.requestRaceResult(new BaseHandler.ResultCallback<RaceResultInfo>() {
            private int retryCount = 3;

            void retryLoad() {
                RaceRequests.requestRaceResult(this);
            }

            @Override
            public void onSuccess(RaceResultInfo raceResultInfo, String s) {
                if (raceResultInfo == null) {
                    showLoadError();
                } else {
                    // The time is set before buildTeamScores so that the new team entries carry
                    // this race's formatted time.
                    setGameTime(raceResultInfo.game_time);
                    raceIntegral = raceResultInfo.raceIntegralInfo;

                    buildTeamScores(raceResultInfo.gamerScores, raceResultInfo.mMVPUids);

                    // The pending counter takes the number of remaining free gifts from the
                    // result.
                    PendingCounter.getInstance().setPendingCount(raceResultInfo.remain_free_gift);

                    showResult();
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (retryCount > 0) {
                    retryCount--;
                    Log.e("devtrace", "getRaceScoreResult retry = " + retryCount);
                    MainThreadExecutor.postDelayed(() -> retryLoad(), 100);
                } else {
                    showLoadError();
                }
            }
        });
    }

    /**
     * This request has no retry. The rank check below runs as soon as the request is issued,
     * whatever its outcome.
     */
    public void loadRobCoinResult() {
        RaceRequests.requestRaceAwards(new BaseHandler.ResultCallback<RoundResult>() {
            @Override
            public void onSuccess(RoundResult roundResult, String s2) {
                PendingCounter.getInstance().setPendingCount(roundResult.remainFreeGift);

                robCoinResult = roundResult;

                // 按赢得的金币数从高到低排序
                if (RobCoinGameManager.isSpecialMode && OGameOverFragment.robCoinDetails != null) {
                    // Only in special mode are the fragment's static robCoinDetails appended to
                    // the server's list before sorting; robCoinResult.result must not be null. The
                    // comparator subtracts lhs from rhs, so winCoin values 30 and 50 end up in the
                    // order 50, 30.
                    robCoinResult.result.addAll(OGameOverFragment.robCoinDetails);
                    Collections.sort(robCoinResult.result, (lhs, rhs) -> rhs.winCoin - lhs.winCoin);
                }

                //显示战果统计
                showResult();
            }

            @Override
            public void onError(String errorMsg) {
                ErrorReporter.report(new Exception("team_over 获取赏金模式结果失败 msg = " + errorMsg));
                showLoadError();
            }
        });

        // The rank is loaded from preferences only when it is empty, so a rank that is already
        // filled is never overwritten.
        if (RobCoinManager.getInstance().isRankEmpty()) {
            RobCoinManager.getInstance().initFromPrefs();
        }
    }

    /**
     * Holds the race's group (mode, GameState's raceId) and step (its championRound) taken from the
     * match info; the default instance is mode 0, step 0.
     */
    public static class RaceStage {
        private int mode = 0;
        private int step = 0;

        public RaceStage() {

        }

        public RaceStage(int mode, int step) {
            this.mode = mode;
            this.step = step;
        }

        public int getMode() {
            return mode;
        }

        public int getStep() {
            return step;
        }

        public boolean isRacing() {
            // The stage counts as racing only when the match's gameMode is 5 and ChampionRaceInfo
            // accepts the step.
            return GameState.matchInfo.gameMode == 5 && ChampionRaceInfo.isRacingStep(step);
        }

        public boolean isNotRacing() {
            return !isRacing();
        }

        public boolean isFinished() {
            // Step 3 counts as both finished and ended, while step 4 counts only as ended.
            return step == 3;
        }

        public boolean isEnded() {
            return step == 3 || step == 4;
        }

        /**
         * This gives the same answer as isRacing.
         */
        public boolean isRacingPhase() {
            return isRacing();
        }
    }
}
