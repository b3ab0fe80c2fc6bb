/*
 * Turns online-game counters into named events for Analytics. Each number is converted to text
 * with String.valueOf before it is sent, because the event parameters are string values.
 */
package com.talvavia.snake.helper.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Counters of online games for Umeng statistics; handed to {@link Analytics}.
 */
public class UmengTracker {

    public static void trackGameCount(Context context, int modeVersion) {
        Analytics.trackEventWithParam(context, "online_game_count", "mode_version", String.valueOf(modeVersion));
    }

    /**
     * Sends all three counters together as one online_history_count event, under the keys
     * history_frame_count, invalid_action_count and count.
     */
    public static void trackHistoryCount(Context context, int historyFrameCount, int invalidActionCount, int count) {
        Map<String, String> params = new HashMap<>();
        params.put("history_frame_count", String.valueOf(historyFrameCount));
        params.put("invalid_action_count", String.valueOf(invalidActionCount));
        params.put("count", String.valueOf(count));
        Analytics.trackEventWithParams(context, "online_history_count", params);
    }
}
