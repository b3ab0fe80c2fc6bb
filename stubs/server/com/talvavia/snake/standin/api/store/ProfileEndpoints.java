package com.talvavia.snake.standin.api.store;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;
import com.talvavia.snake.standin.api.skins.SkinCatalogue;

/**
 * Stand-in part (the game's HTTP API server): changing the user's profile
 * (user_api/update_user_info), kept in the user's StoreState bag (and ApiState.User.avatar); the
 * user's coins (user_api/get_user_coin, asked on a server push); the reward for rating the app
 * (comment_api/get_comment_reward: {@link StoreState#commentReward}, once per user).
 */
public class ProfileEndpoints {

    /**
     * user_api/update_user_info: age, province/city, avatar or box_id (a head frame the user
     * has). Success is "data": null (module/network/api/SessionCallback).
     */
    public static class UpdateUserInfo implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            StoreState store = StoreState.of(state);
            synchronized (store) {
                StoreState.Bag bag = store.bag(user.uid);
                String boxId = request.param("box_id");
                if (boxId != null) {
                    int frame = Integer.parseInt(boxId);
                    if (frame != SkinCatalogue.of(state).defaultHeadFrame
                            && !bag.frames.contains(frame)) {
                        return Reply.error(403, "尚未拥有该头像框");
                    }
                }
                for (String key : new String[]{"age", "province", "city", "box_id"}) {
                    if (request.param(key) != null) {
                        bag.profile.put(key, request.param(key));
                    }
                }
            }
            if (request.param("avatar") != null) {
                synchronized (state) {
                    user.avatar = request.param("avatar");
                }
            }
            JsonObject body = new JsonObject();
            body.addProperty("code", 200);
            body.addProperty("message", "");
            body.addProperty("time", System.currentTimeMillis() / 1000L);
            body.add("data", JsonNull.INSTANCE);
            return Reply.raw(body);
        }
    }

    /** user_api/get_user_coin: remain_coin (BalanceCallback). */
    public static class UserCoin extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            JsonObject data = new JsonObject();
            synchronized (state) {
                data.addProperty("remain_coin", user.coin);
            }
            return Reply.ok(data);
        }
    }

    /** comment_api/get_comment_reward: the rating's reward (data.reward, RewardParseHandler), once. */
    public static class CommentReward extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            StoreState store = StoreState.of(state);
            com.google.gson.JsonArray rewards = new com.google.gson.JsonArray();
            synchronized (store) {
                StoreState.Bag bag = store.bag(user.uid);
                if (bag.commentRewarded) {
                    return Reply.error(400, "已领取");
                }
                bag.commentRewarded = true;
                for (int[] reward : store.commentReward) {
                    rewards.add(store.grant(state, user, reward[0], reward[1], reward[2]));
                }
            }
            JsonObject data = new JsonObject();
            data.add("reward", rewards);
            return Reply.ok(data);
        }
    }
}
