package com.talvavia.snake.standin.api.social;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;

/**
 * Stand-in part (the game's HTTP API server): finding and following players
 * (friend_api/search_user_by_uid, add_following, delete_following), the player's fans
 * (get_follower_list, get_new_follower_num), another player's info (user_api/get_target_user_info),
 * in the format module/network/handler/follow/* reads; the player's invitation code (share_api/get_share_info).
 */
public class FriendEndpoints {

    static JsonObject userJson(ApiState.User user, int friendState) {
        JsonObject info = new JsonObject();
        info.addProperty("uid", user.uid);
        info.addProperty("nickname", user.nickname);
        info.addProperty("gender", user.gender);
        info.addProperty("avatar", user.avatar);
        info.addProperty("age", 0);
        // friend_state as the app reads it (SocialState.friendState).
        info.addProperty("friend_state", friendState);
        return info;
    }

    /** friend_api/search_user_by_uid: search_uid. */
    public static class SearchByUid implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            ApiState.User found = state.byUid(request.param("search_uid", ""));
            if (found == null) {
                // 500 is the code FriendSearchView shows as "no such player".
                return Reply.error(500, "该用户不存在");
            }
            JsonObject data = new JsonObject();
            data.add("user_info", userJson(found, SocialState.of(state).friendState(user.uid, found.uid)));
            return Reply.ok(data);
        }
    }

    /** friend_api/add_following: following_uid, source. */
    public static class AddFollowing implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            String uid = request.param("following_uid", "");
            if (uid.equals(user.uid)) {
                return Reply.error(400, "不能关注自己");
            }
            ApiState.User target = state.byUid(uid);
            if (target == null) {
                return Reply.error(404, "该用户不存在");
            }
            SocialState social = SocialState.of(state);
            synchronized (social) {
                social.follow(user.uid, uid);
            }
            JsonObject data = new JsonObject();
            data.add("following_user_info", userJson(target, social.friendState(user.uid, uid)));
            return Reply.ok(data);
        }
    }

    /** friend_api/delete_following: following_uid. */
    public static class DeleteFollowing implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            SocialState social = SocialState.of(state);
            synchronized (social) {
                if (!social.following(user.uid).remove(request.param("following_uid", ""))) {
                    return Reply.error(400, "尚未关注该用户");
                }
            }
            return Reply.ok(new JsonObject());
        }
    }

    /** A page of the fans list. */
    public static final int FANS_PAGE = 20;

    /**
     * friend_api/get_follower_list: toptime (the newest fan seen), bottomtime (0: the first page,
     * else the fans who came before it). The fans newest first, with time (s) and friend_state.
     */
    public static class FollowerList extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            long top = parseTime(request.param("toptime"));
            long bottom = parseTime(request.param("bottomtime"));
            SocialState social = SocialState.of(state);
            JsonArray page = new JsonArray();
            int fans;
            int newer = 0;
            boolean last = true;
            synchronized (social) {
                java.util.List<String> followers = social.followers(user.uid);
                followers.sort((a, b) -> Long.compare(social.followTime(b, user.uid), social.followTime(a, user.uid)));
                fans = followers.size();
                for (String uid : followers) {
                    long time = social.followTime(uid, user.uid);
                    ApiState.User fan = state.byUid(uid);
                    if (time > top) {
                        newer++;
                    }
                    if (fan == null || (bottom > 0 && time >= bottom)) {
                        continue;
                    }
                    if (page.size() == FANS_PAGE) {
                        last = false;
                        continue;
                    }
                    JsonObject json = userJson(fan, social.friendState(user.uid, uid));
                    json.addProperty("time", time);
                    page.add(json);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("follower_num", fans);
            data.addProperty("new_follower_num", newer);
            data.addProperty("is_last_page", last ? 1 : 0);
            data.add("follower_list", page);
            return Reply.ok(data);
        }
    }

    /** friend_api/get_new_follower_num: toptime; the fans who came after it. */
    public static class NewFollowerNum extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            long top = parseTime(request.param("toptime"));
            SocialState social = SocialState.of(state);
            int newer = 0;
            synchronized (social) {
                for (String uid : social.followers(user.uid)) {
                    if (social.followTime(uid, user.uid) > top) {
                        newer++;
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("new_follower_num", newer);
            return Reply.ok(data);
        }
    }

    /** user_api/get_target_user_info: target_uid; data is the player's UserInfo. */
    public static class TargetUserInfo extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            ApiState.User target = state.byUid(request.param("target_uid", ""));
            if (target == null) {
                return Reply.error(404, "该用户不存在");
            }
            return Reply.ok(userJson(target, SocialState.of(state).friendState(user.uid, target.uid)));
        }
    }

    /**
     * share_api/get_share_info: the player's invitation code (their uid) and link, on this server's
     * address (share_code, the code the app last got, changes nothing). No code is redeemed here,
     * so total_reward and today_reward are left out (0).
     */
    public static class ShareInfo extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            JsonObject data = new JsonObject();
            data.addProperty("share_code", user.uid);
            data.addProperty("share_link", "http://" + request.headers.getOrDefault("Host", "127.0.0.1") + "/share?code=" + user.uid);
            return Reply.ok(data);
        }
    }

    static long parseTime(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
