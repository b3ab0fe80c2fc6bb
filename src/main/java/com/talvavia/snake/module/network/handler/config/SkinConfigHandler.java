/*
 * Applies the skin and store configuration from a response on a background pool, then reports
 * completion on the main thread. handleResponse is the entry point: it queues applySkinConfig on
 * NormalThreadPool and then passes the response to the base class. handleData does nothing, so the
 * configuration is applied only by that queued task. Errors go straight to onError.
 */
package com.talvavia.snake.module.network.handler.config;

import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.JsonObject;
import com.talvavia.snake.app.config.skin.SkinCacheUtil;
import com.talvavia.snake.game.source.config.GameSkinManager;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.lib.util.thread.NormalThreadPool;
import com.talvavia.snake.model.store.StoreConfig;
import com.talvavia.snake.module.network.api.BaseHandler;

public class SkinConfigHandler extends BaseHandler {
    public interface SkinCallback {
        void onLoaded();

        void onError(String errorMsg);
    }

    private final SkinCallback callback;

    public SkinConfigHandler(SkinCallback callback) {
        this.callback = callback;
    }

    /**
     * Checks for null because the constructor may have been given no callback.
     */
    final void notifyLoaded() {
        if (callback != null) {
            callback.onLoaded();
        }
    }

    private void applySkinConfig(JsonObject msg) {
        // Without a data object nothing is applied, and onLoaded is never called for this
        // response.
        if (msg.has("data")) {
            JsonObject data = msg.get("data").getAsJsonObject();
            // Steps run in order: the store config is processed, skin caches are preloaded, and
            // GameSkinManager is initialised. Only then is notifyLoaded posted to the main thread,
            // so onLoaded fires after all three steps have returned.
            StoreConfig.getInstance().processServerConfig(data);
            SkinCacheUtil.preloadAfterSkinConfigSuccess();
            GameSkinManager.getInstance().init();
            MainThreadExecutor.execute(this::notifyLoaded);
        }
    }

    @Override
    public void handleData(JsonObject msg) {
    }

    @Override
    public void handleError(String errorMsg, @Nullable JsonObject errorData) {
        if (callback != null) {
            callback.onError(errorMsg);
        }
    }

    @Override
    public void handleResponse(String errorMsg, JsonObject response) {
        Log.e("devuser", "SkinConfigHandler = " + errorMsg);
        NormalThreadPool.getInstance().execute(() -> applySkinConfig(response));
        super.handleResponse(errorMsg, response);
    }

}
