/*
 * Parses a response's "data" object into a SpringRedPackInfo and passes it, with the full response
 * text, to a progress-capable callback. Progress updates are forwarded as they arrive, and a null
 * parse result is turned into an error followed by a progress call.
 */
package com.talvavia.snake.module.network.handler.springredpack;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.activity.SpringRedPackInfo;
import com.talvavia.snake.module.network.api.BaseHandler;

public class SpringRedPackHandler extends BaseHandler {

    private ProgressCallback<SpringRedPackInfo> callback;

    public SpringRedPackHandler(ProgressCallback<SpringRedPackInfo> callback) {
        this.callback = callback;
    }

    /**
     * The base implementation runs first, then the callback gets the same percent and request id.
     */
    @Override
    public void onProgress(int percent, int requestId) {
        super.onProgress(percent, requestId);
        if(this.callback != null){
            this.callback.onProgress(percent,requestId);
        }
    }

    @Override
    public void handleData(JsonObject response) {
        JsonObject dataObj = response.getAsJsonObject("data");
        SpringRedPackInfo springRedPackInfo = new Gson().fromJson(dataObj, SpringRedPackInfo.class);
        // Gson returns null here when data is missing or JSON null, which goes to the error
        // branch.
        if (springRedPackInfo != null) {
            if(this.callback != null){
                // The full response JSON text is passed along with the model.
                this.callback.onSuccess(springRedPackInfo, response.toString());
            }
        } else {
            // handleError is called with the response itself as the error object.
            handleError("数据异常",response);
            // Passes through the overridden onProgress, so the callback also receives this update
            // right after the error.
            onProgress(2,0);
        }
    }

    @Override
    public void handleError(String message, JsonObject error) {
        // Null-checked so the error branch above cannot throw when no callback is set.
        if(this.callback != null){
            this.callback.onError(message);
        }
    }

}
