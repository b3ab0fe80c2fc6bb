/*
 * Builds an UploadToken from data.token and data.domain and passes it to an UploadCallback, or
 * reports an error message.
 */
package com.talvavia.snake.module.network.api;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;
import com.talvavia.snake.lib.upload.core.callback.UploadCallback;
import com.talvavia.snake.lib.upload.model.token.UploadToken;

public class UploadTokenHandler extends BaseHandler {

    private String tag = UploadTokenHandler.class.getSimpleName();
    private UploadCallback<UploadToken> callback;

    public UploadTokenHandler(UploadCallback<UploadToken> callback){
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject jsonObject) {

        // A response without a code field reaches handleData from BaseHandler and throws here on
        // the missing field, which becomes a data error.
        int code = jsonObject.get("code").getAsInt();

        if(code == 200){

            JsonObject data = jsonObject.get("data").getAsJsonObject();
            String domain = data.get("domain").getAsString();
            String token = data.get("token").getAsString();

            UploadToken uploadToken = new UploadToken(token, domain);
            callback.onSuccess(uploadToken);
        } else {
            // This branch reads message directly and throws if it is absent, unlike BaseHandler,
            // which falls back to result.
            callback.onError(jsonObject.get("message").getAsString());
        }

    }

    @Override
    public void handleError(String errorMsg, @Nullable JsonObject jsonObject) {
        callback.onError(errorMsg);
    }
}
