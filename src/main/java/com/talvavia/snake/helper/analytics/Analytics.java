package com.talvavia.snake.helper.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Usage events of the app. No analytics service is linked into this build, so the events are
 * written to the log only.
 */
public class Analytics {
    private static final String TAG = "Analytics";

    public static void trackEvent(Context context, String event) {
        Log.d(TAG, event);
    }

    public static void trackEventWithParam(Context context, String event, String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        trackEventWithParams(context, event, params);
    }

    public static void trackEventWithParams(Context context, String event, Map<String, String> params) {
        Log.d(TAG, event + " " + params);
    }

    /** Sends the events held back so far; the log keeps none. */
    public static void flushEvents() {
    }

    public static class EventBuilder {
        private final Context context;
        private final Map<String, String> params = new HashMap<>();
        private String eventName;

        public EventBuilder(Context context) {
            this.context = context;
        }

        public EventBuilder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public EventBuilder addParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public void send() {
            if (eventName != null) {
                trackEventWithParams(context, eventName, params);
            }
        }
    }
}
