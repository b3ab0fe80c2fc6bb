/*
 * Sends named analytics events through SensorsTracker. The static helpers build an EventBuilder,
 * optionally add one string parameter, and call send. send packs every parameter into a JSON
 * string under ext_data, next to a fixed event_type of "3", and passes it with the event name to
 * the tracker. Events with an empty name are dropped, and any failure while packing or tracking is
 * handed to ErrorReporter instead of propagating.
 */
package com.talvavia.snake.helper.analytics.event;

import android.text.TextUtils;

import com.talvavia.snake.helper.analytics.SensorsTracker;
import com.talvavia.snake.lib.error.ErrorReporter;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 上报事件日志
 */
public class EventLogger {

    /**
     * 功能描述 上报一个event
     */
    public static void report(String event) {
        new EventBuilder().setEventName(event).send();
    }

    /**
     * 功能描述 上报一个event，带参数
     */
    public static void reportWithParam(String event, String key, String value) {
        new EventBuilder().setEventName(event).addParam(key, value).send();
    }

    /**
     * Collects an event name and string parameters until send is called; one builder is meant for
     * one event.
     */
    public static class EventBuilder {
        String eventName;
        HashMap<String, String> params;

        public EventBuilder() {
            params = new HashMap<>();
        }

        public EventBuilder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public EventBuilder addParam(String key, String value) {
            // A repeated key replaces the earlier value, since params is a HashMap.
            params.put(key, value);
            return this;
        }

        public void send() {
            if (TextUtils.isEmpty(eventName)) return;

            try {
                JSONObject extParam = new JSONObject();
                if (params!= null && !params.isEmpty()) {
                    Set<Map.Entry<String, String>> entrySet = params.entrySet();
                    for (Map.Entry<String, String> entry : entrySet) {
                        extParam.put(entry.getKey(), entry.getValue());
                    }
                }

                JSONObject param = new JSONObject();
                param.put("event_type", String.valueOf(3));
                // The parameters go in as a serialized string, not as a nested JSON object; with
                // no parameters the value is "{}".
                param.put("ext_data", extParam.toString());
                SensorsTracker.getInstance().track(eventName, param);
            } catch (Throwable e) {
                ErrorReporter.report(e);
            }
        }
    }
}
