package com.talvavia.snake.standin.api.store;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;
import com.talvavia.snake.standin.api.skins.SkinEndpoints;

/**
 * Stand-in part (the game's HTTP API server): the daily sign-in (reward_api/get_check_in_state,
 * reward_api/check_in) in the format module/network/handler/signin/SignInStateHandler and
 * RewardResponseHandler read. One sign-in a day: a second one the same day answers code 501
 * (already signed). A period of {@link StoreState#signInPeriodDays} days (7 or a month) starts
 * over when it is full; the state names its dates (period, shown as the activity's time): this
 * week's Monday to Sunday, or this month's first to last day.
 */
public class SignInEndpoints {

    public static final int ALREADY_SIGNED = 501;

    /** The period's dates, as the app writes an activity's time (e.g. 2026.12.14-2026.12.20). */
    static String period(StoreState store) {
        java.time.LocalDate today = java.time.LocalDate.ofEpochDay(store.currentDay());
        java.time.LocalDate first = store.signInPeriodDays == 7 ? today.with(java.time.DayOfWeek.MONDAY)
                : today.withDayOfMonth(1);
        java.time.LocalDate last = store.signInPeriodDays == 7 ? first.plusDays(6)
                : today.withDayOfMonth(today.lengthOfMonth());
        java.time.format.DateTimeFormatter format = java.time.format.DateTimeFormatter.ofPattern("yyyy.MM.dd");
        return first.format(format) + "-" + last.format(format);
    }

    /** A day's reward as RewardInfo JSON, with its currency's name and icon (served by SkinImages). */
    static JsonObject dayReward(ApiRequest request, JsonObject reward) {
        reward.addProperty("name", StoreState.currencyName(6));
        reward.addProperty("imgurl", SkinEndpoints.imageBase(request) + "currency_6.png");
        return reward;
    }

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
                data.addProperty("period", period(store));
                data.addProperty("days", bag.signedDays);
                data.addProperty("month_day", store.signInPeriodDays);
                data.addProperty("state", signed ? 2 : 1);
                data.addProperty("imgurl", "");
                JsonArray special = new JsonArray();
                for (int day = 1; store.signInPeriodDays == 7 && day <= 7; day++) {
                    JsonObject reward = new JsonObject();
                    JsonObject content = dayReward(request, StoreState.reward(21, 0, store.signInCoin));
                    reward.addProperty("day", day);
                    reward.addProperty("coin", store.signInCoin);
                    reward.addProperty("diamond", 0);
                    reward.addProperty("skin_id", 0);
                    reward.addProperty("url", content.get("imgurl").getAsString());
                    reward.addProperty("desc", content.get("name").getAsString() + "x" + store.signInCoin);
                    JsonArray contents = new JsonArray();
                    contents.add(content);
                    reward.add("content", contents);
                    special.add(reward);
                }
                data.add("special_reward", special);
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
                rewards.add(dayReward(request, store.grant(state, user, 21, 0, store.signInCoin)));
            }
            JsonObject data = new JsonObject();
            data.add("reward", rewards);
            data.addProperty("days", days);
            return Reply.ok(data);
        }
    }
}
