package com.talvavia.snake.standin.api.store;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;
import com.talvavia.snake.standin.api.skins.SkinCatalogue;

import java.util.Map;

/**
 * Stand-in part (the game's HTTP API server): chips. skin_api/compose_outward makes a skin or kill
 * style of the {@link SkinCatalogue} from the chips its material_list names (the chips fall, the
 * look lands in the backpack); skin_api/sell_chip_v2 sells chips for the chip's sell_price (the
 * chips fall, the currency rises; data.reward_list as RewardCountHandler reads it).
 */
public class ChipEndpoints {

    static Map<Integer, Integer> chips(StoreState.Bag bag, int chipType) {
        return chipType == 4 ? bag.skinChips : bag.killChips;
    }

    /** skin_api/compose_outward: type (3 skin, 5 kill style), item_id. */
    public static class ComposeOutward implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            int type = request.intParam("type", 0);
            int itemId = request.intParam("item_id", 0);
            SkinCatalogue.Good good = SkinCatalogue.of(state).good(type, itemId);
            if (good == null || good.parts.isEmpty()) {
                return Reply.error(404, "无法合成");
            }
            StoreState store = StoreState.of(state);
            synchronized (store) {
                StoreState.Bag bag = store.bag(user.uid);
                for (int[] part : good.parts) {
                    if (chips(bag, part[0]).getOrDefault(part[1], 0) < part[2]) {
                        return Reply.error(400, "碎片不足");
                    }
                }
                for (int[] part : good.parts) {
                    chips(bag, part[0]).merge(part[1], -part[2], Integer::sum);
                }
                store.grant(state, user, type, itemId, 1);
            }
            return Reply.ok(new JsonObject());
        }
    }

    /** skin_api/sell_chip_v2: chip_id, num. */
    public static class SellChip implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            int chipId = request.intParam("chip_id", 0);
            int num = request.intParam("num", 0);
            SkinCatalogue catalogue = SkinCatalogue.of(state);
            SkinCatalogue.Good chip = catalogue.good(4, chipId);
            if (chip == null) {
                chip = catalogue.good(6, chipId);
            }
            if (chip == null || chip.sellPrice.isEmpty()) {
                return Reply.error(404, "该碎片不可出售");
            }
            int currency = chip.sellPrice.get(0)[0];
            int income = chip.sellPrice.get(0)[1] * num;
            StoreState store = StoreState.of(state);
            synchronized (store) {
                Map<Integer, Integer> owned = chips(store.bag(user.uid), chip.type);
                if (num <= 0 || owned.getOrDefault(chipId, 0) < num) {
                    return Reply.error(400, "碎片数量不足");
                }
                owned.merge(chipId, -num, Integer::sum);
                store.addBalance(state, user, currency, income);
            }
            JsonArray rewards = new JsonArray();
            rewards.add(StoreState.reward(currency, 0, income));
            JsonObject data = new JsonObject();
            data.add("reward_list", rewards);
            return Reply.ok(data);
        }
    }
}
