/*
 * Checks the response code. For 200 it turns the data object into an OffGameScoreInfo and fills
 * pieceList from piece_list as a list of RewardInfo. Any other code is reported through onError
 * with a fixed message.
 */
package com.talvavia.snake.module.network.api;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.game.OffGameScoreInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;

public class OffGameScoreHandler extends BaseHandler {
    public interface OffGameScoreCallback {
        void onLoaded(OffGameScoreInfo offGameScoreInfo);

        void onError(String errorMessage);
    }

    private OffGameScoreCallback callback;

    public OffGameScoreHandler(OffGameScoreCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject resultJson) {
        int code = resultJson.get("code").getAsInt();
        // The code field must be present, and only exactly 200 counts as success, so for example
        // 201 goes to onError.
        if (code == 200) {
            JsonObject data = resultJson.get("data").getAsJsonObject();
            Gson gson = new Gson();
            OffGameScoreInfo offGameScoreInfo = gson.fromJson(data, OffGameScoreInfo.class);

            // pieceList is set here only when piece_list is a JSON array; otherwise it keeps
            // whatever the first Gson pass gave it.
            if (data.has("piece_list") && data.get("piece_list").isJsonArray()) {
                offGameScoreInfo.pieceList = gson.fromJson(data.getAsJsonArray("piece_list"), new TypeToken<ArrayList<RewardInfo>>() {
                }.getType());
            }

            callback.onLoaded(offGameScoreInfo);
        } else {
            callback.onError("成绩上传失败");
        }
    }

    @Override
    public void handleError(String errorMessage, @Nullable JsonObject responseJson) {
        callback.onError(errorMessage);
    }


}
