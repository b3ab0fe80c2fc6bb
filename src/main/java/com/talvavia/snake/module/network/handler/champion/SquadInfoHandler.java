/*
 * Deserializes the "data" object of a squad-info response into a SquadInfoModel and reports it
 * through the callback; errors forward only their message.
 */
package com.talvavia.snake.module.network.handler.champion;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.activity.champion.guess.squad.SquadInfoModel;
import com.talvavia.snake.module.network.api.BaseHandler;

public class SquadInfoHandler extends BaseHandler {

    private ResultCallback<SquadInfoModel> callback;

    public SquadInfoHandler(ResultCallback<SquadInfoModel> callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject response) {
        Gson gson = new Gson();
        JsonObject dataObject = response.getAsJsonObject("data");
        if(this.callback != null) {
            // The model is built from the data object's text; the variable name does not match its
            // type.
            SquadInfoModel myPointModel = gson.fromJson(dataObject.toString(),SquadInfoModel.class);
            // The second argument is an empty string.
            this.callback.onSuccess(myPointModel,"");
        }
    }

    @Override
    public void handleError(String message, JsonObject error) {
        // The error object is not passed on.
        callback.onError(message);
    }

}
