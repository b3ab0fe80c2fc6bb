package com.talvavia.snake.standin.api.robcoin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in part (the game's HTTP API server): the bounty (rob-coin) mode's happy coins: the
 * happy_mode_config section of the client config ({@link #CONFIG}: open hours, low-income relief,
 * the three sites, the happy coin packs, the titles), top_list_v2/get_happy_top_list (the player's
 * total and today's wins, the richest players and today's best earners), prop_api/buy_happycoin
 * (a pack of {@link #CONFIG}'s happycoin_list bought with the player's diamonds: remain = diamonds
 * left, happycoin = the new total), prop_api/happycoin_low_income (the relief: low_income_config's
 * happycoin, num times a day) and score_api/get_happycoin_result (the round of a room, from the
 * results the game server reported with {@link #reportRound}). Balances are ApiState.User.happycoin
 * and diamond. {@link #stats} sums a player's reported rounds for his profile (happycoin_stats).
 */
public class HappyCoinEndpoints {

    public static final String CONFIG = """
        {
          "race_time_config": { "start_time": "00:00", "end_time": "23:59" },
          "low_income_config": { "num": "3", "happycoin": "500" },
          "race_config": [
            { "race_id": "1", "img_url": "", "name": "新手场", "low_limit": 0, "upper_limit": 20000, "entrance_fee": 100,
              "length_config": [ { "length": "50", "fee": 10 }, { "length": "100", "fee": 20 }, { "length": "150", "fee": 30 } ] },
            { "race_id": "2", "img_url": "", "name": "中级场", "low_limit": 10000, "upper_limit": 200000, "entrance_fee": 1000,
              "length_config": [ { "length": "50", "fee": 100 }, { "length": "100", "fee": 200 }, { "length": "150", "fee": 300 } ] },
            { "race_id": "3", "img_url": "", "name": "高级场", "low_limit": 100000, "upper_limit": -1, "entrance_fee": 10000,
              "length_config": [ { "length": "50", "fee": 1000 }, { "length": "100", "fee": 2000 }, { "length": "150", "fee": 3000 } ] }
          ],
          "happycoin_list": [
            { "happycoin_id": "1", "happycoin": 1000, "cost_diamond": 10, "cost_coin": 0, "imgurl": "", "free_imgurl": "", "free_happycoin": 100 },
            { "happycoin_id": "2", "happycoin": 5000, "cost_diamond": 45, "cost_coin": 0, "imgurl": "", "free_imgurl": "", "free_happycoin": 600 },
            { "happycoin_id": "3", "happycoin": 12000, "cost_diamond": 100, "cost_coin": 0, "imgurl": "", "free_imgurl": "", "free_happycoin": 2000 }
          ],
          "title_config": [
            { "rank": "1", "name": "赏金之王", "start_num": "1000000", "bg_index": "1" },
            { "rank": "2", "name": "富甲一方", "start_num": "100000", "bg_index": "2" },
            { "rank": "3", "name": "小有积蓄", "start_num": "10000", "bg_index": "3" },
            { "rank": "4", "name": "初出茅庐", "start_num": "0", "bg_index": "4" }
          ]
        }
        """;

    /** One player's bounty record beside the balances of ApiState.User. */
    static class Record {
        int todayWin;
        long todayIncome;
        int reliefTaken;
        int games;
        int wins;
        int kills;
        long maxEarn;
        long bestDay;
        long maxHeld;
    }

    private static final Map<ApiState, Map<String, Record>> RECORDS = new WeakHashMap<>();
    /** rid -> the players' results (RobCoinRoundDetails JSON), as the game server reported them. */
    private static final Map<ApiState, Map<Integer, JsonArray>> ROUNDS = new WeakHashMap<>();

    static synchronized Record record(ApiState state, String uid) {
        Map<String, Record> records = RECORDS.computeIfAbsent(state, s -> new LinkedHashMap<>());
        return records.computeIfAbsent(uid, u -> new Record());
    }

    public static JsonObject config() {
        return JsonParser.parseString(CONFIG).getAsJsonObject();
    }

    /**
     * The game server's report of a bounty round: each player's coins won (negative: lost), the
     * most coins held, his kills, his longest survival (ms) and his revives; the winnings go to the
     * players' balances.
     */
    public static void reportRound(ApiState state, int rid, Map<String, int[]> coinsWonMaxAndKills) {
        JsonArray result = new JsonArray();
        synchronized (state) {
            for (Map.Entry<String, int[]> e : coinsWonMaxAndKills.entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("uid", e.getKey());
                item.addProperty("happycoin_win", e.getValue()[0]);
                item.addProperty("max_happycoin", e.getValue()[1]);
                item.addProperty("kill", e.getValue()[2]);
                item.addProperty("survival_time", e.getValue()[3]);
                item.addProperty("revive_num", e.getValue()[4]);
                result.add(item);
                ApiState.User user = state.byUid(e.getKey());
                if (user == null) continue;
                user.happycoin = Math.max(0, user.happycoin + e.getValue()[0]);
                Record record = record(state, user.uid);
                record.todayIncome += e.getValue()[0];
                if (e.getValue()[0] > 0) {
                    record.todayWin++;
                    record.wins++;
                }
                record.games++;
                record.kills += e.getValue()[2];
                record.maxEarn = Math.max(record.maxEarn, e.getValue()[0]);
                record.bestDay = Math.max(record.bestDay, record.todayIncome);
                record.maxHeld = Math.max(record.maxHeld, user.happycoin);
            }
        }
        synchronized (HappyCoinEndpoints.class) {
            ROUNDS.computeIfAbsent(state, s -> new LinkedHashMap<>()).put(rid, result);
        }
    }

    /** The login's happy_stat: 1 once a bounty round of the player was reported (the lobby's guide is over), else 0. */
    public static int happyStat(ApiState state, String uid) {
        synchronized (state) {
            return record(state, uid).games > 0 ? 1 : 0;
        }
    }

    /** A player's bounty stats as his profile shows them (score_api/get_user_score_info's happycoin_stats). */
    public static JsonObject stats(ApiState state, String uid) {
        JsonObject stats = new JsonObject();
        synchronized (state) {
            Record record = record(state, uid);
            stats.addProperty("max_happycoin", record.maxHeld);
            stats.addProperty("is_ceo", 0);
            stats.addProperty("history_earn", String.valueOf(record.bestDay));
            stats.addProperty("total_games", String.valueOf(record.games));
            stats.addProperty("total_kill", String.valueOf(record.kills));
            stats.addProperty("max_earn", String.valueOf(record.maxEarn));
            stats.addProperty("earn_rate", (record.games == 0 ? 0 : record.wins * 100 / record.games) + "%");
        }
        return stats;
    }

    private static JsonObject rankItem(ApiState.User user, long score) {
        JsonObject json = new JsonObject();
        json.addProperty("uid", user.uid);
        json.addProperty("nickname", user.nickname);
        json.addProperty("avatar", user.avatar);
        json.addProperty("gender", user.gender);
        json.addProperty("score", score);
        json.addProperty("happycoin", user.happycoin);
        return json;
    }

    /** top_list_v2/get_happy_top_list */
    public static class TopList implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User me = Sessions.user(request, state);
            if (me == null) {
                return Sessions.expired();
            }
            JsonObject data = new JsonObject();
            synchronized (state) {
                List<ApiState.User> rich = new ArrayList<>();
                List<ApiState.User> earners = new ArrayList<>();
                for (int i = 0; i < state.userCount(); i++) {
                    ApiState.User user = state.byUid(String.valueOf(10001 + i));
                    if (user == null) continue;
                    if (user.happycoin > 0) rich.add(user);
                    if (record(state, user.uid).todayIncome > 0) earners.add(user);
                }
                rich.sort((a, b) -> Long.compare(b.happycoin, a.happycoin));
                earners.sort((a, b) -> Long.compare(record(state, b.uid).todayIncome, record(state, a.uid).todayIncome));
                JsonArray history = new JsonArray();
                for (ApiState.User user : rich) history.add(rankItem(user, user.happycoin));
                JsonArray today = new JsonArray();
                for (ApiState.User user : earners) today.add(rankItem(user, record(state, user.uid).todayIncome));
                data.addProperty("today_win", record(state, me.uid).todayWin);
                data.addProperty("total_happycoin", me.happycoin);
                data.add("today_top_list", today);
                data.add("history_top_list", history);
            }
            return Reply.ok(data);
        }
    }

    /** prop_api/buy_happycoin: happycoin_id, money_type */
    public static class Buy implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User me = Sessions.user(request, state);
            if (me == null) {
                return Sessions.expired();
            }
            JsonObject pack = null;
            for (com.google.gson.JsonElement e : config().getAsJsonArray("happycoin_list")) {
                if (e.getAsJsonObject().get("happycoin_id").getAsString().equals(request.param("happycoin_id"))) {
                    pack = e.getAsJsonObject();
                }
            }
            if (pack == null) {
                return Reply.error(404, "该商品不存在");
            }
            JsonObject data = new JsonObject();
            synchronized (state) {
                int cost = pack.get("cost_diamond").getAsInt();
                if (me.diamond < cost) {
                    return Reply.error(403, "钻石不足");
                }
                me.diamond -= cost;
                me.happycoin += pack.get("happycoin").getAsInt() + pack.get("free_happycoin").getAsInt();
                data.addProperty("remain", me.diamond);
                data.addProperty("happycoin", me.happycoin);
            }
            return Reply.ok(data);
        }
    }

    /** prop_api/happycoin_low_income */
    public static class LowIncome implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User me = Sessions.user(request, state);
            if (me == null) {
                return Sessions.expired();
            }
            JsonObject relief = config().getAsJsonObject("low_income_config");
            int times = Integer.parseInt(relief.get("num").getAsString());
            JsonObject data = new JsonObject();
            synchronized (state) {
                Record record = record(state, me.uid);
                if (record.reliefTaken >= times) {
                    return Reply.error(403, "今天的救济金已领完");
                }
                record.reliefTaken++;
                me.happycoin += Integer.parseInt(relief.get("happycoin").getAsString());
                data.addProperty("num", times - record.reliefTaken);
                data.addProperty("happycoin", me.happycoin);
            }
            return Reply.ok(data);
        }
    }

    /** score_api/get_happycoin_result: uid, rid */
    public static class Result implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            if (Sessions.user(request, state) == null) {
                return Sessions.expired();
            }
            JsonArray result;
            synchronized (HappyCoinEndpoints.class) {
                Map<Integer, JsonArray> rounds = ROUNDS.get(state);
                result = rounds == null ? null : rounds.get(request.intParam("rid", -1));
            }
            if (result == null) {
                return Reply.error(404, "本局结果尚未生成");
            }
            JsonObject data = new JsonObject();
            data.addProperty("remain_free_gift", 0);
            data.add("piece_list", new JsonArray());
            data.add("result", result);
            return Reply.ok(data);
        }
    }
}
