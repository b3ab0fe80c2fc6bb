package com.talvavia.snake.standin.api.store;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;
import com.talvavia.snake.standin.api.pay.PayState;
import com.talvavia.snake.standin.api.skins.SkinEndpoints;

import java.util.Map;

/**
 * Stand-in part (the game's HTTP API server): the charge packs. reward_api/get_charge_pack_config
 * (read by module/network/api/FirstChargeHandler) offers the first charge (type 1: charged once any
 * order of the user is paid on the pay server, PayState) and the RMB pack (a goods id of the pay
 * server, bought once an order of it is paid); reward_api/get_first_charge_reward (read by
 * RewardListHandler) hands out the first charge's reward once, after the charge;
 * reward_api/get_pack_reward (pack_code, the settings' gift code) hands out the pack of a gift
 * code the stand-in knows ({@link StoreState#giftCodes}), once per user. The packs' pictures
 * (bg_imgurl, gif_imgurl, tips_imgurl, the goods' imgurl) are plain rectangles of their own colours
 * ("pack_&lt;pack&gt;_&lt;picture&gt;.png", {@link #PICTURES}) served by SkinImages.
 */
public class ChargePackEndpoints {

    /** The packs' pictures by "&lt;pack&gt;_&lt;picture&gt;": their colours. */
    static final Map<String, Integer> PICTURES = Map.of("first_bg", 0xF0C040, "first_gif", 0xE05040,
            "first_tips", 0x40A0E0, "rmb_bg", 0x60B060, "rmb_gif", 0xA060C0, "rmb_tips", 0x40C0C0, "rmb_goods", 0xF08030);

    /** A pack picture's colour by its image name's pack and picture, or null when there is none. */
    public static Integer pictureColor(String pack, String picture) {
        return PICTURES.get(pack + "_" + picture);
    }

    private static String picture(ApiRequest request, String name) {
        return SkinEndpoints.imageBase(request) + "pack_" + name + ".png";
    }

    /** reward_api/get_charge_pack_config */
    public static class ChargePackConfig implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            StoreState store = StoreState.of(state);
            PayState pay = PayState.of(state);
            JsonObject data = new JsonObject();
            synchronized (store) {
                JsonObject first = new JsonObject();
                first.addProperty("type", 1);
                first.addProperty("state", store.bag(user.uid).firstChargeClaimed ? 2 : pay.hasPaid(user.uid, 0) ? 1 : 0);
                first.addProperty("charge_id", 1);
                first.addProperty("money", 6);
                first.addProperty("bg_imgurl", picture(request, "first_bg"));
                first.addProperty("gif_imgurl", picture(request, "first_gif"));
                first.addProperty("tips_imgurl", picture(request, "first_tips"));
                JsonArray rewards = new JsonArray();
                for (int[] reward : store.firstChargeRewards) {
                    rewards.add(StoreState.reward(reward[0], reward[1], reward[2]));
                }
                first.add("reward", rewards);
                data.add("first_charge_pack", first);

                JsonObject goods = new JsonObject();
                goods.addProperty("goods_id", store.rmbPackGoods);
                goods.addProperty("goods_name", "超值礼包");
                goods.addProperty("imgurl", picture(request, "rmb_goods"));
                goods.addProperty("diamond", store.rmbPackDiamond);
                goods.addProperty("goods_price", store.rmbPackPrice);
                goods.addProperty("tips", "");
                JsonObject pack = new JsonObject();
                pack.addProperty("bg_imgurl", picture(request, "rmb_bg"));
                pack.addProperty("gif_imgurl", picture(request, "rmb_gif"));
                pack.addProperty("tips_imgurl", picture(request, "rmb_tips"));
                pack.addProperty("pack_id", store.rmbPackId);
                pack.addProperty("state", pay.hasPaid(user.uid, store.rmbPackGoods) ? 1 : 0);
                pack.addProperty("need_popup", 0);
                pack.add("goods_info", goods);
                JsonArray packs = new JsonArray();
                packs.add(pack);
                data.add("recharge_pack", packs);
            }
            data.add("excite_pack_list", new JsonArray());
            data.addProperty("excite_btn_pack_id", 0);
            return Reply.ok(data);
        }
    }

    /** reward_api/get_first_charge_reward: type, skin_id, level; once, after the first charge. */
    public static class FirstChargeReward implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            if (!PayState.of(state).hasPaid(user.uid, 0)) {
                return Reply.error(400, "尚未充值");
            }
            StoreState store = StoreState.of(state);
            JsonArray rewards = new JsonArray();
            synchronized (store) {
                StoreState.Bag bag = store.bag(user.uid);
                if (bag.firstChargeClaimed) {
                    return Reply.error(400, "已领取");
                }
                bag.firstChargeClaimed = true;
                for (int[] reward : store.firstChargeRewards) {
                    rewards.add(store.grant(state, user, reward[0], reward[1], reward[2]));
                }
            }
            JsonObject data = new JsonObject();
            data.add("reward", rewards);
            return Reply.ok(data);
        }
    }

    /** reward_api/get_pack_reward: pack_code; data.reward (RawRewardListHandler). */
    public static class PackReward extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            String code = request.param("pack_code", "");
            StoreState store = StoreState.of(state);
            JsonArray rewards = new JsonArray();
            synchronized (store) {
                if (!store.giftCodes.containsKey(code)) {
                    return Reply.error(400, "兑换码不存在");
                }
                if (!store.bag(user.uid).usedGiftCodes.add(code)) {
                    return Reply.error(400, "兑换码已使用");
                }
                for (int[] reward : store.giftCodes.get(code)) {
                    rewards.add(store.grant(state, user, reward[0], reward[1], reward[2]));
                }
            }
            JsonObject data = new JsonObject();
            data.add("reward", rewards);
            return Reply.ok(data);
        }
    }
}
