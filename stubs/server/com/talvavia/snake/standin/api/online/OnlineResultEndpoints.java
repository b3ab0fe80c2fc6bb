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
import com.talvavia.snake.stub.game.GameServerStub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in part (the game's HTTP API server): the results of an online match, read from the game
 * server stand-in (ApiState.games): the room of the request's rid and the score report its players'
 * client sent over the relay (rq_reportScore, one entry per slot).
 */
public class OnlineResultEndpoints {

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
            GameServerStub.Room room = state.games == null ? null : state.games.room(request.intParam("rid", 0));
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
     * first), the longest player as the MVP, and the asking player's team rank (grade_state).
     */
    public static class TeamResult implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            GameServerStub.Room room = state.games == null ? null : state.games.room(request.intParam("rid", 0));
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
            JsonObject grade = new JsonObject();
            grade.addProperty("team_rank", myRank);
            grade.addProperty("mvp", user.uid.equals(mvp) ? 1 : 0);
            grade.addProperty("star", 0);
            grade.addProperty("rank_star", "0");
            grade.addProperty("display_score", 0);
            grade.addProperty("user_snake_coin", 0);
            grade.addProperty("week_snake_coin", 0);
            grade.addProperty("ad_flag", 0);
            grade.addProperty("ultimate", 0);
            JsonArray mvps = new JsonArray();
            mvps.add(new JsonPrimitive(mvp));
            JsonObject data = new JsonObject();
            data.add("grade_state", grade);
            data.add("all_mvps", mvps);
            data.add("result", result);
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
