/*
 * Builds a RankInfo from a ranking response through RankInfo.parseJson and reports it with the
 * data object serialized as a string. When data is not a JSON object, success is still reported
 * with a blank RankInfo and an empty string.
 */
package com.talvavia.snake.module.request.rank;

import android.support.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.social.rank.RankInfo;
import com.talvavia.snake.module.network.api.BaseHandler;

public class RankInfoHandler extends BaseHandler {
    private ResultCallback<RankInfo> callback;

    public RankInfoHandler(ResultCallback<RankInfo> callback) {
        super();
        this.callback = callback;
    }


    @Override
    public void handleData(JsonObject data) {
        JsonElement dataJson = data.get("data");
        if (dataJson.isJsonObject()) {
            JsonObject json = dataJson.getAsJsonObject();
            RankInfo rankInfo = RankInfo.parseJson(json);
            callback.onSuccess(rankInfo, json.toString());
        } else {
            callback.onSuccess(new RankInfo(), "");
        }
    }

    @Override
    public void handleError(String errorMsg, @Nullable JsonObject dataJson) {
        // dataJson may be null and is never read; only errorMsg is passed on.
        callback.onError(errorMsg);
    }


}
