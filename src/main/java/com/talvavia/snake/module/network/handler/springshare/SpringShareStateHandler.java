/*
 * Deserializes the "data" object of a share-state response into a SpringShareStateModel and gives
 * it, with the full response text, to the callback.
 */
package com.talvavia.snake.module.network.handler.springshare;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.app.config.activity.SpringShareStateModel;
import com.talvavia.snake.module.network.api.BaseHandler;

public class SpringShareStateHandler extends BaseHandler {

    private ResultCallback<SpringShareStateModel> callback;

    public SpringShareStateHandler(ResultCallback<SpringShareStateModel> callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject response) {
        Gson gson = new Gson();
        JsonObject dataObject = response.getAsJsonObject("data");
        // Parsing happens even if no one is listening; the model comes from the data object's
        // text.
        SpringShareStateModel model = gson.fromJson(dataObject.toString(),SpringShareStateModel.class);
        // The callback is used without a null check, and the raw response text is the second
        // argument.
        callback.onSuccess(model, response.toString());
    }

    @Override
    public void handleError(String message, JsonObject error) {
        // Only the message is forwarded.
        callback.onError(message);
    }

}
