package com.talvavia.snake.lib.storage.prefix;

/**
 * The prefix put before the device id ("prefix_id"); empty when there is none, as in this app.
 */
public class DidPrefix {
    private static String prefix = "";

    public static String get() {
        return prefix;
    }
}
