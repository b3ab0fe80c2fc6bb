package com.talvavia.snake.standin.api.game;

import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;
import com.talvavia.snake.standin.api.store.StoreState;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in part (the game's HTTP API server): top_list_v2/update_score, the settle of an endless
 * (game_mode 1) or limit (game_mode 2) game (module/network/ServerApi.reportGameSettle). It keeps
 * each player's best length per mode and his total length, pays colorful beans (length / 10, up to
 * the week's limit) into the player's bag, and answers in the format OffGameScoreHandler reads
 * into OffGameScoreInfo: rank (the player's place among the bests of the mode), total_len,
 * snake_coin, week_snake_coin. An endless game counts for the eat club's tasks (one game, its kills), and either for the activities' game tasks (EventEndpoints). reward_api/get_ad_coin_reward (show_type, after a game-over reward
 * video, ShowTypeApi) pays the beans of the player's last game once more, once.
 */
public class ScoreEndpoint implements Endpoint {

    /** The scores of one server, kept beside its ApiState. */
    public static class Scores {
        /** game_mode -> (uid -> best length) */
        public final Map<Integer, Map<String, Integer>> best = new LinkedHashMap<>();
        public final Map<String, Integer> totalLength = new LinkedHashMap<>();
        public final Map<String, Integer> weekBeans = new LinkedHashMap<>();
        /** The beans each player's last game paid, until a reward video doubles them. */
        public final Map<String, Integer> lastBeans = new LinkedHashMap<>();
        public int weeklyBeanLimit = 300;

        public synchronized int best(int mode, String uid) {
            Integer value = best.computeIfAbsent(mode, m -> new LinkedHashMap<>()).get(uid);
            return value == null ? 0 : value;
        }

        public synchronized int totalLength(String uid) {
            return totalLength.getOrDefault(uid, 0);
        }
    }

    private static final Map<ApiState, Scores> STATES = new WeakHashMap<>();

    public static Scores of(ApiState state) {
        synchronized (STATES) {
            return STATES.computeIfAbsent(state, s -> new Scores());
        }
    }

    @Override
    public Reply handle(ApiRequest request, ApiState state) {
        ApiState.User user = Sessions.user(request, state);
        if (user == null) {
            return Sessions.expired();
        }
        int length = request.intParam("length", -1);
        if (length < 0) {
            return Reply.error(400, "参数错误");
        }
        int mode = request.intParam("game_mode", 1) == 2 ? 2 : 1;
        Scores scores = of(state);
        int beans;
        int rank = 1;
        int week;
        int total;
        synchronized (scores) {
            Map<String, Integer> bests = scores.best.computeIfAbsent(mode, m -> new LinkedHashMap<>());
            bests.merge(user.uid, length, Math::max);
            int mine = bests.get(user.uid);
            for (Map.Entry<String, Integer> entry : bests.entrySet()) {
                if (!entry.getKey().equals(user.uid) && entry.getValue() > mine) {
                    rank++;
                }
            }
            total = scores.totalLength.merge(user.uid, length, Integer::sum);
            int earned = scores.weekBeans.getOrDefault(user.uid, 0);
            beans = Math.max(0, Math.min(length / 10, scores.weeklyBeanLimit - earned));
            week = earned + beans;
            scores.weekBeans.put(user.uid, week);
            scores.lastBeans.put(user.uid, beans);
        }
        StoreState.of(state).addBalance(state, user, 10, beans);
        if (mode == 1) {
            // an endless game counts for the eat club's tasks: the game, and its kills
            com.talvavia.snake.standin.api.social.SocialState social = com.talvavia.snake.standin.api.social.SocialState.of(state);
            social.addClubProgress(state, user.uid, 1, 1);
            social.addClubProgress(state, user.uid, 2, request.intParam("kill", 0));
        }
        com.talvavia.snake.standin.api.store.EventEndpoints.addTaskProgress(state, user.uid, "游戏");
        JsonObject data = new JsonObject();
        data.addProperty("rank", String.valueOf(rank));
        data.addProperty("total_len", total);
        data.addProperty("snake_coin", beans);
        data.addProperty("week_snake_coin", week);
        data.addProperty("display_score", 0);
        data.addProperty("cup", 0);
        data.addProperty("ad_flag", 0);
        return Reply.ok(data);
    }

    /** reward_api/get_ad_coin_reward: show_type (the game-over bean ad's position) */
    public static class AdCoinReward extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            Scores scores = of(state);
            Integer beans;
            synchronized (scores) {
                beans = scores.lastBeans.remove(user.uid);
            }
            com.google.gson.JsonArray rewards = new com.google.gson.JsonArray();
            if (beans != null && beans > 0) {
                rewards.add(StoreState.of(state).grant(state, user, 23, 0, beans));
            }
            JsonObject data = new JsonObject();
            data.add("reward", rewards);
            return Reply.ok(data);
        }
    }
}
