package com.talvavia.snake.standin.api.social;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;
import com.talvavia.snake.standin.api.game.ScoreEndpoint;

/**
 * Stand-in part (the game's HTTP API server): score_api/get_user_score_info (target_uid,
 * need_clan), the profile data module/network UserScoreHandler reads into UserScoreInfo: the
 * player, the best endless length (end_len, kept by ScoreEndpoint), the follow counts and whether the asking player follows them (friend_state: 0 both ways,
 * 1 one way, -1 not).
 */
public class UserScoreEndpoint implements Endpoint {

    @Override
    public Reply handle(ApiRequest request, ApiState state) {
        ApiState.User user = Sessions.user(request, state);
        if (user == null) {
            return Sessions.expired();
        }
        ApiState.User target = state.byUid(request.param("target_uid", user.uid));
        if (target == null) {
            return Reply.error(404, "该用户不存在");
        }
        SocialState social = SocialState.of(state);
        JsonObject data = new JsonObject();
        synchronized (social) {
            data.addProperty("uid", target.uid);
            data.addProperty("nickname", target.nickname);
            data.addProperty("gender", target.gender);
            data.addProperty("avatar", target.avatar);
            data.addProperty("age", 0);
            data.addProperty("signature", "");
            data.addProperty("login_type", target.loginType);
            data.addProperty("end_len", ScoreEndpoint.of(state).best(1, target.uid));
            data.addProperty("follower_count", social.followers(target.uid).size());
            data.addProperty("following_count", social.following(target.uid).size());
            data.addProperty("is_follower", social.following(target.uid).contains(user.uid) ? 1 : 0);
            boolean following = social.following(user.uid).contains(target.uid);
            boolean followedBack = social.following(target.uid).contains(user.uid);
            data.addProperty("friend_state", following ? (followedBack ? 0 : 1) : -1);
        }
        JsonObject grade = new JsonObject();
        grade.addProperty("ultimate", 0);
        grade.addProperty("star", 0);
        data.add("grade_info", grade);
        JsonObject area = new JsonObject();
        area.addProperty("province", "");
        area.addProperty("city", "");
        data.add("area", area);
        data.add("photo_list", new JsonArray());
        data.add("season_honor", new JsonArray());
        JsonObject socialInfo = new JsonObject();
        socialInfo.addProperty("charm", 0);
        socialInfo.addProperty("my_care", 0);
        socialInfo.addProperty("my_care_state", 0);
        socialInfo.add("care_list", new JsonArray());
        socialInfo.add("gift_list", new JsonArray());
        data.add("social_info", socialInfo);
        return Reply.ok(data);
    }
}
