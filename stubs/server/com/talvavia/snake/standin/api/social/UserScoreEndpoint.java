package com.talvavia.snake.standin.api.social;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;
import com.talvavia.snake.standin.api.game.ScoreEndpoint;
import com.talvavia.snake.standin.api.online.OnlineResultEndpoints;
import com.talvavia.snake.standin.api.robcoin.HappyCoinEndpoints;
import com.talvavia.snake.standin.api.store.StoreState;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in part (the game's HTTP API server): score_api/get_user_score_info (target_uid,
 * need_clan), the profile data module/network UserScoreHandler reads into UserScoreInfo: the
 * player, the best endless length (end_len, kept by ScoreEndpoint), the follow counts and whether the asking player follows them (friend_state: 0 both ways,
 * 1 one way, -1 not), and a married player's marriage (marry_info, {@link MarryEndpoints}); the
 * age, area and head frame (StoreState's profile), the signature, photos and cares of
 * ProfileJobEndpoints; the charm gifts gave (SocialState's); the skins and kill styles the player owns (user_item_list); his stars
 * (grade_info, OnlineResultEndpoints.Grades); his bounty stats (happycoin_stats, HappyCoinEndpoints.stats).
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
        ProfileJobEndpoints.Profiles profiles = ProfileJobEndpoints.of(state);
        Map<String, String> profile = new LinkedHashMap<>();
        StoreState store = StoreState.of(state);
        JsonObject items = new JsonObject();
        synchronized (store) {
            profile.putAll(store.bag(target.uid).profile);
            items.add("skin", new com.google.gson.Gson().toJsonTree(store.bag(target.uid).skins));
            items.add("user_kill", new com.google.gson.Gson().toJsonTree(store.bag(target.uid).kills));
        }
        JsonObject data = new JsonObject();
        synchronized (social) {
            data.addProperty("uid", target.uid);
            data.addProperty("nickname", target.nickname);
            data.addProperty("gender", target.gender);
            data.addProperty("avatar", target.avatar);
            data.addProperty("age", Integer.parseInt(profile.getOrDefault("age", "0")));
            data.addProperty("box_id", Integer.parseInt(profile.getOrDefault("box_id", "0")));
            data.addProperty("login_type", target.loginType);
            data.addProperty("end_len", ScoreEndpoint.of(state).best(1, target.uid));
            data.addProperty("follower_count", social.followers(target.uid).size());
            data.addProperty("following_count", social.following(target.uid).size());
            data.addProperty("is_follower", social.following(target.uid).contains(user.uid) ? 1 : 0);
            data.addProperty("friend_state", social.friendState(user.uid, target.uid));
        }
        JsonObject grade = new JsonObject();
        grade.addProperty("ultimate", 0);
        grade.addProperty("star", OnlineResultEndpoints.grades(state).of(target.uid).star);
        data.add("grade_info", grade);
        data.add("happycoin_stats", HappyCoinEndpoints.stats(state, target.uid));
        JsonObject area = new JsonObject();
        area.addProperty("province", profile.getOrDefault("province", ""));
        area.addProperty("city", profile.getOrDefault("city", ""));
        data.add("area", area);
        synchronized (profiles) {
            data.addProperty("signature", profiles.signatures.getOrDefault(target.uid, ""));
            data.add("photo_list", profiles.photoList(target.uid));
        }
        data.add("season_honor", new JsonArray());
        data.add("user_item_list", items);
        JsonObject socialInfo = new JsonObject();
        socialInfo.addProperty("charm", social.charm(target.uid));
        synchronized (profiles) {
            profiles.addCare(socialInfo, state, user.uid, target.uid);
        }
        socialInfo.add("gift_list", new JsonArray());
        data.add("social_info", socialInfo);
        JsonObject marryInfo = MarryEndpoints.marryInfo(state, target.uid);
        if (marryInfo != null) {
            data.add("marry_info", marryInfo);
        }
        return Reply.ok(data);
    }
}
