package com.talvavia.snake.module.network.handler.signin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.user.SignInStateInfo;
import com.talvavia.snake.module.network.api.BaseHandler;

/**
 * Handler of reward_api/get_check_in_state: the sign-in state (data, as SignInStateInfo).
 */
public class SignInStateHandler extends BaseHandler {

    public interface SignInStateListener {
        void onSignInState(SignInStateInfo info);

        void onError(String errorMsg);
    }

    private final SignInStateListener listener;

    public SignInStateHandler(SignInStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleData(JsonObject json) {
        SignInStateInfo info = new Gson().fromJson(getDataObject(json), SignInStateInfo.class);
        if (listener != null) {
            if (info != null) {
                listener.onSignInState(info);
            } else {
                listener.onError("数据异常");
            }
        }
    }

    @Override
    public void handleError(String errorMsg, JsonObject data) {
        if (listener != null) {
            listener.onError(errorMsg);
        }
    }
}
