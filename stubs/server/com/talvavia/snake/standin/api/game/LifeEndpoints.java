package com.talvavia.snake.standin.api.game;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;
import com.talvavia.snake.standin.api.start.ConfigV4Endpoint;
import com.talvavia.snake.standin.api.store.RankEndpoints;
import com.talvavia.snake.standin.api.store.StoreState;

import java.util.Map;

/**
 * Stand-in part (the game's HTTP API server): the Life (challenge, game mode 8) game's revive and
 * settle. prop_api/relive_v2 (module/network/api/ReliveRequests.requestRelive) pays a revive: relive_type
 * 1 takes cost diamonds ("apples"), 2 takes cost revive cards (prop 20012) from the bag; the reply's
 * data.remain is what is left (RemainHandler). top_list_v2/update_excite_score
 * (module/network/ServerApi.reportGameOver) keeps the player's best score of mode 8 (in
 * ScoreEndpoint.Scores), adds the gold coins won and takes the helmets used, and answers in the
 * names OffGameScoreInfoLife reads (add_coin, remain_coin, remain_hat, piece_list).
 * top_list_v2/get_excite_top_list (LifeWorldRankInfo) ranks these bests; the stand-in keeps no
 * weeks, so the week's list and best are the all-time ones.
 * prop_api/get_remain_diamond (ReliveRequests.requestReliveInfo, asked on a server push) answers
 * the user's diamonds (remain_diamond, DiamondCountHandler).
 * prop_api/upgrade_excite_prop (ReliveRequests.requestReliveProp, ALifePropUpgradeView) raises a
 * Life prop's grade by one when old_grade is the player's grade and he pays the next level's price
 * of the config (game_prop_list) in gold coins (money_type 6, 金豆); data.remain_coin is what is
 * left (CoinHandler). The login reply reports the grades, the gold coins and, once the stand-in
 * holds a Life score of the player, the Life tutorial as done (excite_info, {@link #exciteInfo}).
 */
public class LifeEndpoints {

    public static class Relive implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            int type = request.intParam("relive_type", 0);
            int cost = request.intParam("cost", -1);
            if ((type != 1 && type != 2) || cost < 0) {
                return Reply.error(400, "参数错误");
            }
            int remain;
            if (type == 1) {
                synchronized (state) {
                    if (user.diamond < cost) {
                        return Reply.error(400, "苹果不足");
                    }
                    user.diamond -= cost;
                    remain = user.diamond;
                }
            } else {
                StoreState store = StoreState.of(state);
                synchronized (store) {
                    Map<Integer, Integer> props = store.bag(user.uid).props;
                    int cards = props.getOrDefault(20012, 0);
                    if (cards < cost) {
                        return Reply.error(400, "复活卡不足");
                    }
                    props.put(20012, cards - cost);
                    remain = cards - cost;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("remain", remain);
            return Reply.ok(data);
        }
    }

    public static class Score implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            int score = request.intParam("score", -1);
            int gold = request.intParam("gold_coin", 0);
            int hats = request.intParam("use_hat", 0);
            if (score < 0 || gold < 0 || hats < 0) {
                return Reply.error(400, "参数错误");
            }
            ScoreEndpoint.Scores scores = ScoreEndpoint.of(state);
            synchronized (scores) {
                scores.best.computeIfAbsent(8, m -> new java.util.LinkedHashMap<>()).merge(user.uid, score, Math::max);
            }
            int remainGold;
            synchronized (state) {
                user.goldCoin += gold;
                remainGold = user.goldCoin;
            }
            int remainHats;
            StoreState store = StoreState.of(state);
            synchronized (store) {
                Map<Integer, Integer> props = store.bag(user.uid).props;
                remainHats = Math.max(0, props.getOrDefault(20005, 0) - hats);
                props.put(20005, remainHats);
            }
            JsonObject data = new JsonObject();
            data.addProperty("add_coin", gold);
            data.addProperty("remain_coin", remainGold);
            data.addProperty("remain_hat", remainHats);
            data.add("piece_list", new JsonArray());
            return Reply.ok(data);
        }
    }

    public static class ExciteTopList implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            ScoreEndpoint.Scores scores = ScoreEndpoint.of(state);
            JsonArray top;
            int mine;
            synchronized (scores) {
                Map<String, Integer> bests = scores.best.computeIfAbsent(8, m -> new java.util.LinkedHashMap<>());
                mine = bests.getOrDefault(user.uid, 0);
                top = RankEndpoints.scoreList(state, bests);
            }
            JsonObject lists = new JsonObject();
            lists.add("week_top_list", top);
            lists.add("history_top_list", top.deepCopy());
            JsonObject data = new JsonObject();
            data.addProperty("week_best", mine);
            data.addProperty("history_best", mine);
            data.add("world_top_list", lists);
            return Reply.ok(data);
        }
    }

    /** prop_api/get_remain_diamond */
    public static class RemainDiamond extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            JsonObject data = new JsonObject();
            synchronized (state) {
                data.addProperty("remain_diamond", user.diamond);
            }
            return Reply.ok(data);
        }
    }

    /** prop_api/upgrade_excite_prop */
    public static class UpgradeProp extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            int propId = request.intParam("prop_id", 0);
            int oldGrade = request.intParam("old_grade", -1);
            JsonObject next = null;
            for (com.google.gson.JsonElement prop : ConfigV4Endpoint.lifeProps()) {
                if (prop.getAsJsonObject().get("prop_id").getAsInt() == propId) {
                    for (com.google.gson.JsonElement level : prop.getAsJsonObject().getAsJsonArray("level_info")) {
                        if (level.getAsJsonObject().get("level").getAsInt() == oldGrade + 1) {
                            next = level.getAsJsonObject();
                        }
                    }
                }
            }
            if (request.intParam("money_type", 0) != 6 || next == null) {
                return Reply.error(400, "参数错误");
            }
            int cost = next.get("cost_goldcoin").getAsInt();
            JsonObject data = new JsonObject();
            synchronized (state) {
                if (user.lifePropGrades.getOrDefault(propId, 0) != oldGrade) {
                    return Reply.error(400, "道具等级不符");
                }
                if (user.goldCoin < cost) {
                    return Reply.error(400, "金豆不足");
                }
                user.goldCoin -= cost;
                user.lifePropGrades.put(propId, oldGrade + 1);
                data.addProperty("remain_coin", user.goldCoin);
            }
            return Reply.ok(data);
        }
    }

    /** The login reply's excite_info (UserInfoLoginCallback): gold coins, tutorial state, prop grades. */
    public static JsonObject exciteInfo(ApiState state, ApiState.User user) {
        ScoreEndpoint.Scores scores = ScoreEndpoint.of(state);
        JsonObject info = new JsonObject();
        synchronized (scores) {
            info.addProperty("excite_stat", scores.best.getOrDefault(8, Map.of()).containsKey(user.uid) ? 1 : 0);
        }
        JsonArray grades = new JsonArray();
        synchronized (state) {
            info.addProperty("goldcoin", user.goldCoin);
            for (Map.Entry<Integer, Integer> grade : user.lifePropGrades.entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("prop_id", grade.getKey());
                item.addProperty("grade", grade.getValue());
                grades.add(item);
            }
        }
        info.add("prop_grade", grades);
        return info;
    }
}
