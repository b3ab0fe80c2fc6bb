package com.talvavia.snake.standin.api.online;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonObject;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;
import com.talvavia.snake.standin.api.game.ScoreEndpoint;
import com.talvavia.snake.standin.api.social.ClanEndpoints;
import com.talvavia.snake.standin.api.start.ConfigV4Endpoint;
import com.talvavia.snake.standin.api.store.StoreState;
import com.talvavia.snake.stub.game.GameServerStub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in part (the game's HTTP API server): the results of an online match, read from the game
 * server stand-in (ApiState.games): the room of the request's rid and the score report its players'
 * client sent over the relay (rq_reportScore, one entry per slot). Each player's grade (his stars)
 * and the team games counted for him are kept in {@link Grades}.
 */
public class OnlineResultEndpoints {

    /** One player's grade and the team games counted for him. */
    public static class Grade {
        public int star;
        public int maxStar;
        public int games;
        public int mvp;
        public int maxLength;
        public int maxKill;
        public int kill;
        /** The games counted: room -> {star change by rank, colorful beans, the week's beans after}. */
        final Map<GameServerStub.Room, int[]> counted = new WeakHashMap<>();
    }

    /** The players' grades of one server (one per ApiState); access synchronized on it. */
    public static class Grades {
        public final Map<String, Grade> grades = new LinkedHashMap<>();

        public synchronized Grade of(String uid) {
            return grades.computeIfAbsent(uid, u -> new Grade());
        }
    }

    private static final Map<ApiState, Grades> GRADES = new WeakHashMap<>();

    public static Grades grades(ApiState state) {
        synchronized (GRADES) {
            return GRADES.computeIfAbsent(state, s -> new Grades());
        }
    }

    /** The rank config's level of a star count (config_v4_android's rank_config.level). */
    static JsonObject level(int star) {
        JsonObject found = null;
        for (com.google.gson.JsonElement element : ConfigV4Endpoint.rankLevels()) {
            JsonObject level = element.getAsJsonObject();
            if (found == null || level.get("star_start_num").getAsInt() <= star) {
                found = level;
            }
        }
        return found;
    }

    /** The game server stand-in's room of the request's rid (null: none, or no game server). */
    private static GameServerStub.Room room(ApiRequest request, ApiState state) {
        return state.games == null ? null : state.games.room(request.intParam("rid", 0));
    }

    /**
     * chest_api/get_online_chest (rid): the free-mode result, one entry per slot with its uid, the
     * reported length and kills, and the player's name where the slot is an account.
     */
    public static class FreeResult implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            if (Sessions.user(request, state) == null) {
                return Sessions.expired();
            }
            GameServerStub.Room room = room(request, state);
            GamePackets.rq_reportScore score = room == null ? null : room.score;
            if (score == null) {
                return Reply.error(404, "结算未完成");
            }
            JsonArray result = new JsonArray();
            for (int i = 0; i < room.uids.size() && i < score.getLengthListCount(); i++) {
                result.add(player(state, room.uids.get(i), score, i));
            }
            JsonObject data = new JsonObject();
            data.add("result", result);
            return Reply.ok(data);
        }
    }

    /**
     * score_api/get_qualifying_result (rid): the team result, as GameResultHandler reads it: the
     * teams ranked by their total reported length ("result", one list of players per team, best
     * first), the longest player as the MVP, and the asking player's team rank (grade_state). The
     * first answer of a game counts it for the player, once: his stars change as the rule of his
     * grade's level says for his team rank (and its mvp stars for the MVP), his length is his
     * score, and a tenth of it is paid in colorful beans up to the week's limit (ScoreEndpoint's).
     * The points the game brought the clans are ClanEndpoints' (addGameClans).
     */
    public static class TeamResult implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            GameServerStub.Room room = room(request, state);
            GamePackets.rq_reportScore score = room == null ? null : room.score;
            if (score == null) {
                return Reply.error(404, "结算未完成");
            }
            Map<Integer, JsonArray> teams = new LinkedHashMap<>();
            Map<Integer, Integer> totals = new LinkedHashMap<>();
            String mvp = null;
            int mvpLength = -1;
            for (int i = 0; i < room.uids.size() && i < score.getLengthListCount(); i++) {
                JsonObject entry = player(state, room.uids.get(i), score, i);
                int teamId = room.teamOf(i);
                entry.addProperty("team_id", teamId);
                teams.computeIfAbsent(teamId, t -> new JsonArray()).add(entry);
                totals.merge(teamId, score.getLengthList(i), Integer::sum);
                if (score.getLengthList(i) > mvpLength) {
                    mvpLength = score.getLengthList(i);
                    mvp = room.uids.get(i);
                }
            }
            List<Integer> ranked = new ArrayList<>(teams.keySet());
            ranked.sort((a, b) -> totals.get(b) - totals.get(a));
            JsonArray result = new JsonArray();
            int myRank = 0;
            for (int rank = 0; rank < ranked.size(); rank++) {
                result.add(teams.get(ranked.get(rank)));
                if (ranked.get(rank) == room.teamOf(room.uids.indexOf(user.uid))) myRank = rank + 1;
            }
            int slot = room.uids.indexOf(user.uid);
            int length = slot >= 0 && slot < score.getLengthListCount() ? score.getLengthList(slot) : 0;
            int kill = slot >= 0 && slot < score.getKillListCount() ? score.getKillList(slot) : 0;
            Grades grades = grades(state);
            ScoreEndpoint.Scores scores = ScoreEndpoint.of(state);
            int[] counted;
            int star;
            synchronized (grades) {
                Grade mine = grades.of(user.uid);
                counted = mine.counted.get(room);
                if (counted == null) {
                    JsonObject level = level(mine.star);
                    JsonArray rule = level.getAsJsonArray("rule");
                    int change = myRank >= 1 && myRank <= rule.size() ? rule.get(myRank - 1).getAsInt() : 0;
                    mine.star = Math.max(0, mine.star + change + (user.uid.equals(mvp) ? level.get("mvp").getAsInt() : 0));
                    mine.maxStar = Math.max(mine.maxStar, mine.star);
                    mine.games++;
                    mine.mvp += user.uid.equals(mvp) ? 1 : 0;
                    mine.maxLength = Math.max(mine.maxLength, length);
                    mine.maxKill = Math.max(mine.maxKill, kill);
                    mine.kill += kill;
                    synchronized (scores) {
                        int earned = scores.weekBeans.getOrDefault(user.uid, 0);
                        int beans = Math.max(0, Math.min(length / 10, scores.weeklyBeanLimit - earned));
                        scores.weekBeans.put(user.uid, earned + beans);
                        scores.lastBeans.put(user.uid, beans);
                        counted = new int[]{change, beans, earned + beans};
                    }
                    mine.counted.put(room, counted);
                    StoreState.of(state).addBalance(state, user, 10, counted[1]);
                }
                star = mine.star;
            }
            JsonObject grade = new JsonObject();
            grade.addProperty("team_rank", myRank);
            grade.addProperty("mvp", user.uid.equals(mvp) ? 1 : 0);
            grade.addProperty("star", star);
            grade.addProperty("rank_star", String.valueOf(counted[0]));
            grade.addProperty("display_score", length);
            grade.addProperty("user_snake_coin", counted[1]);
            grade.addProperty("week_snake_coin", counted[2]);
            grade.addProperty("ad_flag", 0);
            grade.addProperty("ultimate", 0);
            JsonArray mvps = new JsonArray();
            mvps.add(new JsonPrimitive(mvp));
            JsonObject data = new JsonObject();
            data.add("grade_state", grade);
            data.add("all_mvps", mvps);
            data.add("result", result);
            ClanEndpoints.addGameClans(data, state, room, user.uid, ranked);
            return Reply.ok(data);
        }
    }

    /**
     * score_api/get_race_result (rid, group_id): the result of a champions-race game (a room the game
     * server stand-in started for a squad, group_id its squad), as RaceResultHandler reads it: the
     * teams by total reported length ("result", best first), the longest player as the MVP, the
     * game's time, and the squad's race state: its team rank, the points it got (3 for a first
     * place, else 1), its total and the round's games left. The first answer of a game counts it
     * for the squad, once (its points, a win, its players' kills, lengths and MVPs).
     */
    public static class RaceResult implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            if (Sessions.user(request, state) == null) {
                return Sessions.expired();
            }
            GameServerStub.Room room = room(request, state);
            GamePackets.rq_reportScore score = room == null ? null : room.score;
            StoreState store = StoreState.of(state);
            StoreState.Squad squad = room == null ? null : store.squad(room.squadId);
            if (score == null || squad == null || squad.id != request.intParam("group_id", 0)) {
                return Reply.error(404, "结算未完成");
            }
            JsonArray[] teams = {new JsonArray(), new JsonArray()};
            int[] totals = new int[2];
            String mvp = null;
            int mvpLength = -1;
            for (int i = 0; i < room.uids.size() && i < score.getLengthListCount(); i++) {
                JsonObject entry = player(state, room.uids.get(i), score, i);
                int teamId = room.teamOf(i);
                entry.addProperty("team_id", teamId);
                teams[teamId - 1].add(entry);
                totals[teamId - 1] += score.getLengthList(i);
                if (score.getLengthList(i) > mvpLength) {
                    mvpLength = score.getLengthList(i);
                    mvp = room.uids.get(i);
                }
            }
            int rank = totals[0] >= totals[1] ? 1 : 2;
            JsonArray result = new JsonArray();
            result.add(teams[rank - 1]);
            result.add(teams[2 - rank]);
            int points = rank == 1 ? 3 : 1;
            JsonObject race = new JsonObject();
            synchronized (store) {
                if (squad.countedRooms.add(room.rid)) {
                    squad.gameCount++;
                    squad.score += points;
                    squad.wins += rank == 1 ? 1 : 0;
                    for (com.google.gson.JsonElement element : teams[0]) {
                        JsonObject entry = element.getAsJsonObject();
                        String uid = entry.get("uid").getAsString();
                        int[] played = squad.players.computeIfAbsent(uid, u -> new int[4]);
                        played[0]++;
                        played[1] += entry.get("kill").getAsInt();
                        played[2] += entry.get("length").getAsInt();
                        played[3] += uid.equals(mvp) ? 1 : 0;
                    }
                }
                race.addProperty("team_rank", rank);
                race.addProperty("add_point", points);
                race.addProperty("total_point", squad.score);
                race.addProperty("remain_count", Math.max(0, StoreState.ROUND_GAMES - squad.gameCount));
            }
            JsonArray mvps = new JsonArray();
            if (mvp != null) {
                mvps.add(new JsonPrimitive(mvp));
            }
            JsonObject data = new JsonObject();
            data.addProperty("game_time", room.turn * state.games.turnTime / 1000);
            data.addProperty("remain_free_gift", 0);
            data.add("result", result);
            data.add("all_mvps", mvps);
            data.add("race_state", race);
            return Reply.ok(data);
        }
    }

    static JsonObject player(ApiState state, String uid, GamePackets.rq_reportScore score, int slot) {
        JsonObject entry = new JsonObject();
        ApiState.User user = state.byUid(uid);
        entry.addProperty("uid", uid);
        entry.addProperty("length", score.getLengthList(slot));
        entry.addProperty("kill", slot < score.getKillListCount() ? score.getKillList(slot) : 0);
        entry.addProperty("nickname", user == null ? "" : user.nickname);
        entry.addProperty("gender", user == null ? 0 : user.gender);
        entry.addProperty("avatar", user == null ? "" : user.avatar);
        return entry;
    }
}
