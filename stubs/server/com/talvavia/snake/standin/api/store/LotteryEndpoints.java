package com.talvavia.snake.standin.api.store;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;

/**
 * Stand-in part (the game's HTTP API server): the lottery wheel (event_api/get_lottery_state,
 * join_lottery, upload_user_address) in the format LotteryStateModel, LotteryGameResultModel and
 * module/net/lottery/SimpleCallback read. A free draw uses the user's free count; a paid one costs
 * {@link StoreState#lotteryPriceOne} or {@link StoreState#lotteryPriceTen} of the lottery
 * currency (short of it: "…不足"); each draw adds a lucky point and hands out the wheel's prizes
 * in turn. "remain" is the currency left.
 */
public class LotteryEndpoints {

    /** event_api/get_lottery_state: uid */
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
                data.addProperty("free_num", bag.lotteryFree);
                data.addProperty("lucky_num", bag.luckyNum);
                data.addProperty("lucky_rate", Math.min(100, bag.luckyNum));
                data.add("big_reward_text", new JsonArray());
                data.add("real_reward_list", new JsonArray());
                data.add("user_address", address(bag));
                data.add("filter_reward", new JsonArray());
            }
            return Reply.ok(data);
        }
    }

    /** event_api/join_lottery: uid, sid, is_free (1 free, 0 paid), currency_type, num (1 or 10) */
    public static class Join implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            StoreState store = StoreState.of(state);
            boolean free = request.intParam("is_free", 0) == 1;
            int num = request.intParam("num", 1) == 10 ? 10 : 1;
            int currency = request.intParam("currency_type", store.lotteryCurrency);
            JsonArray rewards = new JsonArray();
            JsonObject data = new JsonObject();
            synchronized (store) {
                StoreState.Bag bag = store.bag(user.uid);
                if (free) {
                    if (bag.lotteryFree <= 0) {
                        return Reply.error(400, "免费次数已用完");
                    }
                    bag.lotteryFree--;
                    num = 1;
                } else {
                    int cost = num == 10 ? store.lotteryPriceTen : store.lotteryPriceOne;
                    if (store.balance(state, user, currency) < cost) {
                        return Reply.error(StoreEndpoints.NOT_ENOUGH, StoreState.currencyName(currency) + "不足");
                    }
                    store.addBalance(state, user, currency, -cost);
                }
                for (int i = 0; i < num; i++) {
                    int[] prize = store.nextLotteryPrize();
                    rewards.add(store.grant(state, user, prize[0], prize[1], prize[2]));
                }
                bag.luckyNum += num;
                data.addProperty("lucky_num", bag.luckyNum);
                data.addProperty("lucky_rate", Math.min(100, bag.luckyNum));
            }
            data.addProperty("remain", store.balance(state, user, currency));
            data.add("reward", rewards);
            data.add("big_reward_text", new JsonArray());
            data.add("real_reward_list", new JsonArray());
            return Reply.ok(data);
        }
    }

    /** event_api/upload_user_address: uid, name, address, telephone (all needed). */
    public static class UploadAddress implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            String name = request.param("name", "");
            String address = request.param("address", "");
            String telephone = request.param("telephone", "");
            if (name.isEmpty() || address.isEmpty() || telephone.isEmpty()) {
                return Reply.error(400, "请填写完整的收货信息");
            }
            StoreState store = StoreState.of(state);
            synchronized (store) {
                StoreState.Bag bag = store.bag(user.uid);
                bag.addressName = name;
                bag.address = address;
                bag.telephone = telephone;
            }
            return Reply.ok(new JsonObject());
        }
    }

    static JsonObject address(StoreState.Bag bag) {
        JsonObject json = new JsonObject();
        json.addProperty("name", bag.addressName);
        json.addProperty("address", bag.address);
        json.addProperty("telephone", bag.telephone);
        return json;
    }
}
