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
 * Stand-in part (the game's HTTP API server): buying goods with game currency
 * (skin_api/buy_store_item), the user's goods (skin_api/get_user_store_item) and card bag draws
 * (chest_api/draw_card, get_draw_card_state), in the format module/network/api/ItemListHandler,
 * SkinDataHandler (with the default skins and head frames of {@link SkinCatalogue}) and
 * module/network/handler/reward/RewardListHandler, CardBagHandler read. A purchase is
 * priced from {@link StoreState}; short of currency it fails with the app's "…不足" message and
 * nothing changes; otherwise the balance falls and the goods land in the backpack (a pack's
 * contents, when StoreState knows them).
 */
public class StoreEndpoints {

    /** Free (ad) draws of a card bag a day. */
    public static final int FREE_DRAWS = 1;

    /** The flowers each card drawn buys (CardBagPresenter.giveRewardForPurchase: 四叶草 for the catalogue's bag, type 4). */
    public static final int CARD_FLOWER = 30025;

    /** Code of a purchase refused for lack of currency. */
    public static final int NOT_ENOUGH = 402;

    /** skin_api/buy_store_item: item_id, currency_type, item_type, buy_count. */
    public static class BuyStoreItem implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            StoreState store = StoreState.of(state);
            int itemId = request.intParam("item_id", 0);
            int currency = request.intParam("currency_type", 0);
            int itemType = request.intParam("item_type", 0);
            int count = Math.max(1, request.intParam("buy_count", 1));
            Integer price = store.price(itemType, itemId, currency);
            if (price == null) {
                return Reply.error(404, "商品不存在");
            }
            JsonArray items = new JsonArray();
            synchronized (store) {
                int cost = price * count;
                if (store.balance(state, user, currency) < cost) {
                    return Reply.error(NOT_ENOUGH, StoreState.currencyName(currency) + "不足");
                }
                store.addBalance(state, user, currency, -cost);
                if (itemType == 3 || itemType == 5 || itemType == 7 || itemType == 12 || itemType == 17) {
                    items.add(store.grant(state, user, itemType, itemId, itemType == 3 || itemType == 5 || itemType == 12 ? 1 : count));
                } else if (itemType == 15 && store.packContents.containsKey(itemId)) {
                    // a pack hands out its contents
                    for (int i = 0; i < count; i++) {
                        for (int[] part : store.packContents.get(itemId)) {
                            items.add(store.grant(state, user, part[0], part[1], part[2]));
                        }
                    }
                    store.bag(user.uid).packs.merge(itemId, count, Integer::sum);
                } else {
                    store.bag(user.uid).packs.merge(itemId, count, Integer::sum);
                    items.add(StoreState.reward(itemType, itemId, count));
                }
            }
            JsonObject data = new JsonObject();
            data.add("item_list", items);
            data.addProperty("remain", store.balance(state, user, currency));
            return Reply.ok(data);
        }
    }

    /** skin_api/get_user_store_item */
    public static class UserStoreItem implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            JsonObject data = new JsonObject();
            addGoods(state, user, data);
            return Reply.ok(data);
        }
    }

    /**
     * Adds the user's goods to a reply's data, as SkinDataHandler.parseSkinData reads them (also the
     * login's user data, which the app hands to SkinDataHandler.postSkinData).
     */
    public static void addGoods(ApiState state, ApiState.User user, JsonObject data) {
        StoreState store = StoreState.of(state);
        SkinCatalogue catalogue = SkinCatalogue.of(state);
        synchronized (store) {
            StoreState.Bag bag = store.bag(user.uid);
            JsonArray defaults = new JsonArray();
            catalogue.ownedDefaultSkins.forEach(defaults::add);
            data.add("default_skin_list", defaults);
            JsonArray skins = new JsonArray();
            bag.skins.forEach(skins::add);
            data.add("skin", skins);
            data.add("limit_skin", new JsonArray());
            JsonArray kills = new JsonArray();
            bag.kills.forEach(kills::add);
            data.add("user_kill", kills);
            data.add("limit_kill", new JsonArray());
            data.add("skin_chip", counts(bag.skinChips, "skin_id"));
            data.add("kill_chip", counts(bag.killChips, "kill_id"));
            data.add("user_gift", counts(bag.gifts, "gift_id"));
            data.add("user_pack", counts(bag.packs, "pack_id"));
            JsonArray rings = new JsonArray();
            for (Map.Entry<Integer, Integer> ring : bag.rings.entrySet()) {
                JsonObject json = new JsonObject();
                json.addProperty("ring_id", ring.getKey());
                json.addProperty("number", ring.getValue());
                rings.add(json);
            }
            data.add("ring_list", rings);
            data.add("user_card", cards(bag));
            JsonArray frames = new JsonArray();
            frames.add(SkinCatalogue.headFrame(catalogue.defaultHeadFrame));
            for (Integer frame : bag.frames) {
                frames.add(SkinCatalogue.headFrame(frame));
            }
            data.add("user_box", frames);
        }
        synchronized (state) {
            data.addProperty("crystal", user.crystal);
            data.addProperty("honor_crystal", user.honorCrystal);
        }
    }

    /**
     * chest_api/draw_card: item_id (the card bag), currency_type (-1 a free draw, 0 an ad draw: both
     * count down the bag's ad_times, as CardBagBelongInfo does), num. Each card costs the bag's price
     * (item type 15) and buys one {@link #CARD_FLOWER}; the prizes come from the pool in turn.
     */
    public static class DrawCard implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            StoreState store = StoreState.of(state);
            int itemId = request.intParam("item_id", 0);
            int currency = request.intParam("currency_type", 0);
            int num = Math.max(1, request.intParam("num", 1));
            JsonArray rewards = new JsonArray();
            synchronized (store) {
                int[] counters = store.bag(user.uid).cards.computeIfAbsent(itemId, k -> new int[2]);
                if (currency == -1 || currency == 0) {
                    if (counters[1] >= FREE_DRAWS) {
                        return Reply.error(400, "今日次数已用完");
                    }
                    counters[1]++;
                    num = 1;
                } else {
                    Integer price = store.price(15, itemId, currency);
                    if (price == null) {
                        return Reply.error(404, "商品不存在");
                    }
                    int cost = price * num;
                    if (store.balance(state, user, currency) < cost) {
                        return Reply.error(NOT_ENOUGH, StoreState.currencyName(currency) + "不足");
                    }
                    store.addBalance(state, user, currency, -cost);
                    counters[0] += num;
                }
                for (int i = 0; i < num; i++) {
                    int[] prize = store.nextCardPrize();
                    rewards.add(store.grant(state, user, prize[0], prize[1], prize[2]));
                }
                // the flowers the app adds itself, not among the rewards
                store.grant(state, user, 9, CARD_FLOWER, num);
            }
            JsonObject data = new JsonObject();
            data.add("reward_list", rewards);
            return Reply.ok(data);
        }
    }

    /** chest_api/get_draw_card_state */
    public static class DrawCardState implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            StoreState store = StoreState.of(state);
            JsonObject data = new JsonObject();
            synchronized (store) {
                data.add("user_card", cards(store.bag(user.uid)));
            }
            return Reply.ok(data);
        }
    }

    static JsonArray counts(Map<Integer, Integer> counts, String idKey) {
        JsonArray array = new JsonArray();
        for (Map.Entry<Integer, Integer> entry : counts.entrySet()) {
            JsonObject json = new JsonObject();
            json.addProperty(idKey, entry.getKey());
            json.addProperty("number", entry.getValue());
            array.add(json);
        }
        return array;
    }

    /** The card bags (the catalogue's, item 1) with the user's counters; ad_times: free draws left today. */
    static JsonArray cards(StoreState.Bag bag) {
        JsonArray array = new JsonArray();
        Map<Integer, int[]> cards = new java.util.LinkedHashMap<>();
        cards.put(1, new int[2]);
        cards.putAll(bag.cards);
        for (Map.Entry<Integer, int[]> card : cards.entrySet()) {
            JsonObject json = new JsonObject();
            json.addProperty("item_id", card.getKey());
            json.addProperty("buy_times", card.getValue()[0]);
            json.addProperty("ad_times", FREE_DRAWS - card.getValue()[1]);
            json.addProperty("discount_times", 0);
            json.addProperty("lucky_times", 0);
            array.add(json);
        }
        return array;
    }
}
