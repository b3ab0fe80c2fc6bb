package com.talvavia.snake.standin.api.social;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;

import java.util.Map;

/**
 * Stand-in part (the game's HTTP API server): prop_api/receive_red_pack (rp_id, type 1 open, 2
 * look), in the format RedPacketHandler reads into RedPacketModel. Opening takes one share into the
 * player's diamonds (the last share takes what is left); a second open answers 503, an empty
 * packet 504.
 */
public class RedPacketEndpoint implements Endpoint {

    @Override
    public Reply handle(ApiRequest request, ApiState state) {
        ApiState.User user = Sessions.user(request, state);
        if (user == null) {
            return Sessions.expired();
        }
        SocialState social = SocialState.of(state);
        synchronized (social) {
            SocialState.RedPacket packet = social.redPacket(request.param("rp_id", ""));
            if (packet == null) {
                return Reply.error(404, "红包不存在");
            }
            if (request.intParam("type", 2) == 1) {
                if (packet.received.containsKey(user.uid)) {
                    return Reply.error(503, "你已经领取过这个红包了");
                }
                int taken = 0;
                for (int diamond : packet.received.values()) {
                    taken += diamond;
                }
                if (packet.received.size() >= packet.num) {
                    return Reply.error(504, "红包已被抢光");
                }
                int share = packet.received.size() == packet.num - 1 ? packet.diamond - taken : packet.diamond / packet.num;
                packet.received.put(user.uid, share);
                synchronized (state) {
                    user.diamond += share;
                }
            }
            return Reply.ok(json(packet, state));
        }
    }

    static JsonObject json(SocialState.RedPacket packet, ApiState state) {
        JsonArray receivers = new JsonArray();
        int taken = 0;
        for (Map.Entry<String, Integer> entry : packet.received.entrySet()) {
            ApiState.User receiver = state.byUid(entry.getKey());
            JsonObject item = new JsonObject();
            item.addProperty("uid", entry.getKey());
            item.addProperty("nickname", receiver == null ? "" : receiver.nickname);
            item.addProperty("avatar", receiver == null ? "" : receiver.avatar);
            item.addProperty("gender", receiver == null ? 1 : receiver.gender);
            item.addProperty("num", 1);
            item.addProperty("diamond", entry.getValue());
            receivers.add(item);
            taken += entry.getValue();
        }
        JsonObject data = new JsonObject();
        data.addProperty("num", packet.received.size());
        data.addProperty("diamond", taken);
        data.addProperty("total_num", packet.num);
        data.addProperty("total_diamond", packet.diamond);
        data.add("rp_list", receivers);
        return data;
    }
}
