package com.talvavia.snake.standin.api.pay;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;
import com.talvavia.snake.standin.api.skins.SkinCatalogue;
import com.talvavia.snake.standin.api.store.StoreState;

/**
 * Stand-in part (the game's pay server): order_api/create_order makes an order for an offered
 * goods id and a channel login (open_id, pf_key), with the params the channel's payment reads
 * (module/pay/order/PayOrderResponseHandler); order_api/check_order_finished answers, with the
 * message an object {"finished":0|1} (module/pay/order/RewardResponseHandler), whether the order
 * is paid, with its diamonds as the reward (a red packet goods: its prop of the catalogue);
 * activity_api/get_user_pay_state lists the goods the
 * user paid orders of (goods_list, ProfileRequests.requestPayState). Every goods the config offers
 * for money can be ordered: PayState's and the RMB charge pack's (StoreState).
 */
public class OrderEndpoints {

    /** order_api/create_order: goods_id, pay_platform, open_id, open_key, pf, pf_key, login_type */
    public static class Create implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            if (request.param("open_id", "").isEmpty() || request.param("pf_key", "").isEmpty()) {
                return Reply.error(402, "请重新登录");
            }
            int goodsId = request.intParam("goods_id", 0);
            StoreState store = StoreState.of(state);
            PayState.Order order = goodsId == store.rmbPackGoods
                    ? PayState.of(state).newOrder(user.uid, goodsId, store.rmbPackDiamond)
                    : PayState.of(state).newOrder(user.uid, goodsId);
            if (order == null) {
                return Reply.error(400, "商品不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("order_id", order.id);
            data.addProperty("url_params", "order_id=" + order.id + "&goods_id=" + order.goodsId
                    + "&open_id=" + request.param("open_id", "") + "&pf=" + request.param("pf", ""));
            return Reply.ok(data);
        }
    }

    /** order_api/check_order_finished: order_id */
    public static class CheckFinished implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            PayState pay = PayState.of(state);
            PayState.Order order = pay.order(request.param("order_id", ""));
            if (order == null || !order.uid.equals(user.uid)) {
                return Reply.error(400, "订单不存在");
            }
            // a red packet goods buys the catalogue's prop of that goods, the others diamonds
            SkinCatalogue.Good prop = SkinCatalogue.of(state).goods(7).stream()
                    .filter(good -> good.goodsId == order.goodsId).findFirst().orElse(null);
            int credit = pay.takeCredit(order);
            if (prop != null && credit > 0) {
                StoreState.of(state).grant(state, user, 7, prop.id, 1);
            } else if (prop == null) {
                synchronized (state) {
                    user.diamond += credit;
                }
            }
            boolean paid = pay.isPaid(order);
            JsonObject message = new JsonObject();
            message.addProperty("finished", paid ? 1 : 0);
            JsonArray reward = new JsonArray();
            if (paid && prop != null) {
                reward.add(StoreState.reward(7, prop.id, 1));
            } else if (paid) {
                JsonObject diamonds = new JsonObject();
                diamonds.addProperty("type", 2);
                diamonds.addProperty("num", order.diamond);
                reward.add(diamonds);
            }
            JsonObject data = new JsonObject();
            data.add("reward", reward);
            JsonObject body = new JsonObject();
            body.addProperty("code", 200);
            body.add("message", message);
            body.addProperty("time", System.currentTimeMillis() / 1000L);
            body.add("data", data);
            return Reply.raw(body);
        }
    }

    /** activity_api/get_user_pay_state */
    public static class UserPayState extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            JsonArray goods = new JsonArray();
            PayState.of(state).paidGoods(user.uid).forEach(goods::add);
            JsonObject data = new JsonObject();
            data.add("goods_list", goods);
            return Reply.ok(data);
        }
    }
}
