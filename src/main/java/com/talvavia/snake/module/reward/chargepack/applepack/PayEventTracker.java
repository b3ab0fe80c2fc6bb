/*
 * Sends one analytics event through Analytics.EventBuilder, carrying the pay source and pack id as
 * string parameters.
 */
package com.talvavia.snake.module.reward.chargepack.applepack;

import android.content.Context;

import com.talvavia.snake.helper.analytics.Analytics;

public class PayEventTracker {


    /**
     * 统一kv统计
     */
    public static void track(Context context, String eventId, int paySource, int packId) {
        // Example: paySource 3 and packId 12 are sent as PaySource "3" and PayPackId "12".
        new Analytics.EventBuilder(context).setEventName(eventId)
                .addParam("PaySource", String.valueOf(paySource))
                .addParam("PayPackId", String.valueOf(packId))
                .send();
    }


}
