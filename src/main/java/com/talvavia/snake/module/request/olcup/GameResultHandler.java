/*
 * Parses the result of a cross-server match into an OlGameResultInfo and delivers it through
 * GameResultCallback. handleData hands the whole response to parseGameResult. That method reads
 * the required grade_state, all_mvps and result parts first, then fills optional fields only when
 * their keys exist. remain_free_gift is also written into the shared PendingCounter singleton.
 * Errors reach the callback only when runOnce() returns false.
 */
package com.talvavia.snake.module.request.olcup;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.chat.cache.PendingCounter;
import com.talvavia.snake.model.entity.game.OlCupClanInfo;
import com.talvavia.snake.model.entity.game.OlCupReward;
import com.talvavia.snake.model.entity.game.OlGameResultInfo;
import com.talvavia.snake.model.entity.game.OlGamerScore;
import com.talvavia.snake.model.entity.game.OlTeamRankInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.network.http.CallbackRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 跨服战赛果请求
 **/
public class GameResultHandler extends CallbackRequest {

    public interface GameResultCallback {
        void onResult(OlGameResultInfo gameResultInfo);
        void onError(String errorMgs);
    }

    private final GameResultCallback callback;

    public GameResultHandler(GameResultCallback callback) {
        this.callback = callback;
    }

    private static void parseGameResult(JsonObject successData, GameResultCallback callback) {
        JsonObject data = successData.getAsJsonObject("data");
        Gson gson = new Gson();

        OlGameResultInfo resultInfo = new OlGameResultInfo();

        // 非高星分页
        if(data.has("no_star_page"))
            resultInfo.no_star_page = data.get("no_star_page").getAsInt();

        //所有玩家的比分情况
        ArrayList<ArrayList<OlGamerScore>> gamerScoreArray = new ArrayList<>();

		/*分组以及排名*/
        final JsonObject rankJson = data.getAsJsonObject("grade_state");
        final OlTeamRankInfo teamRankInfo = gson.fromJson(rankJson,OlTeamRankInfo.class);
        // Only the exact string "1" becomes "+1"; values such as "2" or "-1" pass through
        // unchanged, and a null rank_star throws.
        if (teamRankInfo.rank_star.equals("1")) {
            teamRankInfo.rank_star = "+1";
        }

        // all_mvps must be an array of uid strings; each element is copied in order into the rank
        // info.
        final JsonArray mvpJsonArray = data.getAsJsonArray("all_mvps");
        ArrayList<String> mMVPUids = new ArrayList<>();
        for (JsonElement jsonElement : mvpJsonArray) {
            mMVPUids.add(jsonElement.getAsString());
        }
        teamRankInfo.mMVPUids = mMVPUids;

        resultInfo.teamRankInfo = teamRankInfo;
		/*分组以及排名 end*/


		/*各个组的游戏结果数组*/
        //所有玩家的比分情况在这里
        JsonArray allEndScores = data.get("result").getAsJsonArray();

        // result is an array of matches, each itself an array of per-player objects, and the
        // nesting is kept, so gamerScoreArray.get(i).get(j) is player j of match i. For example,
        // [[a,b],[c]] gives inner lists of sizes 2 and 1.
        for(int i=0 , count = allEndScores.size() ; i < count ; i++){
            //该比赛的所有玩家的结算信息
            JsonArray over_data = allEndScores.get(i).getAsJsonArray();

            //该比赛的所有玩家的用户信息
            int userCount = over_data.size();
            ArrayList<OlGamerScore> over_userList = new ArrayList<>(userCount);

            for(int j=0; j<userCount; j++){
                JsonObject user_data=over_data.get(j).getAsJsonObject();
                OlGamerScore user_score = OlGamerScore.parseFromJson(user_data);
                over_userList.add(user_score);
            }

            gamerScoreArray.add(over_userList);
        }



        // Rewards are appended, so cupRewards must already exist on a new OlGameResultInfo.
        if(data.has("clan_reward")) {
            JsonArray olCupRewards = data.getAsJsonArray("clan_reward");
            for (JsonElement olCupRewardJson : olCupRewards) {
                OlCupReward cupReward = gson.fromJson(olCupRewardJson, OlCupReward.class);
                resultInfo.cupRewards.add(cupReward);
            }
        }

        // clan_info is skipped whenever clan_reward was absent or empty, so this check must come
        // after the reward loop.
        if(data.has("clan_info") && resultInfo.cupRewards.size() > 0 )
            resultInfo.cupClanInfo = gson.fromJson(data.getAsJsonObject("clan_info"),OlCupClanInfo.class);


        if(data.has("ignore_lose"))
            resultInfo.ignore_lose = data.get("ignore_lose").getAsInt();

        if(data.has("tips"))
            resultInfo.tips = data.get("tips").getAsString();

        // care_info requires a uid_list array; care and cp inside it stay optional.
        if(data.has("care_info")) {
            JsonObject careInfo = data.get("care_info").getAsJsonObject();
            JsonArray uidLists = careInfo.get("uid_list").getAsJsonArray();
            for (int j = 0; j < uidLists.size(); j++) {
                resultInfo.guardUserList.add(uidLists.get(j).getAsString());
            }

            if (careInfo.has("care"))
                resultInfo.care = careInfo.get("care").getAsInt();
            if (careInfo.has("cp"))
                resultInfo.cp = careInfo.get("cp").getAsString();
        }


        if(data.has("remain_free_gift")) {
            int free_gift_num = data.get("remain_free_gift").getAsInt();
            // This updates the shared counter rather than resultInfo.
            PendingCounter.getInstance().setPendingCount(free_gift_num);
        }

        resultInfo.gamerScoreArray = gamerScoreArray;

        // -- 奖杯
        if (data.has("clan_info_list") && data.get("clan_info_list").isJsonArray()) {
            // A malformed clan_info_list is swallowed here, leaving clanRankArray unchanged while
            // the rest of the result is still delivered.
            try {
                JsonElement cupClanArrayElement = data.get("clan_info_list");
                List<OlCupClanInfo> cupClanArray = gson.fromJson(cupClanArrayElement, new TypeToken<ArrayList<OlCupClanInfo>>() {
                }.getType());
                resultInfo.clanRankArray.addAll(cupClanArray);
            } catch (Exception e) {
            }
        }

        if (data.has("piece_list")) {
            // This parse has no guard, and it replaces rewardInfos rather than appending to it.
            ArrayList<RewardInfo> listItem = gson.fromJson(data.getAsJsonArray("piece_list"), new TypeToken<ArrayList<RewardInfo>>() {
            }.getType());
            resultInfo.rewardInfos = listItem;
        }

        // Runs once, after every field is filled; an exception anywhere above skips it.
        callback.onResult(resultInfo);
    }

    @Override
    public void handleData(JsonObject data) {
        parseGameResult(data, callback);
    }

    @Override
    public void handleError(String errorMsg, JsonObject data) {
        // A true result from the inherited runOnce() suppresses the error callback entirely.
        if(!runOnce())
            callback.onError(errorMsg);
    }

}
