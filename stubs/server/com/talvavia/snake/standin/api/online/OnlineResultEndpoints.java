package com.talvavia.snake.standin.api.online;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;
import com.talvavia.snake.stub.game.GameServerStub;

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
                JsonObject entry = new JsonObject();
                String uid = room.uids.get(i);
                ApiState.User user = state.byUid(uid);
                entry.addProperty("uid", uid);
                entry.addProperty("length", score.getLengthList(i));
                entry.addProperty("kill", i < score.getKillListCount() ? score.getKillList(i) : 0);
                entry.addProperty("nickname", user == null ? "" : user.nickname);
                entry.addProperty("gender", user == null ? 0 : user.gender);
                entry.addProperty("avatar", user == null ? "" : user.avatar);
                result.add(entry);
            }
            JsonObject data = new JsonObject();
            data.add("result", result);
            return Reply.ok(data);
        }
    }
}
