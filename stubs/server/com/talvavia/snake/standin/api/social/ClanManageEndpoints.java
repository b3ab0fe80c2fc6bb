package com.talvavia.snake.standin.api.social;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;
import com.talvavia.snake.standin.api.store.StoreState;

import java.util.Iterator;

/**
 * Stand-in part (the game's HTTP API server): running a clan, on the clans of ClanEndpoints, in the
 * formats module/social/clan/handler/* and ClanTaskApi read. Invites (get_can_be_invited_friend,
 * invite_join_clan, get_clan_invite_list, approve_clan_invite, ignore_clan_invite), leaving
 * (exit_clan: a captain with members left may not; the last member's clan is gone), roles
 * (change_member_role_v2, by the captain; 1 captain, 2 vice captain, 5 elite, 3 member; the player
 * whose role changed is told, push 16), kicks
 * (kick_out_member, by a captain or vice captain, of a lower role), rename (update_clan_name, by the
 * captain, taking a rename card) and settings (update_clan_info, by the captain), join applications
 * (get_clan_apply_list, approve_clan_apply, ignore_clan_apply, by a captain or vice captain).
 * Joins, leaves, kicks and renames are the clan's events.
 */
public class ClanManageEndpoints {

    /** An endpoint for a signed-in user, run with the clans locked. */
    private abstract static class ClanEndpoint implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            ClanEndpoints.Clans clans = SocialState.of(state).clans();
            synchronized (clans) {
                return handle(request, state, user, clans);
            }
        }

        abstract Reply handle(ApiRequest request, ApiState state, ApiState.User user, ClanEndpoints.Clans clans);
    }

    private static Reply ok() {
        return Reply.ok(new JsonObject());
    }

    private static int roleOf(ClanEndpoints.Clan clan, String uid) {
        Integer role = clan.members.get(uid);
        return role == null ? 0 : role;
    }

    /** Higher for a higher role: captain, vice captain, elite, member. */
    private static int rank(int role) {
        return role == 1 ? 4 : role == 2 ? 3 : role == 5 ? 2 : role == 3 ? 1 : 0;
    }

    /** clan_api/invite_join_clan: friend_uid, clan_id. */
    public static class Invite extends ClanEndpoint {
        @Override
        Reply handle(ApiRequest request, ApiState state, ApiState.User user, ClanEndpoints.Clans clans) {
            ClanEndpoints.Clan clan = clans.clanOf(user.uid);
            String friend = request.param("friend_uid", "");
            if (clan == null || state.byUid(friend) == null) {
                return Reply.error(400, "邀请失败");
            }
            clans.invites.add(new String[]{friend, clan.id, user.uid, String.valueOf(System.currentTimeMillis() / 1000L)});
            return ok();
        }
    }

    /**
     * clan_api/get_can_be_invited_friend: friend_list (a JSON array of uids); can_invite_friends,
     * those of them in no clan and not yet invited to the user's clan.
     */
    public static class Invitable extends ClanEndpoint {
        @Override
        Reply handle(ApiRequest request, ApiState state, ApiState.User user, ClanEndpoints.Clans clans) {
            ClanEndpoints.Clan clan = clans.clanOf(user.uid);
            JsonArray invitable = new JsonArray();
            for (com.google.gson.JsonElement friend : com.google.gson.JsonParser.parseString(
                    request.param("friend_list", "[]")).getAsJsonArray()) {
                String uid = friend.getAsString();
                boolean invited = false;
                for (String[] invite : clans.invites) {
                    invited |= clan != null && invite[0].equals(uid) && invite[1].equals(clan.id);
                }
                if (state.byUid(uid) != null && clans.clanOf(uid) == null && !invited) {
                    invitable.add(uid);
                }
            }
            JsonObject data = new JsonObject();
            data.add("can_invite_friends", invitable);
            return Reply.ok(data);
        }
    }

    /** clan_api/get_clan_invite_list: the invites to the user. */
    public static class InviteList extends ClanEndpoint {
        @Override
        Reply handle(ApiRequest request, ApiState state, ApiState.User user, ClanEndpoints.Clans clans) {
            JsonArray list = new JsonArray();
            for (String[] invite : clans.invites) {
                ClanEndpoints.Clan clan = clans.byId.get(invite[1]);
                ApiState.User inviter = state.byUid(invite[2]);
                if (invite[0].equals(user.uid) && clan != null && inviter != null) {
                    JsonObject json = new JsonObject();
                    json.addProperty("time", Long.parseLong(invite[3]));
                    json.addProperty("clan_id", clan.id);
                    json.addProperty("name", clan.name);
                    json.addProperty("logo_id", clan.logoId);
                    json.addProperty("invite", inviter.uid);
                    json.addProperty("nickname", inviter.nickname);
                    json.addProperty("avatar", inviter.avatar);
                    json.addProperty("state", 0);
                    json.addProperty("remain_time", 24 * 3600);
                    list.add(json);
                }
            }
            JsonObject data = new JsonObject();
            data.add("invite_list", list);
            return Reply.ok(data);
        }
    }

    /** Takes the user's invites to a clan from an inviter out; whether there was one. */
    private static boolean dropInvite(ClanEndpoints.Clans clans, String uid, String clanId, String inviter) {
        boolean found = false;
        for (Iterator<String[]> it = clans.invites.iterator(); it.hasNext(); ) {
            String[] invite = it.next();
            if (invite[0].equals(uid) && invite[1].equals(clanId) && invite[2].equals(inviter)) {
                it.remove();
                found = true;
            }
        }
        return found;
    }

    /** clan_api/approve_clan_invite: clan_id, invite. state 1 joined, 2 the invite is gone, 4 the clan is full. */
    public static class ApproveInvite extends ClanEndpoint {
        @Override
        Reply handle(ApiRequest request, ApiState state, ApiState.User user, ClanEndpoints.Clans clans) {
            ClanEndpoints.Clan clan = clans.byId.get(request.param("clan_id", ""));
            if (clans.clanOf(user.uid) != null) {
                return Reply.error(400, "你已经加入了战队");
            }
            JsonObject data = new JsonObject();
            if (!dropInvite(clans, user.uid, request.param("clan_id", ""), request.param("invite", "")) || clan == null) {
                data.addProperty("state", 2);
                data.addProperty("message", "邀请已失效");
            } else if (clan.members.size() >= ClanEndpoints.MEMBER_LIMIT) {
                data.addProperty("state", 4);
                data.addProperty("message", "战队已满员");
            } else {
                clan.members.put(user.uid, 3);
                clan.event("{ " + user.nickname + " } 加入了战队");
                data.addProperty("state", 1);
                data.addProperty("message", "加入成功");
            }
            return Reply.ok(data);
        }
    }

    /** clan_api/ignore_clan_invite: clan_id, invite. */
    public static class IgnoreInvite extends ClanEndpoint {
        @Override
        Reply handle(ApiRequest request, ApiState state, ApiState.User user, ClanEndpoints.Clans clans) {
            dropInvite(clans, user.uid, request.param("clan_id", ""), request.param("invite", ""));
            return ok();
        }
    }

    /** clan_api/exit_clan. */
    public static class Exit extends ClanEndpoint {
        @Override
        Reply handle(ApiRequest request, ApiState state, ApiState.User user, ClanEndpoints.Clans clans) {
            ClanEndpoints.Clan clan = clans.clanOf(user.uid);
            if (clan == null) {
                return Reply.error(400, "你不在战队中");
            }
            if (roleOf(clan, user.uid) == 1 && clan.members.size() > 1) {
                return Reply.error(400, "请移交队长后再离开");
            }
            clan.members.remove(user.uid);
            clan.event("{ " + user.nickname + " } 离开了战队");
            if (clan.members.isEmpty()) {
                clans.byId.remove(clan.id);
            }
            return ok();
        }
    }

    /** clan_api/change_member_role_v2: member_uid, target_role; role_info {uid: {role, time}}. */
    public static class ChangeRole extends ClanEndpoint {
        @Override
        Reply handle(ApiRequest request, ApiState state, ApiState.User user, ClanEndpoints.Clans clans) {
            ClanEndpoints.Clan clan = clans.clanOf(user.uid);
            String member = request.param("member_uid", "");
            int role = request.intParam("target_role", 0);
            if (clan == null || roleOf(clan, user.uid) != 1 || !clan.members.containsKey(member)
                    || member.equals(user.uid) || rank(role) == 0) {
                return Reply.error(400, "没有权限");
            }
            clan.members.put(member, role);
            state.push(member, 16, "{\"role\":" + role + "}");
            if (role == 1) {
                clan.members.put(user.uid, 3);
                clan.captain = member;
                state.push(user.uid, 16, "{\"role\":3}");
            }
            JsonObject info = new JsonObject();
            info.addProperty("role", role);
            info.addProperty("time", System.currentTimeMillis() / 1000L);
            JsonObject roles = new JsonObject();
            roles.add(member, info);
            JsonObject data = new JsonObject();
            data.add("role_info", roles);
            return Reply.ok(data);
        }
    }

    /** clan_api/kick_out_member: member_uid. */
    public static class Kick extends ClanEndpoint {
        @Override
        Reply handle(ApiRequest request, ApiState state, ApiState.User user, ClanEndpoints.Clans clans) {
            ClanEndpoints.Clan clan = clans.clanOf(user.uid);
            String member = request.param("member_uid", "");
            int mine = clan == null ? 0 : roleOf(clan, user.uid);
            if (clan == null || (mine != 1 && mine != 2) || rank(roleOf(clan, member)) == 0
                    || rank(roleOf(clan, member)) >= rank(mine)) {
                return Reply.error(400, "没有权限");
            }
            clan.members.remove(member);
            clan.event("{ " + state.byUid(member).nickname + " } 被 { " + user.nickname + " } 移出了战队");
            return ok();
        }
    }

    /** The rename card a clan's rename takes from the captain's bag. */
    public static final int RENAME_CARD = 20003;

    /** clan_api/update_clan_name: name; takes a rename card. */
    public static class Rename extends ClanEndpoint {
        @Override
        Reply handle(ApiRequest request, ApiState state, ApiState.User user, ClanEndpoints.Clans clans) {
            ClanEndpoints.Clan clan = clans.clanOf(user.uid);
            String name = request.param("name", "").trim();
            if (clan == null || roleOf(clan, user.uid) != 1) {
                return Reply.error(400, "没有权限");
            }
            if (name.isEmpty() || (clans.byName(name) != null && clans.byName(name) != clan)) {
                return Reply.error(400, "战队名称已被使用");
            }
            StoreState store = StoreState.of(state);
            synchronized (store) {
                java.util.Map<Integer, Integer> props = store.bag(user.uid).props;
                if (props.getOrDefault(RENAME_CARD, 0) <= 0) {
                    return Reply.error(400, "改名卡不足");
                }
                props.merge(RENAME_CARD, -1, Integer::sum);
            }
            clan.name = name;
            clan.event("{ " + user.nickname + " } 将战队改名为 { " + name + " }");
            return ok();
        }
    }

    /** clan_api/update_clan_info: description (the other fields are kept). */
    public static class Update extends ClanEndpoint {
        @Override
        Reply handle(ApiRequest request, ApiState state, ApiState.User user, ClanEndpoints.Clans clans) {
            ClanEndpoints.Clan clan = clans.clanOf(user.uid);
            if (clan == null || roleOf(clan, user.uid) != 1) {
                return Reply.error(400, "没有权限");
            }
            clan.description = request.param("description", clan.description);
            return ok();
        }
    }

    /** The user's clan when they may handle its applications (captain or vice captain). */
    private static ClanEndpoints.Clan managed(ApiRequest request, ApiState.User user, ClanEndpoints.Clans clans) {
        ClanEndpoints.Clan clan = clans.byId.get(request.param("clan_id", ""));
        int role = clan == null ? 0 : roleOf(clan, user.uid);
        return role == 1 || role == 2 ? clan : null;
    }

    /** clan_api/get_clan_apply_list: clan_id. */
    public static class ApplyList extends ClanEndpoint {
        @Override
        Reply handle(ApiRequest request, ApiState state, ApiState.User user, ClanEndpoints.Clans clans) {
            ClanEndpoints.Clan clan = managed(request, user, clans);
            if (clan == null) {
                return Reply.error(400, "没有权限");
            }
            JsonArray list = new JsonArray();
            for (String uid : clan.applicants) {
                ApiState.User applicant = state.byUid(uid);
                if (applicant != null) {
                    JsonObject json = FriendEndpoints.userJson(applicant, -1);
                    json.addProperty("time", System.currentTimeMillis() / 1000L);
                    list.add(json);
                }
            }
            JsonObject data = new JsonObject();
            data.add("apply_list", list);
            return Reply.ok(data);
        }
    }

    /** clan_api/approve_clan_apply and ignore_clan_apply: applicant_uid, clan_id. */
    public static class Apply extends ClanEndpoint {
        private final boolean approve;

        public Apply(boolean approve) {
            this.approve = approve;
        }

        @Override
        Reply handle(ApiRequest request, ApiState state, ApiState.User user, ClanEndpoints.Clans clans) {
            ClanEndpoints.Clan clan = managed(request, user, clans);
            String applicant = request.param("applicant_uid", "");
            if (clan == null || !clan.applicants.remove(applicant)) {
                return Reply.error(400, "申请已失效");
            }
            boolean added = approve && clans.clanOf(applicant) == null
                    && clan.members.size() < ClanEndpoints.MEMBER_LIMIT;
            if (added) {
                clan.members.put(applicant, 3);
                clan.event("{ " + state.byUid(applicant).nickname + " } 加入了战队");
            }
            JsonObject data = new JsonObject();
            data.addProperty("add_success", added);
            return Reply.ok(data);
        }
    }
}
