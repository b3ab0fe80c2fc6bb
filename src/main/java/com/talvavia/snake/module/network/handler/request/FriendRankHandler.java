/*
 * Parses a friend ranking response into a list of ranked friends and an optional reward, then
 * reports them to a callback. The static parseFriendRank does the work, and the handler instance
 * only forwards to it with its stored callback. Errors go straight to onError. The "score_list"
 * array is decoded twice: once as rank entries, and once as UserInfo. The second copy replaces the
 * list held by ConcernManager, so each successful parse has that side effect.
 */
package com.talvavia.snake.module.network.handler.request;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.social.rank.RankFriendInfo;
import com.talvavia.snake.model.entity.social.rank.RankRewardInfo;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.social.concern.ConcernManager;
import com.talvavia.snake.module.network.api.BaseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友排位信息
 */

public class FriendRankHandler extends BaseHandler {

    public interface FriendRankCallback {
        void onFriendRank(List<RankFriendInfo> list, @Nullable RankRewardInfo rewardInfo, @Nullable JsonObject ori);
        void onError(String msg);
    }

    /**
     * A null response returns without calling the listener, so neither onFriendRank nor onError
     * fires. Otherwise "data" must be present and must be an object.
     */
    public static void parseFriendRank(JsonObject obj, FriendRankCallback listener) {
        if (obj == null) {
            return;
        }
        JsonObject jo = obj.get("data").getAsJsonObject();
        Gson gson = new Gson();
        List<RankFriendInfo> uiList = null;

        if (jo.has("score_list")) {
            uiList = gson.fromJson(jo.get("score_list").getAsJsonArray(), new TypeToken<List<RankFriendInfo>>() {
            }.getType());
            // Entries without "excite_info" come out of Gson with a null field. Filling in an
            // empty ExciteInfo lets callers read it without null checks.
            for (int i = 0; i < uiList.size(); i++) {
                if (uiList.get(i).excite_info == null)
                    uiList.get(i).excite_info = new RankFriendInfo.ExciteInfo();
            }
            List<UserInfo> concernFriendList = gson.fromJson(jo.get("score_list").getAsJsonArray(), new TypeToken<List<UserInfo>>() {
            }.getType());
            ConcernManager.getInstance().setConcernList(concernFriendList);
        }


        RankRewardInfo rewardInfo = null;
        if (jo.has("reward")) {
            rewardInfo = gson.fromJson(jo.get("reward").getAsJsonObject(), RankRewardInfo.class);
        }

        // The list passed on is never null: it is empty when "score_list" is absent. rewardInfo
        // stays null when "reward" is missing.
        List<RankFriendInfo> list = new ArrayList<>();
        if (uiList != null) {
            list.addAll(uiList);
        }

        listener.onFriendRank(list, rewardInfo, obj);
    }

    private FriendRankCallback listener;
    public FriendRankHandler(FriendRankCallback listener) {
        this.listener = listener;
    }

    @Override
    public void handleData(JsonObject jsonObject) {
        parseFriendRank(jsonObject, listener);
    }

    @Override
    public void handleError(String error, @Nullable JsonObject jsonObject) {
        listener.onError(error);
    }

}
