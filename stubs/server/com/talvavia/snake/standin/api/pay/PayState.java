package com.talvavia.snake.standin.api.pay;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiState;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in part (the game's pay server, order_api): the diamond goods the config offers (three
 * tiers), the pack goods (the diamond pack offered to a player short of diamonds,
 * activity_api/get_pay_guide_pack_info: goods 5002), the red packet goods (goods 5101, which buys
 * the red packet prop), the orders the app creates, and their payment. An order is paid only when
 * a test's own call marks it paid ({@link #markPaid}); a paid order credits its diamonds once.
 */
public class PayState {

    public static class Order {
        public final String id;
        public final String uid;
        public final int goodsId;
        public final int diamond;
        boolean paid;
        boolean credited;

        Order(String id, String uid, int goodsId, int diamond) {
            this.id = id;
            this.uid = uid;
            this.goodsId = goodsId;
            this.diamond = diamond;
        }
    }

    private static final Map<ApiState, PayState> STATES = new WeakHashMap<>();

    public static PayState of(ApiState state) {
        synchronized (STATES) {
            return STATES.computeIfAbsent(state, s -> new PayState());
        }
    }

    /** goods id -> {diamonds, price}: config_v4_android's order_config.diamond_goods_list. */
    private final Map<Integer, int[]> goods = new LinkedHashMap<>();
    /** pack goods id -> {diamonds, price}: config_v4_android's order_config.pack_goods_list. */
    private final Map<Integer, int[]> packs = new LinkedHashMap<>(Map.of(5002, new int[]{1000, 98}));
    /** red packet goods id -> {diamonds, price}: order_config.red_pack_goods_list. */
    private final Map<Integer, int[]> redPacks = new LinkedHashMap<>(Map.of(5101, new int[]{60, 6}));
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int nextOrder = 1;

    PayState() {
        goods.put(601, new int[]{60, 6});
        goods.put(602, new int[]{300, 30});
        goods.put(603, new int[]{980, 98});
    }

    /** The diamonds a pack goods brings. */
    public synchronized int packDiamond(int goodsId) {
        return packs.get(goodsId)[0];
    }

    /** config_v4_android's order_config.diamond_goods_list. */
    public synchronized JsonArray goodsJson() {
        return goodsJson(goods);
    }

    /** config_v4_android's order_config.pack_goods_list. */
    public synchronized JsonArray packGoodsJson() {
        return goodsJson(packs);
    }

    /** config_v4_android's order_config.red_pack_goods_list. */
    public synchronized JsonArray redPackGoodsJson() {
        JsonArray list = goodsJson(redPacks);
        list.forEach(item -> item.getAsJsonObject().addProperty("goods_name", "苹果红包"));
        return list;
    }

    private static JsonArray goodsJson(Map<Integer, int[]> goods) {
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, int[]> entry : goods.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("goods_id", entry.getKey());
            item.addProperty("goods_name", entry.getValue()[0] + "钻石");
            item.addProperty("diamond", entry.getValue()[0]);
            item.addProperty("goods_price", entry.getValue()[1]);
            list.add(item);
        }
        return list;
    }

    synchronized Order newOrder(String uid, int goodsId) {
        int[] item = goods.containsKey(goodsId) ? goods.get(goodsId)
                : packs.containsKey(goodsId) ? packs.get(goodsId) : redPacks.get(goodsId);
        return item == null ? null : newOrder(uid, goodsId, item[0]);
    }

    /** An order of a goods that brings the diamonds (the charge packs' goods are StoreState's). */
    synchronized Order newOrder(String uid, int goodsId, int diamond) {
        Order order = new Order("standin_order_" + nextOrder++, uid, goodsId, diamond);
        orders.put(order.id, order);
        return order;
    }

    synchronized Order order(String id) {
        return orders.get(id);
    }

    /** The order created last, or null. */
    public synchronized Order lastOrder() {
        Order last = null;
        for (Order order : orders.values()) {
            last = order;
        }
        return last;
    }

    /** A test's own call: the order was paid (the payment channel told the pay server). */
    public synchronized void markPaid(String orderId) {
        orders.get(orderId).paid = true;
    }

    /** Whether the user paid an order of the goods (of any goods when goodsId is 0). */
    public synchronized boolean hasPaid(String uid, int goodsId) {
        for (Order order : orders.values()) {
            if (order.paid && order.uid.equals(uid) && (goodsId == 0 || order.goodsId == goodsId)) {
                return true;
            }
        }
        return false;
    }

    /** The goods the user paid orders of. */
    synchronized java.util.Set<Integer> paidGoods(String uid) {
        java.util.Set<Integer> paid = new java.util.LinkedHashSet<>();
        for (Order order : orders.values()) {
            if (order.paid && order.uid.equals(uid)) {
                paid.add(order.goodsId);
            }
        }
        return paid;
    }

    synchronized boolean isPaid(Order order) {
        return order.paid;
    }

    /** The diamonds a paid order credits: once, the first time it is asked after payment. */
    synchronized int takeCredit(Order order) {
        if (!order.paid || order.credited) {
            return 0;
        }
        order.credited = true;
        return order.diamond;
    }
}
