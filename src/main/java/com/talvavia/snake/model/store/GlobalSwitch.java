/*
 * A process-wide on/off flag in a static field; it starts false and changes only through
 * setEnabled.
 */
package com.talvavia.snake.model.store;

/**
 * <p>
 * Description: 全局开关
 */
public class GlobalSwitch {

    private static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        GlobalSwitch.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
