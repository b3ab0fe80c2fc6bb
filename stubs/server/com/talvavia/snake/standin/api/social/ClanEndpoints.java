package com.talvavia.snake.standin.api.social;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in part (the game's HTTP API server): clans (clan_api/create_clan, get_clan_info,
 * search_clan, apply_join_clan, get_clan_recommend) in the format module/social/clan/handler/*
 * reads (model entity ClanInfo). Creating a clan costs diamonds; a clan of join type 1 takes an
 * applicant at once (state 2), type 2 keeps the application (state 1), type 3 takes none.
 */
public class ClanEndpoints {

    public static final int CREATE_PRICE = 10;
    public static final int MEMBER_LIMIT = 30;

    public static class Clan {
        public final String id;
        public String name;
        public final String logoId;
        public String description;
        public final int joinType;
        public String captain;
        /** uid to role (1 captain, 3 member). */
        public final Map<String, Integer> members = new LinkedHashMap<>();
        public final List<String> applicants = new ArrayList<>();
        /** The clan's past seasons (ClanHonorInfo: index, season, cup, rank, reward_id). */
        public final JsonArray seasonHonors = new JsonArray();

        Clan(String id, String name, String logoId, String description, int joinType, String captain) {
            this.id = id;
            this.name = name;
            this.logoId = logoId;
            this.description = description;
            this.joinType = joinType;
            this.captain = captain;
            members.put(captain, 1);
        }
    }

    /** The clans of one server, kept with its SocialState. */
    public static class Clans {
        public final Map<String, Clan> byId = new LinkedHashMap<>();
        /** Invites: invitee uid, clan id, inviter uid, time (s); see ClanManageEndpoints. */
        public final List<String[]> invites = new ArrayList<>();
        private long nextId = 1001;

        public Clan clanOf(String uid) {
            for (Clan clan : byId.values()) {
                if (clan.members.containsKey(uid)) {
                    return clan;
                }
            }
            return null;
        }

        public Clan byName(String name) {
            for (Clan clan : byId.values()) {
                if (clan.name.equals(name)) {
                    return clan;
                }
            }
            return null;
        }

        public Clan create(String name, String logoId, String description, int joinType, String captain) {
            Clan clan = new Clan(String.valueOf(nextId++), name, logoId, description, joinType, captain);
            byId.put(clan.id, clan);
            return clan;
        }
    }

    static JsonObject clanJson(Clan clan, String viewer) {
        JsonObject json = new JsonObject();
        json.addProperty("clan_id", clan.id);
        json.addProperty("name", clan.name);
        json.addProperty("logo_id", clan.logoId);
        json.addProperty("description", clan.description);
        json.addProperty("captain", clan.captain);
        json.addProperty("join_type", clan.joinType);
        json.addProperty("num_limit", MEMBER_LIMIT);
        json.addProperty("member_num", clan.members.size());
        json.addProperty("total_cup", 0);
        json.addProperty("cup", 0);
        json.addProperty("rank", 0);
        Integer role = clan.members.get(viewer);
        json.addProperty("role", role == null ? 0 : role);
        json.addProperty("is_apply", clan.applicants.contains(viewer) ? 1 : 0);
        json.add("mate_list", new JsonArray());
        json.addProperty("reward_id", 0);
        json.add("season_honor", clan.seasonHonors.deepCopy());
        return json;
    }

    /** clan_api/create_clan: name, logo_id, description, area, join_type. */
    public static class Create implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            String name = request.param("name", "").trim();
            if (name.isEmpty()) {
                return Reply.error(400, "战队名称不能为空");
            }
            Clans clans = SocialState.of(state).clans();
            synchronized (clans) {
                if (clans.clanOf(user.uid) != null) {
                    return Reply.error(400, "你已经加入了战队");
                }
                if (clans.byName(name) != null) {
                    return Reply.error(400, "战队名称已被使用");
                }
                synchronized (state) {
                    if (user.diamond < CREATE_PRICE) {
                        return Reply.error(400, "钻石不足");
                    }
                    user.diamond -= CREATE_PRICE;
                }
                Clan clan = clans.create(name, request.param("logo_id", "0"), request.param("description", ""),
                        request.intParam("join_type", 2), user.uid);
                JsonObject data = new JsonObject();
                data.addProperty("remain_diamond", user.diamond);
                data.add("clan_info", clanJson(clan, user.uid));
                return Reply.ok(data);
            }
        }
    }

    /** clan_api/get_clan_info: clan_id, need_role. */
    public static class Info implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            Clans clans = SocialState.of(state).clans();
            synchronized (clans) {
                Clan clan = clans.byId.get(request.param("clan_id", ""));
                if (clan == null) {
                    return Reply.error(404, "战队不存在");
                }
                return Reply.ok(clanJson(clan, user.uid));
            }
        }
    }

    /** clan_api/search_clan: clan (a name or an id). */
    public static class Search implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            String key = request.param("clan", "").trim();
            Clans clans = SocialState.of(state).clans();
            synchronized (clans) {
                Clan clan = clans.byId.get(key);
                if (clan == null) {
                    clan = clans.byName(key);
                }
                if (clan == null) {
                    return Reply.error(404, "未找到该战队");
                }
                return Reply.ok(clanJson(clan, user.uid));
            }
        }
    }

    /** clan_api/apply_join_clan: clan_id. state 2 joined, 1 applied. */
    public static class ApplyJoin implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            Clans clans = SocialState.of(state).clans();
            synchronized (clans) {
                Clan clan = clans.byId.get(request.param("clan_id", ""));
                if (clan == null) {
                    return Reply.error(404, "战队不存在");
                }
                if (clans.clanOf(user.uid) != null) {
                    return Reply.error(400, "你已经加入了战队");
                }
                if (clan.joinType == 3) {
                    return Reply.error(400, "该战队不允许申请");
                }
                int result;
                if (clan.joinType == 1 && clan.members.size() < MEMBER_LIMIT) {
                    clan.members.put(user.uid, 3);
                    result = 2;
                } else {
                    if (!clan.applicants.contains(user.uid)) {
                        clan.applicants.add(user.uid);
                    }
                    result = 1;
                }
                JsonObject data = new JsonObject();
                data.addProperty("state", result);
                return Reply.ok(data);
            }
        }
    }

    /** clan_api/get_clan_recommend: the clans that still take members. */
    public static class Recommend implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            Clans clans = SocialState.of(state).clans();
            JsonArray list = new JsonArray();
            synchronized (clans) {
                for (Clan clan : clans.byId.values()) {
                    if (clan.joinType != 3 && clan.members.size() < MEMBER_LIMIT && !clan.members.containsKey(user.uid)) {
                        list.add(clanJson(clan, user.uid));
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("friend_index", request.intParam("friend_index", 0));
            data.addProperty("world_index", request.intParam("world_index", 0));
            data.addProperty("time", System.currentTimeMillis() / 1000L);
            data.add("clan_list", list);
            return Reply.ok(data);
        }
    }
}
