package com.talvavia.snake.testing;

import android.content.pm.ApplicationInfo;
import android.os.Handler;

import com.talvavia.snake.app.SkApplication;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * The app as tests and runs start it under Robolectric (src/test/resources/robolectric.properties):
 * SkApplication's own start, in a development (debuggable) build whose "snake" settings base_url
 * and upload_url already point at the API stand-in on loopback when the app starts, since ApiUrls
 * reads them once, when its class loads.
 */
public class StandInApplication extends SkApplication {

    @Override
    public void onCreate() {
        wakeMainThreadPoster();
        getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        getSharedPreferences("snake", MODE_PRIVATE).edit()
                .putString("base_url", ApiStandIn.get().getBaseUrl())
                .putString("upload_url", ApiStandIn.get().getBaseUrl()).commit();
        super.onCreate();
    }

    /**
     * EventBus's main-thread poster (a Handler) outlives Robolectric's reset of the main looper after
     * each test: an event posted from a network thread after a test's last idle leaves its message
     * dropped and the poster marked busy, so it never delivers such events again in this JVM. A
     * message to it, as each test's app starts, delivers what it holds and frees it.
     */
    private static void wakeMainThreadPoster() {
        try {
            Field poster = EventBus.class.getDeclaredField("mainThreadPoster");
            poster.setAccessible(true);
            ((Handler) poster.get(EventBus.getDefault())).sendEmptyMessage(0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
