/*
 * Deserializes the reply's data object into an ActivityModel with Gson and passes it to a
 * ResultCallback, with an empty string as the second argument. Errors forward only the message.
 */
package com.talvavia.snake.module.network.api.activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.activity.activity.ActivityModel;
import com.talvavia.snake.module.network.api.BaseHandler;

public class ActivityCallback extends BaseHandler {

    private ResultCallback<ActivityModel> listener ;
    public ActivityCallback(ResultCallback<ActivityModel> listener){
        this.listener = listener ;
    }

    @Override
    public void handleData(JsonObject json) {
        Gson gson = new Gson() ;
        JsonObject data = json.getAsJsonObject("data") ;
        // data is turned back into text before parsing. A missing data key leaves data null, and
        // this line throws.
        ActivityModel activityInfo = gson.fromJson(data.toString(), ActivityModel.class) ;
        listener.onSuccess(activityInfo,"");
    }

    @Override
    public void handleError(String message, JsonObject json) {
        listener.onError(message);
    }
}
