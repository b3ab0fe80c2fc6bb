/*
 * Parses data into a StartBannerModel on a NormalThreadPool worker, then posts the model to the
 * main thread through MainThreadExecutor for the ResultCallback. Parsing thus happens off the
 * thread that delivered the response, and errors from BaseHandler are forwarded straight to the
 * callback.
 */
package com.talvavia.snake.module.network.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.lib.util.thread.NormalThreadPool;
import com.talvavia.snake.model.entity.activity.startBanner.StartBannerModel;

public class StartBannerHandler extends BaseHandler {

    private ResultCallback<StartBannerModel> callback;

    public StartBannerHandler(ResultCallback<StartBannerModel> callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject dataObj) {
        final Gson gson = new Gson();
        // Read before the callback check and captured by the worker; it is null when data is
        // absent, which makes toString throw in the worker and end in handleError.
        final JsonObject dataObject = dataObj.getAsJsonObject("data");
        if (callback != null) {
            // Once the task is queued handleData returns, so parse exceptions no longer reach
            // BaseHandler's catch and are handled in parseStartBanner instead.
            NormalThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    parseStartBanner(gson, dataObject);
                }
            });
        }
    }

    @Override
    public void handleError(String errorMsg, JsonObject data) {
        if (callback != null) {
            callback.onError(errorMsg);
        }
    }

    private void parseStartBanner(Gson gson, JsonObject dataObject) {
        try {
            // Data is turned back into text and parsed again against the model class.
            final StartBannerModel model = gson.fromJson(dataObject.toString(), StartBannerModel.class);
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    notifyCallback(model);
                }
            });
        } catch (Exception e) {
            // Parse failures are reported from the worker thread, so onError may run off the main
            // thread while onSuccess never does.
            handleError("数据异常", null);
        }
    }

    private void notifyCallback(StartBannerModel startBannerModel) {
        // callback was non-null when the task was queued, and the field is only assigned in the
        // constructor.
        callback.onSuccess(startBannerModel, "");
    }


}
