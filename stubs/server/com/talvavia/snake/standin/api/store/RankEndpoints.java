package com.talvavia.snake.standin.api.store;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;
import com.talvavia.snake.standin.api.game.ScoreEndpoint;
import com.talvavia.snake.standin.api.online.OnlineResultEndpoints;
import com.talvavia.snake.standin.api.skins.ShowLevels;
import com.talvavia.snake.standin.api.social.SocialState;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in part (the game's HTTP API server): the rank lists and the season
 * (top_list_v2/get_top_list_v2, get_user_province_top_list, get_clan_top_list_v2,
 * score_api/get_rank, get_prime_info, get_season_reward, get_season_notify) in the format of
 * RankInfo, RankListModel, RankClanModel and the module/network/handler/request handlers. Each list is made
 * from the record of what it ranks, highest first ({@link #rankList}: the team games' stars, the
 * shows, the endless and Life bests; a province's lists, of the players whose profile is in it; the
 * friends' list, get_rank, of the players he follows, with each of these records); clan
 * lists are empty (the clans' season counts, ClanEndpoints, are not ranked here). The season ends when next month begins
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

    /**
     * The four lists of the world (province null) or of a province (the players whose profile is in
     * it; none set: 海外, as the app names it), each from the record of what it ranks: 段位 the stars
     * of the players with a team game counted (OnlineResultEndpoints.Grades; the history list, the
     * most they had), 秀场 the players' show (ShowLevels), 无尽 the endless bests and 挑战 the Life
     * level's (ScoreEndpoint.Scores, modes 1 and 8).
     */
    static JsonObject rankList(ApiState state, String province, boolean history) {
        Map<String, Integer> stars = new LinkedHashMap<>();
        OnlineResultEndpoints.Grades grades = OnlineResultEndpoints.grades(state);
        synchronized (grades) {
            for (Map.Entry<String, OnlineResultEndpoints.Grade> grade : grades.grades.entrySet()) {
                if (grade.getValue().games > 0) stars.put(grade.getKey(), history ? grade.getValue().maxStar : grade.getValue().star);
            }
        }
        Map<String, Integer> shows = new LinkedHashMap<>();
        for (String uid : state.uids()) {
            int show = ShowLevels.show(state, uid);
            if (show > 0) shows.put(uid, show);
        }
        ScoreEndpoint.Scores scores = ScoreEndpoint.of(state);
        Map<String, Integer> endless;
        Map<String, Integer> life;
        synchronized (scores) {
            endless = new LinkedHashMap<>(scores.best.getOrDefault(1, Map.of()));
            life = new LinkedHashMap<>(scores.best.getOrDefault(8, Map.of()));
        }
        if (province != null) {
            StoreState store = StoreState.of(state);
            synchronized (store) {
                for (Map<String, Integer> list : List.of(stars, shows, endless, life)) {
                    list.keySet().removeIf(uid -> {
                        String own = store.bag(uid).profile.getOrDefault("province", "");
                        return !(own.isEmpty() ? "海外" : own).equals(province);
                    });
                }
            }
        }
        JsonArray showList = scoreList(state, shows);
        for (com.google.gson.JsonElement element : showList) {
            element.getAsJsonObject().add("show", element.getAsJsonObject().get("score"));
        }
        JsonObject json = new JsonObject();
        json.add("qualifying_top_list", scoreList(state, stars));
        json.add("show_top_list", showList);
        json.add("length_top_list", scoreList(state, endless));
        json.add("challenge_length_top_list", scoreList(state, life));
        return json;
    }

    /** top_list_v2/get_top_list_v2: province */
    public static class TopList implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            if (Sessions.user(request, state) == null) {
                return Sessions.expired();
            }
            JsonObject data = new JsonObject();
            data.add("world_top_list", rankList(state, null, false));
            data.add("history_best_top_list", rankList(state, null, true));
            data.add("province_top_list", rankList(state, request.param("province"), false));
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
            return Reply.ok(rankList(state, request.param("province"), false));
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
     * has a record), which the app also takes for its follow list, each with its friend_state as the
     * app reads it (RankFriendInfo: 0 following each other, 1 followed one way; -1 the user himself),
     * its stars, show, endless and limit bests (tw_end, tw_limit) and Life best (excite_info), and
     * the week's reward.
     */
    public static class Rank implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            SocialState social = SocialState.of(state);
            ScoreEndpoint.Scores scores = ScoreEndpoint.of(state);
            OnlineResultEndpoints.Grades grades = OnlineResultEndpoints.grades(state);
            Map<String, Integer> friends = new LinkedHashMap<>();
            friends.put(user.uid, scores.best(1, user.uid));
            for (String uid : social.following(user.uid)) friends.put(uid, scores.best(1, uid));
            JsonArray list = new JsonArray();
            for (com.google.gson.JsonElement element : scoreList(state, friends)) {
                JsonObject json = element.getAsJsonObject();
                String uid = json.get("uid").getAsString();
                int endless = json.get("score").getAsInt();
                int limit = scores.best(2, uid);
                int life = scores.best(8, uid);
                int show = ShowLevels.show(state, uid);
                JsonObject grade = new JsonObject();
                int games;
                synchronized (grades) {
                    grade.addProperty("star", grades.of(uid).star);
                    games = grades.of(uid).games;
                }
                // the user himself once he has a record: a best, a team game or a show
                if (uid.equals(user.uid) && endless + limit + life + games + show == 0) continue;
                JsonObject excite = new JsonObject();
                excite.addProperty("week_best", life);
                excite.addProperty("history_best", life);
                json.addProperty("tw_end", endless);
                json.addProperty("tw_limit", limit);
                json.add("grade_info", grade);
                json.add("excite_info", excite);
                json.addProperty("show", show);
                json.addProperty("week", endless);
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
