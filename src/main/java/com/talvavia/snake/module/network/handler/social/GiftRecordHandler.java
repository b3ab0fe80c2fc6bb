package com.talvavia.snake.module.network.handler.social;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.social.GiftRecord;
import com.talvavia.snake.module.net.handler.base.GenericResponseHandler;

import java.util.ArrayList;

/**
 * Handler of social_api/get_gift_log: the gifts sent (data.send_list) and received (data.receive_list).
 */
public class GiftRecordHandler extends GenericResponseHandler<GiftRecord> {

    public GiftRecordHandler(ResultCallback<GiftRecord> callback) {
        super(callback);
    }

    @Override
    public GiftRecord parseData(JsonObject json) {
        JsonObject data = getDataObject(json);
        if (data == null) {
            return null;
        }
        GiftRecord record = new GiftRecord();
        if (data.has("send_list")) {
            record.sendList = new Gson().fromJson(data.get("send_list"), new TypeToken<ArrayList<GiftRecord.RecordInfo>>() {
            }.getType());
        }
        if (data.has("receive_list")) {
            record.receiveList = new Gson().fromJson(data.get("receive_list"), new TypeToken<ArrayList<GiftRecord.RecordInfo>>() {
            }.getType());
        }
        return record;
    }
}
