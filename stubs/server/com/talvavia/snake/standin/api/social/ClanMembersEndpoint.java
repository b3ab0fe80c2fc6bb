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
 * Stand-in part (the game's HTTP API server): clan_api/get_clan_member_list (clan_id), a clan's
 * members with their roles, in the format module/social/clan/handler/ClanMembersHandler reads
 * (ClanMembersListModel: member_list of ClanMember); the clan chat shows its panel once they are in.
 */
public class ClanMembersEndpoint implements Endpoint {

    @Override
    public Reply handle(ApiRequest request, ApiState state) {
        if (Sessions.user(request, state) == null) {
            return Sessions.expired();
        }
        ClanEndpoints.Clans clans = SocialState.of(state).clans();
        JsonArray list = new JsonArray();
        synchronized (clans) {
            ClanEndpoints.Clan clan = clans.byId.get(request.param("clan_id", ""));
            if (clan == null) {
                return Reply.error(404, "战队不存在");
            }
            for (Map.Entry<String, Integer> member : clan.members.entrySet()) {
                ApiState.User user = state.byUid(member.getKey());
                if (user != null) {
                    JsonObject json = FriendEndpoints.userJson(user, -1);
                    json.addProperty("role", member.getValue());
                    list.add(json);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("member_list", list);
        return Reply.ok(data);
    }
}
