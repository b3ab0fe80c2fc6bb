package com.talvavia.snake.standin.api.skins;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;
import com.talvavia.snake.standin.api.pay.PayState;
import com.talvavia.snake.standin.api.store.StoreState;

import java.util.Map;

/**
 * Stand-in part (the game's HTTP API server): the goods catalogue and wearing goods:
 * skin_api/get_skin_list (the store config StoreConfig.processServerConfig and ArticleSaver read,
 * from {@link SkinCatalogue}), skin_api/use_limited_skin and use_limited_kill_style (wearing a
 * good the user has, checked against the StoreState backpack), and
 * activity_api/get_pay_guide_pack_info (the pack offered when currency runs short, read by
 * ActivityApi.parsePackInfo into a PackModel). Image URLs point at this server ({@link SkinImages}),
 * on the host the request came to.
 */
public class SkinEndpoints {

    /** "http://host:port/skin_res/" of the server the request reached. */
    public static String imageBase(ApiRequest request) {
        String host = null;
        for (Map.Entry<String, String> header : request.headers.entrySet()) {
            if (header.getKey().equalsIgnoreCase("Host")) {
                host = header.getValue();
            }
        }
        return "http://" + (host == null ? "127.0.0.1" : host) + SkinImages.PATH;
    }

    /** skin_api/get_skin_list: store_version (the app's, absent at first). */
    public static class SkinList implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            int appVersion = request.intParam("store_version", 0);
            return Reply.ok(SkinCatalogue.of(state).productConfig(imageBase(request), appVersion));
        }
    }

    /** skin_api/use_limited_skin: skin_id, a skin of the catalogue the user has. */
    public static class UseSkin implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            int skinId = request.intParam("skin_id", 0);
            SkinCatalogue catalogue = SkinCatalogue.of(state);
            if (catalogue.good(3, skinId) == null) {
                return Reply.error(404, "皮肤不存在");
            }
            StoreState store = StoreState.of(state);
            boolean owned;
            synchronized (store) {
                owned = catalogue.ownedDefaultSkins.contains(skinId) || store.bag(user.uid).skins.contains(skinId);
            }
            if (!owned) {
                return Reply.error(403, "尚未拥有该皮肤");
            }
            JsonObject data = new JsonObject();
            data.addProperty("skin_id", skinId);
            return Reply.ok(data);
        }
    }

    /** skin_api/use_limited_kill_style: ks_id, a kill style of the catalogue the user has. */
    public static class UseKillStyle implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            int ksId = request.intParam("ks_id", 0);
            if (SkinCatalogue.of(state).good(5, ksId) == null) {
                return Reply.error(404, "击杀效果不存在");
            }
            StoreState store = StoreState.of(state);
            boolean owned;
            synchronized (store) {
                owned = store.bag(user.uid).kills.contains(ksId);
            }
            if (!owned) {
                return Reply.error(403, "尚未拥有该击杀效果");
            }
            JsonObject data = new JsonObject();
            data.addProperty("ks_id", ksId);
            return Reply.ok(data);
        }
    }

    /**
     * activity_api/get_pay_guide_pack_info: currency_type (the currency that ran short), diff_num
     * (by how much). The pack (item type 15, id 5000 + currency type) holds that currency rounded
     * up to tens; apples (2) are sold for money (price type 5, paid through the pay stand-in,
     * which answers unpaid), any other currency for apples, one per ten, priced in StoreState so
     * skin_api/buy_store_item sells it.
     */
    public static class PayGuidePack implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            int currency = request.intParam("currency_type", 0);
            if (SkinCatalogue.rewardType(currency) == 1) {
                return Reply.error(404, "暂无可购买的礼包");
            }
            int num = Math.max(10, (request.intParam("diff_num", 0) + 9) / 10 * 10);
            int packId = 5000 + currency;

            JsonArray prices = new JsonArray();
            JsonObject price = new JsonObject();
            if (currency == 2) {
                price.addProperty("type", 5);
                price.addProperty("num", packId);
                // the pay server's pack goods: what an order for it brings
                num = PayState.of(state).packDiamond(packId);
            } else {
                price.addProperty("type", 2);
                price.addProperty("num", num / 10);
                StoreState.of(state).setPrice(15, packId, 2, num / 10);
            }
            price.addProperty("discount", 0);
            prices.add(price);

            JsonObject store = new JsonObject();
            store.addProperty("name", StoreState.currencyName(currency) + "礼包");
            store.addProperty("desc", "");
            store.addProperty("imgurl", "");
            store.addProperty("thumbnail", "");
            store.addProperty("worth_level", 1);
            store.add("price_info", prices);
            store.addProperty("get_method", 0);

            JsonArray rewards = new JsonArray();
            rewards.add(StoreState.reward(SkinCatalogue.rewardType(currency), 0, num));
            JsonObject info = new JsonObject();
            info.addProperty("type", 0);
            info.addProperty("pack_type", 1);
            info.add("reward", rewards);
            info.add("sure_reward", new JsonArray());
            info.add("may_reward", new JsonArray());
            info.add("multi_buy_price", new JsonArray());
            info.addProperty("gif_imgurl", "");
            info.addProperty("notify_start", 0);
            info.addProperty("notify_end", 0);

            JsonObject pack = new JsonObject();
            pack.addProperty("item_id", packId);
            pack.addProperty("active", 1);
            pack.add("store", store);
            pack.add("info", info);
            JsonObject data = new JsonObject();
            data.add("pack_info", pack);
            return Reply.ok(data);
        }
    }
}
