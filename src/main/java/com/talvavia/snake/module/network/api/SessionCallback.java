/*
 * Turns a session reply into success or failure for a SessionListener. A JSON-null data field
 * means success, and any other data means failure carrying the reply's message.
 */
package com.talvavia.snake.module.network.api;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.login.LoginUserStore;

public class SessionCallback extends BaseHandler{
    public interface SessionListener{
        void onSuccess() ;
        void onFailure(String error) ;
    }

    SessionListener listener ;

    public SessionCallback(SessionListener listener){
        this.listener = listener ;
    }

    @Override
    public void handleData(JsonObject json) {
        // A missing data key makes get return null, so this check throws. For a guest login, the
        // nickname from the stored user info is copied to the visitor nickname before success is
        // reported.
        if(json.get("data").isJsonNull()) {
            //游客登录，同步游客昵称
            if(LoginUserStore.isGuestLogin()){
                LoginUserStore.setVisitorNick(LoginUserStore.getUserInfo().nickname);
            }
            if(listener != null){
                listener.onSuccess() ;
            }
        }else {
            // The message field must be a string here, or getAsString throws before the listener
            // is called.
            String msg = json.get("message").getAsString();
            json.get("data").getAsJsonObject() ;

            if(listener != null){
                listener.onFailure(msg);
            }
        }
    }

    @Override
    public void handleError(String message, @Nullable JsonObject json) {
        if(listener != null){
            listener.onFailure(message);
        }
    }
}
