package com.talvavia.snake.standin.api.store;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;

/**
 * Stand-in part (the game's HTTP API server): the daily sign-in (reward_api/get_check_in_state,
 * reward_api/check_in) in the format module/d/b/signin/SignInStateHandler and
 * RewardResponseHandler read. One sign-in a day: a second one the same day answers code 501
 * (already signed). A period of {@link StoreState#signInPeriodDays} days (7 or a month) starts
 * over when it is full.
 */
public class SignInEndpoints {

    public static final int ALREADY_SIGNED = 501;

    /** reward_api/get_check_in_state */
    public static class State implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            StoreState store = StoreState.of(state);
            JsonObject data = new JsonObject();
            synchronized (store) {
                StoreState.Bag bag = store.bag(user.uid);
                boolean signed = bag.lastSignDay == store.currentDay();
                data.addProperty("coin", store.signInCoin);
                data.addProperty("diamond", 0);
                data.addProperty("period", store.signInPeriodDays == 7 ? "week" : "month");
                data.addProperty("days", bag.signedDays);
                data.addProperty("month_day", store.signInPeriodDays);
                data.addProperty("state", signed ? 2 : 1);
                data.addProperty("imgurl", "");
                data.add("special_reward", new JsonArray());
            }
            return Reply.ok(data);
        }
    }

    /** reward_api/check_in */
    public static class CheckIn implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            StoreState store = StoreState.of(state);
            JsonArray rewards = new JsonArray();
            int days;
            synchronized (store) {
                StoreState.Bag bag = store.bag(user.uid);
                long today = store.currentDay();
                if (bag.lastSignDay == today) {
                    return Reply.error(ALREADY_SIGNED, "今天已经签到过了");
                }
                if (bag.signedDays >= store.signInPeriodDays) {
                    bag.signedDays = 0;
                }
                bag.lastSignDay = today;
                bag.signedDays++;
                days = bag.signedDays;
                rewards.add(store.grant(state, user, 21, 0, store.signInCoin));
            }
            JsonObject data = new JsonObject();
            data.add("reward", rewards);
            data.addProperty("days", days);
            return Reply.ok(data);
        }
    }
}
