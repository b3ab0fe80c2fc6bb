package com.talvavia.snake.testing;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.standin.api.ApiServer;

import org.robolectric.RuntimeEnvironment;

/**
 * The API stand-in for tests and runs under Robolectric: one server per sandbox (ApiUrls reads its
 * base url once per class loader, so every test of a sandbox must use the same one), and the app
 * pointed at it: a development (debuggable) build with base_url in the "snake" prefs. Call
 * {@link #pointApp()} before anything touches ApiUrls.
 */
public class ApiStandIn {

    private static ApiServer server;

    public static synchronized ApiServer get() {
        if (server == null) {
            try {
                server = new ApiServer().start();
            } catch (Exception e) {
                throw new IllegalStateException("API stand-in did not start", e);
            }
        }
        return server;
    }

    public static ApiServer pointApp() {
        ApiServer api = get();
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        SnakePrefs.getInstance().setString("base_url", api.getBaseUrl());
        SnakePrefs.getInstance().setString("upload_url", api.getBaseUrl());
        return api;
    }
}
