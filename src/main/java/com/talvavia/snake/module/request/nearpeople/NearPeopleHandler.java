/*
 * Converts a nearby-people response into NearPeopleData and reports it through the generic
 * ResultCallback, together with the data object as a JSON string. When data is an object, the
 * model and its nearbyList are never null. When data is any other value, an empty model and an
 * empty string are sent instead of an error.
 */
package com.talvavia.snake.module.request.nearpeople;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.social.nearPeople.model.NearPeopleData;

import java.util.ArrayList;

public class NearPeopleHandler extends BaseHandler{
    private ResultCallback<NearPeopleData> callback;

    public NearPeopleHandler(ResultCallback<NearPeopleData> callback) {
        super();
        this.callback = callback;
    }


    @Override
    public void handleData(JsonObject data) {
        JsonElement dataJson = data.get("data");
        if (dataJson.isJsonObject()) {
            JsonObject json = dataJson.getAsJsonObject();
            NearPeopleData model = new Gson().fromJson(json, NearPeopleData.class);
            // Guards against a null Gson result so onSuccess never receives null on this branch.
            if (model == null)
                model = new NearPeopleData();

            if (model.nearbyList == null)
                model.nearbyList = new ArrayList<>();
            callback.onSuccess(model, json.toString());
        } else {
            callback.onSuccess(new NearPeopleData(), "");
        }
    }

    @Override
    public void handleError(String errorMsg, @Nullable JsonObject dataJson) {
        callback.onError(errorMsg);
    }


}
