package com.talvavia.snake.helper.analytics;

import android.content.Context;

/**
 * Click events for TalkingData; handed to {@link Analytics}.
 */
public class TalkingDataUtil {

    public static void event(Context context, String eventId) {
        Analytics.trackEvent(context, eventId);
    }
}
