package com.talvavia.snake.standin.api.start;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.game.LifeEndpoints;
import com.talvavia.snake.standin.api.online.OnlineResultEndpoints;
import com.talvavia.snake.standin.api.robcoin.HappyCoinEndpoints;
import com.talvavia.snake.standin.api.social.BroadcastEndpoints;
import com.talvavia.snake.standin.api.social.ClanEndpoints;
import com.talvavia.snake.standin.api.social.SocialState;
import com.talvavia.snake.standin.api.store.StoreEndpoints;
import com.talvavia.snake.standin.api.store.StoreState;

/**
 * Stand-in part (the game's HTTP API server): the "data" of a login or user-info reply, as
 * module/login/callback/UserInfoLoginCallback reads it: user_info plus the keys it requires
 * (login_type, sid, diamond, remove_ad_flag, remain_ad_relive, remain_ad_diamond,
 * remain_ad_chest_time, remain_happycoin_low_income, happycoin, happy_stat) and the skin lists
 * SkinDataHandler.postSkinData requires (default_skin_list, skin): the user's goods, as
 * skin_api/get_user_store_item answers them; clan_info.clan_id when the user is in a clan;
 * excite_info: the Life mode's gold coins, tutorial state and prop grades (LifeEndpoints.exciteInfo);
 * show: the player's show, from the skins and kill styles owned (ShowLevels.show); bet_coin: the
 * champions race's bet coins; user_prop (MyPropInfo): each prop the player holds, the bag's and the
 * free broadcast horns left (BroadcastEndpoints), counted with the bought ones.
 */
public class LoginReplies {

    public static JsonObject loginData(ApiState state, ApiState.User user) {
        JsonObject info = new JsonObject();
        info.addProperty("uid", user.uid);
        info.addProperty("nickname", user.nickname);
        info.addProperty("gender", user.gender);
        info.addProperty("avatar", user.avatar);
        info.addProperty("age", 0);
        info.addProperty("register_time", user.registerTime);
        info.addProperty("register_device_id", user.deviceId);
        info.addProperty("register_platform", 2);
        info.addProperty("coin", user.coin);
        info.addProperty("diamond", user.diamond);
        info.addProperty("login_type", user.loginType);
        info.addProperty("sid", user.sid);
        info.addProperty("time", System.currentTimeMillis() / 1000L);
        if (user.loginType == 12) {
            info.addProperty("qq_uid", user.openId);
        } else if (user.loginType == 13) {
            info.addProperty("wechat_uid", user.openId);
        }

        JsonObject data = new JsonObject();
        data.add("user_info", info);
        data.addProperty("comment_state", 0);
        data.addProperty("login_type", user.loginType);
        data.addProperty("sid", user.sid);
        data.addProperty("diamond", user.diamond);
        data.addProperty("remove_ad_flag", 0);
        data.addProperty("remain_ad_relive", user.remainAdRelive);
        data.addProperty("remain_ad_hat", user.remainAdHat);
        data.addProperty("remain_ad_diamond", 0);
        data.addProperty("remain_ad_chest_time", 0);
        data.addProperty("remain_happycoin_low_income", 0);
        data.addProperty("happycoin", user.happycoin);
        data.addProperty("happy_stat", HappyCoinEndpoints.happyStat(state, user.uid));
        data.addProperty("bet_coin", StoreState.of(state).balance(state, user, 22));
        data.addProperty("crystal", user.crystal);
        data.addProperty("honor_crystal", user.honorCrystal);
        data.addProperty("single_user", 1);
        data.addProperty("show", com.talvavia.snake.standin.api.skins.ShowLevels.show(state, user.uid));

        JsonObject grade = new JsonObject();
        grade.addProperty("ultimate", 0);
        grade.addProperty("star", OnlineResultEndpoints.grades(state).of(user.uid).star);
        data.add("grade_info", grade);
        JsonObject area = new JsonObject();
        area.addProperty("province", "");
        area.addProperty("city", "");
        data.add("area", area);

        ClanEndpoints.Clans clans = SocialState.of(state).clans();
        synchronized (clans) {
            ClanEndpoints.Clan clan = clans.clanOf(user.uid);
            if (clan != null) {
                JsonObject clanInfo = new JsonObject();
                clanInfo.addProperty("clan_id", clan.id);
                data.add("clan_info", clanInfo);
            }
        }
        data.add("excite_info", LifeEndpoints.exciteInfo(state, user));
        java.util.Map<Integer, Integer> props;
        StoreState store = StoreState.of(state);
        synchronized (store) {
            props = new java.util.LinkedHashMap<>(store.bag(user.uid).props);
        }
        BroadcastEndpoints.Broadcasts broadcasts = SocialState.of(state).broadcasts();
        synchronized (broadcasts) {
            props.merge(BroadcastEndpoints.PROP_ID, broadcasts.props(user.uid), Integer::sum);
        }
        JsonArray userProp = new JsonArray();
        props.forEach((id, number) -> {
            JsonObject prop = new JsonObject();
            prop.addProperty("prop_id", id);
            prop.addProperty("number", number);
            prop.addProperty("grade", 0);
            userProp.add(prop);
        });
        data.add("user_prop", userProp);
        StoreEndpoints.addGoods(state, user, data);
        return data;
    }
}
