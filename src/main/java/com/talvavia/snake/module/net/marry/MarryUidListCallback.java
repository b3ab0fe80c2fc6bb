/*
 * Gson parses the "uid_list" array inside a successful response's "data" into a list of Person,
 * using a TypeToken for the generic type. The list goes to the ResultCallback with an empty
 * message, and errors pass only their message to onError.
 */
package com.talvavia.snake.module.net.marry;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.module.network.api.BaseHandler;

import java.util.List;

public class MarryUidListCallback extends BaseHandler {
    private ResultCallback<List<Person>> callback;

    public MarryUidListCallback(ResultCallback<List<Person>> callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject data) {
        Gson gson = new Gson();
        JsonObject jsonObject = data.getAsJsonObject("data");
        // A missing "uid_list" yields a null JsonArray, which Gson turns into a null list rather
        // than an empty one.
        List<Person> cpList = gson.fromJson(jsonObject.getAsJsonArray("uid_list"), new TypeToken<List<Person>>(){}.getType());
        callback.onSuccess(cpList, "");
    }

    @Override
    public void handleError(String msg, JsonObject data) {
        callback.onError(msg);
    }
}
