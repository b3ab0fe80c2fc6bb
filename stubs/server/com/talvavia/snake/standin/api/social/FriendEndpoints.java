package com.talvavia.snake.standin.api.social;

import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;

/**
 * Stand-in part (the game's HTTP API server): finding and following players
 * (friend_api/search_user_by_uid, add_following, delete_following), in the format
 * module/d/b/follow/* reads.
 */
public class FriendEndpoints {

    static JsonObject userJson(ApiState.User user, boolean followed) {
        JsonObject info = new JsonObject();
        info.addProperty("uid", user.uid);
        info.addProperty("nickname", user.nickname);
        info.addProperty("gender", user.gender);
        info.addProperty("avatar", user.avatar);
        info.addProperty("age", 0);
        // friend_state as the app reads it: 1 followed (one way), -1 not followed.
        info.addProperty("friend_state", followed ? 1 : -1);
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
            boolean followed = SocialState.of(state).following(user.uid).contains(found.uid);
            JsonObject data = new JsonObject();
            data.add("user_info", userJson(found, followed));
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
                social.following(user.uid).add(uid);
            }
            JsonObject data = new JsonObject();
            data.add("following_user_info", userJson(target, true));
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
}
