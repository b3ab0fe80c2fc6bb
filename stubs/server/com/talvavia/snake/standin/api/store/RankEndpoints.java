package com.talvavia.snake.standin.api.store;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;
import com.talvavia.snake.standin.api.online.OnlineResultEndpoints;
import com.talvavia.snake.standin.api.social.SocialState;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in part (the game's HTTP API server): the rank lists and the season
 * (top_list_v2/get_top_list_v2, get_user_province_top_list, get_clan_top_list_v2,
 * score_api/get_rank, get_prime_info, get_season_reward, get_season_notify) in the format of
 * RankInfo, RankListModel, RankClanModel and the module/d/b/request handlers. The lists are made
 * from the players' scores in {@link StoreState#scores} (highest first, with the user asking
 * among them once he has a score; a province's lists, of the players whose profile is in it; the
 * friends' list, get_rank, of the players he follows); clan
 * lists are empty (no clan has a score yet). The season ends when next month begins
 * ({@link #seasonEnd}); its stats are the team games counted for the player
 * (OnlineResultEndpoints.Grades).
 */
public class RankEndpoints {

    /** The season's end (seconds): the start of next month, server time. */
    public static long seasonEnd() {
        return java.time.LocalDate.now().withDayOfMonth(1).plusMonths(1)
                .atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
    }

    /** A list of scores by uid, highest first, as ScoreInfo JSON (the caller holds the map's lock). */
    public static JsonArray scoreList(ApiState state, Map<String, Integer> scores) {
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(scores.entrySet());
        entries.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray list = new JsonArray();
        int index = 0;
        for (Map.Entry<String, Integer> entry : entries) {
            ApiState.User user = state.byUid(entry.getKey());
            JsonObject json = new JsonObject();
            json.addProperty("uid", entry.getKey());
            json.addProperty("nickname", user == null ? entry.getKey() : user.nickname);
            json.addProperty("avatar", user == null ? "" : user.avatar);
            json.addProperty("gender", user == null ? 1 : user.gender);
            json.addProperty("index", index++);
            json.addProperty("score", entry.getValue());
            json.addProperty("best_rank", 0);
            json.addProperty("ultimate", 0);
            list.add(json);
        }
        return list;
    }

    static JsonObject rankList(ApiState state, StoreState store) {
        synchronized (store) {
            return rankList(state, store.scores);
        }
    }

    static JsonObject rankList(ApiState state, Map<String, Integer> scores) {
        JsonObject json = new JsonObject();
        json.add("qualifying_top_list", scoreList(state, scores));
        json.add("show_top_list", new JsonArray());
        json.add("length_top_list", scoreList(state, scores));
        json.add("challenge_length_top_list", scoreList(state, scores));
        return json;
    }

    /** The lists of a province: the players whose profile is in it (none set: 海外, as the app names it). */
    static JsonObject provinceList(ApiState state, StoreState store, String province) {
        Map<String, Integer> scores = new LinkedHashMap<>();
        synchronized (store) {
            for (Map.Entry<String, Integer> entry : store.scores.entrySet()) {
                String own = store.bag(entry.getKey()).profile.getOrDefault("province", "");
                if ((own.isEmpty() ? "海外" : own).equals(province)) scores.put(entry.getKey(), entry.getValue());
            }
        }
        return rankList(state, scores);
    }

    /** top_list_v2/get_top_list_v2: province */
    public static class TopList implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            if (Sessions.user(request, state) == null) {
                return Sessions.expired();
            }
            StoreState store = StoreState.of(state);
            JsonObject data = new JsonObject();
            data.add("world_top_list", rankList(state, store));
            data.add("history_best_top_list", rankList(state, store));
            data.add("province_top_list", provinceList(state, store, request.param("province")));
            return Reply.ok(data);
        }
    }

    /** top_list_v2/get_user_province_top_list: province, game_mode */
    public static class ProvinceTopList implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            if (Sessions.user(request, state) == null) {
                return Sessions.expired();
            }
            return Reply.ok(provinceList(state, StoreState.of(state), request.param("province")));
        }
    }

    /** top_list_v2/get_clan_top_list_v2 */
    public static class ClanTopList implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            if (Sessions.user(request, state) == null) {
                return Sessions.expired();
            }
            JsonObject data = new JsonObject();
            data.add("week_top_list", new JsonArray());
            data.add("total_top_list", new JsonArray());
            data.add("world_top_list", new JsonArray());
            return Reply.ok(data);
        }
    }

    /**
     * score_api/get_rank: the friends' week list (the players the user follows, and the user once he
     * has a score), which the app also takes for its follow list, each with its friend_state as the
     * app reads it (RankFriendInfo: 0 following each other, 1 followed one way; -1 the user himself),
     * and the week's reward.
     */
    public static class Rank implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            StoreState store = StoreState.of(state);
            SocialState social = SocialState.of(state);
            Map<String, Integer> friends = new LinkedHashMap<>();
            synchronized (store) {
                if (store.scores.containsKey(user.uid)) friends.put(user.uid, store.scores.get(user.uid));
                for (String uid : social.following(user.uid)) friends.put(uid, store.scores.getOrDefault(uid, 0));
            }
            JsonArray list = new JsonArray();
            for (com.google.gson.JsonElement element : scoreList(state, friends)) {
                JsonObject json = element.getAsJsonObject();
                String uid = json.get("uid").getAsString();
                json.addProperty("week", json.get("score").getAsInt());
                json.addProperty("pre_week", 0);
                json.addProperty("friend_state", uid.equals(user.uid) ? -1 : social.friendState(user.uid, uid));
                list.add(json);
            }
            JsonObject reward = new JsonObject();
            reward.addProperty("week", 0);
            reward.addProperty("pre_week", 0);
            reward.addProperty("popup", 0);
            JsonObject data = new JsonObject();
            data.add("score_list", list);
            data.add("reward", reward);
            return Reply.ok(data);
        }
    }

    /** score_api/get_prime_info: no player has reached the top grade yet. */
    public static class PrimeInfo implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            if (Sessions.user(request, state) == null) {
                return Sessions.expired();
            }
            JsonObject data = new JsonObject();
            data.add("prime_list", new JsonArray());
            data.add("prime_other", new JsonArray());
            data.addProperty("lowest_star", 0);
            return Reply.ok(data);
        }
    }

    /** score_api/get_season_reward: the last season's pending reward (StoreState.Bag), once. */
    public static class SeasonReward implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            StoreState store = StoreState.of(state);
            JsonArray rewards = new JsonArray();
            JsonObject season = new JsonObject();
            OnlineResultEndpoints.Grades grades = OnlineResultEndpoints.grades(state);
            synchronized (grades) {
                // the season's stats: the team games counted for the player
                OnlineResultEndpoints.Grade grade = grades.of(user.uid);
                season.addProperty("current_star", grade.star);
                season.addProperty("max_star", grade.maxStar);
                season.addProperty("mvp", grade.mvp);
                season.addProperty("max_length", grade.maxLength);
                season.addProperty("max_kill", grade.maxKill);
                season.addProperty("pvp_count", grade.games);
                season.addProperty("prime_rank", 0);
                season.addProperty("kill", grade.kill);
            }
            synchronized (store) {
                StoreState.Bag bag = store.bag(user.uid);
                // the last season's reward is handed out once, with the season's stats
                for (int[] reward : bag.seasonRewards) {
                    rewards.add(store.grant(state, user, reward[0], reward[1], reward[2]));
                }
                if (bag.seasonRewards.isEmpty()) {
                    season = new JsonObject();
                } else {
                    season.addProperty("max_star", Math.max(bag.seasonMaxStar, season.get("max_star").getAsInt()));
                }
                bag.seasonRewards.clear();
            }
            JsonObject data = new JsonObject();
            data.add("reward", rewards);
            data.add("season_info", season);
            return Reply.ok(data);
        }
    }

    /** score_api/get_season_notify: the texts shown at the season's end. */
    public static class SeasonNotify implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            if (Sessions.user(request, state) == null) {
                return Sessions.expired();
            }
            JsonObject data = new JsonObject();
            data.addProperty("bottom", "");
            data.addProperty("top", "");
            return Reply.ok(data);
        }
    }
}
