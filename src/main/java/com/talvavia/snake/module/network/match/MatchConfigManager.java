/*
 * Fetches the match-server address from the API server and points GameConnect at it, retrying
 * every five seconds while started if the fetch fails. start sets the started flag, initialises
 * GameConnect and begins the fetch. stop clears the flag, drops any pending retry on the
 * main-thread handler and disconnects. Both fetch callbacks check the flag, so a reply that
 * arrives after stop changes nothing. setConfig skips the fetch and moves the connection straight
 * to the given address.
 */
package com.talvavia.snake.module.network.match;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.lib.util.screen.AppInfo;
import com.talvavia.snake.module.network.api.MiscApi;
import com.talvavia.snake.module.network.api.MsConfigHandler;
import com.talvavia.snake.online.main.render.GameConnect;

/**
 * Opens the match-server connection: asks the API server for the match-server address
 * (config/get_ms_address), connects GameConnect to it and starts the heartbeat at the given rate.
 * A pushed correction (pu_correctMatchConfig) moves the connection to the new address.
 */
public class MatchConfigManager {
    /**
     * Wait between failed address fetches, in milliseconds.
     */
    private static final long RETRY_DELAY = 5000;
    private static MatchConfigManager instance;

    /**
     * Main-looper handler used only for retry posts, so removeCallbacksAndMessages(null) in stop
     * cancels every queued retry.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    /**
     * Created on the first call and then reused for every later call.
     */
    public static MatchConfigManager getInstance() {
        if (instance == null) {
            instance = new MatchConfigManager();
        }
        return instance;
    }

    public void start() {
        started = true;
        // initContext runs on every start, before the address fetch begins.
        GameConnect.getInstance().initContext(SkApplication.getInstance(), AppInfo.getChannel(), null);
        loadAddress();
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
        GameConnect.getInstance().disconnectMatch();
    }

    /**
     * The match server told the client to use another address.
     */
    public void setConfig(String host, int port) {
        Log.i("999", "----->MatchConfigManager setConfig host=" + host + " port=" + port);
        GameConnect.getInstance().resetMatchThread(host, port);
    }

    private void loadAddress() {
        MiscApi.fetchMsAddress(new MsConfigHandler.MsConfigCallback() {
            @Override
            public void onLoaded(MsConfigHandler.MsConfig msConfig) {
                // A reply that arrives after stop is dropped, so a stopped manager does not
                // reconnect.
                if (!started) {
                    return;
                }
                Log.i("999", "----->MatchConfigManager ms host=" + msConfig.host + " port=" + msConfig.port + " hb_rate=" + msConfig.hbRate);
                GameConnect.getInstance().setHistoryWindow(msConfig.hbRate);
                GameConnect.getInstance().resetMatchThread(msConfig.host, msConfig.port);
                GameConnect.getInstance().startHeartbeat();
            }

            @Override
            public void onError(String errorMessage) {
                Log.e("999", "----->MatchConfigManager get ms address failed: " + errorMessage);
                // A retry is only queued while started, and stop removes any retry already queued.
                if (started) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadAddress();
                        }
                    }, RETRY_DELAY);
                }
            }
        });
    }
}
