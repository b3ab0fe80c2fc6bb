package com.talvavia.snake.standin.api.store;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;
import com.talvavia.snake.standin.api.skins.SkinCatalogue;

/**
 * Stand-in part (the game's HTTP API server): the lottery wheel (event_api/get_lottery_state,
 * join_lottery, upload_user_address) in the format LotteryStateModel, LotteryGameResultModel and
 * module/net/lottery/SimpleCallback read. A free draw uses the user's free count; a paid one costs
 * {@link StoreState#lotteryPriceOne} or {@link StoreState#lotteryPriceTen} of the lottery
 * currency (short of it: "…不足"); each draw adds a lucky point and hands out the wheel's prizes
 * in turn. "remain" is what the draw changed the currency by (minus the price, 0 when free),
 * which LotteryGameView adds to the balance it shows. After {@link StoreState#lotteryEnd} no
 * draw is made. The wheel, its prices, period and rules are the config's
 * activity_config.lottery_config ({@link #config}).
 */
public class LotteryEndpoints {

    /**
     * activity_config.lottery_config as LotteryConfig reads it: title, rules (desc), period,
     * currency and prices, and the wheel's prizes (reward) in the order Join hands them out, each
     * named with its number and pictured as the catalogue pictures its goods and currencies.
     */
    public static JsonObject config(ApiState state, String imageBase) {
        StoreState store = StoreState.of(state);
        SkinCatalogue catalogue = SkinCatalogue.of(state);
        JsonObject config = new JsonObject();
        JsonArray prizes = new JsonArray();
        synchronized (store) {
            String currency = StoreState.currencyName(store.lotteryCurrency);
            config.addProperty("title", "幸运转盘");
            config.addProperty("desc", "每位玩家可免费抽奖1次，之后单抽" + store.lotteryPriceOne + currency + "，十连抽"
                    + store.lotteryPriceTen + currency + "。每抽一次得1点幸运值。奖品按转盘上的顺序依次抽出，抽中即放入背包。");
            config.addProperty("start_time", store.lotteryStart);
            config.addProperty("end_time", store.lotteryEnd);
            config.addProperty("currency_type", store.lotteryCurrency);
            config.addProperty("price_one", store.lotteryPriceOne);
            config.addProperty("price_ten", store.lotteryPriceTen);
            for (int[] prize : store.lotteryPrizes) {
                JsonObject json = StoreState.reward(prize[0], prize[1], prize[2]);
                SkinCatalogue.Good good = catalogue.good(prize[0], prize[1]);
                if (good != null) {
                    json.addProperty("name", good.name);
                    json.addProperty("imgurl", SkinCatalogue.image(imageBase, good, "icon"));
                } else {
                    SkinCatalogue.namedReward(imageBase, json);
                }
                json.addProperty("name", json.get("name").getAsString() + "x" + prize[2]);
                prizes.add(json);
            }
        }
        config.add("reward", prizes);
        return config;
    }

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
            int cost = 0;
            synchronized (store) {
                StoreState.Bag bag = store.bag(user.uid);
                if (System.currentTimeMillis() / 1000L > store.lotteryEnd) {
                    return Reply.error(400, "活动已结束");
                }
                if (free) {
                    if (bag.lotteryFree <= 0) {
                        return Reply.error(400, "免费次数已用完");
                    }
                    bag.lotteryFree--;
                    num = 1;
                } else {
                    cost = num == 10 ? store.lotteryPriceTen : store.lotteryPriceOne;
                    if (store.balance(state, user, currency) < cost) {
                        return Reply.error(StoreEndpoints.NOT_ENOUGH, StoreState.currencyName(currency) + "不足");
                    }
                    store.addBalance(state, user, currency, -cost);
                    // the roses the app adds itself for a paid draw (GiftManager.addDefaultGift), not among the prizes
                    store.grant(state, user, 9, 30001, num);
                }
                for (int i = 0; i < num; i++) {
                    int[] prize = store.nextLotteryPrize();
                    rewards.add(store.grant(state, user, prize[0], prize[1], prize[2]));
                }
                bag.luckyNum += num;
                data.addProperty("lucky_num", bag.luckyNum);
                data.addProperty("lucky_rate", Math.min(100, bag.luckyNum));
            }
            data.addProperty("remain", -cost);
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
