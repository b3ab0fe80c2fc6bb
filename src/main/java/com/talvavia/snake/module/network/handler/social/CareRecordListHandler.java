package com.talvavia.snake.module.network.handler.social;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.social.CareRecordInfo;
import com.talvavia.snake.module.net.handler.base.GenericResponseHandler;

import java.util.ArrayList;

/**
 * Handler of social_api/inspect_care_list: who cared for the user and when (data.care_list).
 */
public class CareRecordListHandler extends GenericResponseHandler<ArrayList<CareRecordInfo>> {

    public CareRecordListHandler(ResultCallback<ArrayList<CareRecordInfo>> callback) {
        super(callback);
    }

    @Override
    public ArrayList<CareRecordInfo> parseData(JsonObject json) {
        JsonObject data = getDataObject(json);
        if (data == null) {
            return null;
        }
        if (!data.has("care_list")) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(data.get("care_list"), new TypeToken<ArrayList<CareRecordInfo>>() {
        }.getType());
    }
}
