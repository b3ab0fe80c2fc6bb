/*
 * Static charge-pack helpers: a pending count kept in a shared static field with its setter, and a
 * method that records the given text as an analytics event unless the current login is a guest
 * login.
 */
package com.talvavia.snake.module.reward.chargepack.firstchargepack.util;

import android.content.Context;

import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.module.login.LoginUserStore;

public class ChargePackUtil {
    protected static int pendingCount = 0;


    public static void setPendingCount(int totalCount) {
        pendingCount = totalCount;
    }


    public static void toastIfNotLoggedIn(Context context, String toastText) {
        if (!LoginUserStore.isGuestLogin()) {
            Analytics.trackEvent(context, toastText);
        }
    }
}
