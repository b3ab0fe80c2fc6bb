/*
 * Asks each registered NotchProvider, in list order, whether the running app's device has a notch,
 * and returns the first one that says yes, or null when none does.
 */
package com.talvavia.snake.helper.notch;

import android.app.Application;
import android.support.annotation.Nullable;

import com.talvavia.snake.app.SkApplication;

import java.util.Arrays;
import java.util.LinkedList;

public class NotchManager {

    /**
     * Order matters, since the default provider is asked before the Huawei one. Both are created
     * when this class first loads, so SkApplication's instance must already exist by then.
     */
    private static LinkedList<NotchProvider> notchProviders = new LinkedList<>(Arrays.asList(
            new DefaultNotchProvider(),
            new HuaweiNotchHelper(SkApplication.getInstance())
    ));

    @Nullable
    public static NotchProvider findNotchProvider() {
        Application app = SkApplication.getInstance();
        for (NotchProvider notchProvider : notchProviders) {
            if (notchProvider.hasNotch(app)) {
                return notchProvider;
            }
        }
        return null;
    }
}
