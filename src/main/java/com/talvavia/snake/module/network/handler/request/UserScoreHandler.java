/*
 * Builds a UserScoreInfo for a user's season profile from the "data" object and hands it, with the
 * raw response, to the callback. Gson first decodes the top-level fields. Each optional section is
 * then parsed by hand and attached: photos, season honors, clan info, social info with its care
 * and gift lists, happy coin stats, owned items, the qualifying honor list, excite stats and marry
 * info. A missing key leaves that field as Gson left it. The static parseUserScore is shared, and
 * the handler instance only forwards to it.
 */
package com.talvavia.snake.module.network.handler.request;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.user.PictureInfo;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.module.network.api.BaseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用户赛季信息
 */

public class UserScoreHandler extends BaseHandler {

    public interface UserScoreCallback {
        void onUserScore(@Nullable UserScoreInfo info, JsonObject ori);
        void onError(String msg);
    }

    public static void parseUserScore(JsonObject obj, UserScoreCallback listener) {
        JsonObject jo = obj.get("data").getAsJsonObject();
        Gson gson = new Gson();

        UserScoreInfo data = gson.fromJson(jo, UserScoreInfo.class);
        // Photos are appended to pictureInfos, which must already exist on the decoded object.
        if (jo.has("photo_list")) {
            JsonArray photoList = jo.get("photo_list").getAsJsonArray();
            for (JsonElement je : photoList) {
                PictureInfo pictureInfo = gson.fromJson(je, PictureInfo.class);
                data.pictureInfos.add(pictureInfo);
            }
        }
        if (jo.has("season_honor")) {
            JsonArray seasonHonors = jo.get("season_honor").getAsJsonArray();
            // Clearing first means this array replaces whatever the list held after Gson's decode.
            // The list is then reversed, so [s1, s2, s3] ends up as [s3, s2, s1].
            data.seasonHonors.clear();
            for (JsonElement je : seasonHonors) {
                UserScoreInfo.SeasonHonor seasonHonor = gson.fromJson(je, UserScoreInfo.SeasonHonor.class);
                data.seasonHonors.add(seasonHonor);
            }
            // 倒序排列
            if (data.seasonHonors != null && data.seasonHonors.size() > 0) {
                Collections.reverse(data.seasonHonors);
            }
        }
        if (jo.has("clan_info")) {
            data.clanInfo = gson.fromJson(jo.getAsJsonObject("clan_info"), UserScoreInfo.ClanInfo.class);
        }
        if (jo.has("social_info")) {
            JsonObject socialInfo = jo.getAsJsonObject("social_info");
            // Gson decodes the plain social fields. Entries in "care_list" are then appended to
            // careList, which must already exist. "gift_list" replaces giftInfos outright with a
            // freshly decoded list.
            UserScoreInfo.SocialInfo socialInfo1 = gson.fromJson(socialInfo, UserScoreInfo.SocialInfo.class);
            if (socialInfo.has("care_list")) {
                JsonArray careList = socialInfo.getAsJsonArray("care_list");
                for (JsonElement je : careList) {
                    UserScoreInfo.SocialInfo.CareInfo careInfo = gson.fromJson(je, UserScoreInfo.SocialInfo.CareInfo.class);
                    socialInfo1.careList.add(careInfo);
                }
            }
            if (socialInfo.has("gift_list")) {
                socialInfo1.giftInfos = gson.fromJson(socialInfo.getAsJsonArray("gift_list"), new TypeToken<List<UserScoreInfo.SocialInfo.UserGiftInfo>>() {
                }.getType());
            }
            data.socialInfo = socialInfo1;
        }
        if (jo.has("happycoin_stats")) {
            data.happyCoinStats = gson.fromJson(jo.getAsJsonObject("happycoin_stats"), UserScoreInfo.HappyCoinStats.class);
        }
        // Each item array present under "user_item_list" ("skin", "user_kill", "team_skin") is
        // read as ints. It is appended to the matching list on userItemInfo, so userItemInfo and
        // its lists must already exist.
        if (jo.has("user_item_list")) {
            JsonObject userItemList = jo.getAsJsonObject("user_item_list");
            if (userItemList.has("skin")) {
                JsonArray skinArray = userItemList.getAsJsonArray("skin");
                if (skinArray != null) {
                    for (int i = 0; i < skinArray.size(); i++) {
                        data.userItemInfo.skinList.add(skinArray.get(i).getAsInt());
                    }
                }
            }
            if (userItemList.has("user_kill")) {
                JsonArray killStyle = userItemList.getAsJsonArray("user_kill");
                if (killStyle != null) {
                    for (int i = 0; i < killStyle.size(); i++) {
                        data.userItemInfo.killStyleList.add(killStyle.get(i).getAsInt());
                    }
                }
            }
            if (userItemList.has("team_skin")) {
                JsonArray killStyle = userItemList.getAsJsonArray("team_skin");
                if (killStyle != null) {
                    for (int i = 0; i < killStyle.size(); i++) {
                        data.userItemInfo.teamSkinList.add(killStyle.get(i).getAsInt());
                    }
                }
            }
        }
        // Only "honor_list" inside "qualifying_stats" is used. It replaces salutationList with a
        // new list.
        if (jo.has("qualifying_stats")) {
            JsonObject qualifyingStats = jo.getAsJsonObject("qualifying_stats");
            if (qualifyingStats.has("honor_list")) {
                data.salutationList = gson.fromJson(qualifyingStats.getAsJsonArray("honor_list"), new TypeToken<ArrayList<UserScoreInfo.SalutationStat>>(){}.getType());
            }
        }
        if (jo.has("excite_stat")) {
            data.exciteStat = gson.fromJson(jo.getAsJsonObject("excite_stat"), UserScoreInfo.ExciteStat.class);
        }
        if (jo.has("marry_info")) {
            data.marryInfo = gson.fromJson(jo.getAsJsonObject("marry_info"), UserScoreInfo.MarryInfo.class);
        }

        // The listener gets the full response object, not only "data", so it can also read
        // top-level fields.
        listener.onUserScore(data, obj);
    }

    private UserScoreCallback listener;
    public UserScoreHandler(UserScoreCallback listener) {
        this.listener = listener;
    }

    @Override
    public void handleData(JsonObject jsonObject) {
        parseUserScore(jsonObject, listener);
    }

    @Override
    public void handleError(String error, @Nullable JsonObject jsonObject) {
        listener.onError(error);
    }

}
