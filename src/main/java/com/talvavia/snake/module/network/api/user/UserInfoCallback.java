/*
 * Maps the reply's data object onto a UserInfo with Gson and delivers it to a UserInfoListener.
 * Errors go through onFail with only the message.
 */
package com.talvavia.snake.module.network.api.user;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.network.api.BaseHandler;

public class UserInfoCallback extends BaseHandler{
    UserInfoListener listener ;

    public UserInfoCallback(UserInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleData(JsonObject json) {
        JsonObject data = json.get("data").getAsJsonObject() ;
        Gson gson = new Gson() ;
        // Gson fills fields by name straight from the JsonObject, with no string round trip. Keys
        // that match no UserInfo field are ignored.
        UserInfo userInfo = gson.fromJson(data , UserInfo.class) ;

        if(listener != null){
            listener.onSuccess(userInfo);
        }
    }

    @Override
    public void handleError(String message, JsonObject json) {
        if(listener != null){
            listener.onFail(message);
        }
    }
}
