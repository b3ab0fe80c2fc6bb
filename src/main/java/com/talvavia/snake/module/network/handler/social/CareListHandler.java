package com.talvavia.snake.module.network.handler.social;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.module.net.handler.base.GenericResponseHandler;

import java.util.ArrayList;

/**
 * Handler of social_api/get_care_top_list: the users caring most for the target (data.care_list).
 */
public class CareListHandler extends GenericResponseHandler<ArrayList<UserScoreInfo.SocialInfo.CareInfo>> {

    public CareListHandler(ResultCallback<ArrayList<UserScoreInfo.SocialInfo.CareInfo>> callback) {
        super(callback);
    }

    @Override
    public ArrayList<UserScoreInfo.SocialInfo.CareInfo> parseData(JsonObject json) {
        JsonObject data = getDataObject(json);
        if (data == null) {
            return null;
        }
        if (!data.has("care_list")) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(data.get("care_list"), new TypeToken<ArrayList<UserScoreInfo.SocialInfo.CareInfo>>() {
        }.getType());
    }
}
