package com.talvavia.snake.module.network.handler.social;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.social.GiftRecord;
import com.talvavia.snake.module.net.handler.base.GenericResponseHandler;

import java.util.ArrayList;

/**
 * Handler of social_api/get_user_gift_list: the gifts the target received (data.gift_list).
 */
public class GiftReceiveListHandler extends GenericResponseHandler<ArrayList<GiftRecord.RecordInfo>> {

    public GiftReceiveListHandler(ResultCallback<ArrayList<GiftRecord.RecordInfo>> callback) {
        super(callback);
    }

    @Override
    public ArrayList<GiftRecord.RecordInfo> parseData(JsonObject json) {
        JsonObject data = getDataObject(json);
        if (data == null) {
            return null;
        }
        if (!data.has("gift_list")) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(data.get("gift_list"), new TypeToken<ArrayList<GiftRecord.RecordInfo>>() {
        }.getType());
    }
}
