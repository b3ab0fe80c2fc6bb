package com.talvavia.snake.testing;

import android.content.pm.ApplicationInfo;

import com.talvavia.snake.app.SkApplication;

/**
 * The app as tests and runs start it under Robolectric (src/test/resources/robolectric.properties):
 * SkApplication's own start, in a development (debuggable) build whose "snake" settings base_url
 * and upload_url already point at the API stand-in on loopback when the app starts, since ApiUrls
 * reads them once, when its class loads.
 */
public class StandInApplication extends SkApplication {

    @Override
    public void onCreate() {
        getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        getSharedPreferences("snake", MODE_PRIVATE).edit()
                .putString("base_url", ApiStandIn.get().getBaseUrl())
                .putString("upload_url", ApiStandIn.get().getBaseUrl()).commit();
        super.onCreate();
    }
}
