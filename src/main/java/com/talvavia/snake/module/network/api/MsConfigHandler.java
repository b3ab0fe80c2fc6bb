/*
 * Builds a MsConfig of host, port and heartbeat rate from the response's data object and passes it
 * to the callback. A port override reported by AppInfoView replaces the server's port.
 */
package com.talvavia.snake.module.network.api;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;
import com.talvavia.snake.lib.uncertain_class.config.debugInfo.AppInfoView;

public class MsConfigHandler extends BaseHandler {
    /**
     * An inner, non-static class, so each instance is tied to a MsConfigHandler instance, as when
     * handleData creates it.
     */
    public class MsConfig {
        public String host;
        public int port;
        public int hbRate;
    }

    private MsConfigCallback callback;

    public MsConfigHandler(MsConfigCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject resultJson) {
        JsonObject data = resultJson.get("data").getAsJsonObject();
        MsConfig msConfig = new MsConfig();
        // hb_rate, ms_host and ms_port are all required; a missing one throws before the callback
        // runs.
        msConfig.hbRate = data.get("hb_rate").getAsInt();
        msConfig.host = data.get("ms_host").getAsString();
        msConfig.port = data.get("ms_port").getAsInt();

        // Checked after the server port is read, so the override always wins when it is set.
        if(AppInfoView.isMatchPortOverridden()){
            msConfig.port = AppInfoView.getMatchPort();
        }
        callback.onLoaded(msConfig);
    }

    @Override
    public void handleError(String errorMessage, @Nullable JsonObject responseJson) {
        callback.onError(errorMessage);
    }

    public interface MsConfigCallback {
        void onLoaded(MsConfig msConfig);

        void onError(String errorMessage);
    }

}
