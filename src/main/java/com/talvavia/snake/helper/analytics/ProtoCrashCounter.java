package com.talvavia.snake.helper.analytics;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the game's action packets and those that failed to send; the counts are reported and
 * reset when the game ends.
 */
public class ProtoCrashCounter {
    private static final AtomicInteger total = new AtomicInteger();
    private static final AtomicInteger errors = new AtomicInteger();

    public static void recordTotal() {
        total.incrementAndGet();
    }

    public static void recordError() {
        errors.incrementAndGet();
    }

    public static void reportAndReset() {
        int sent = total.getAndSet(0);
        int failed = errors.getAndSet(0);
        if (failed > 0) {
            Map<String, String> params = new HashMap<>();
            params.put("total", String.valueOf(sent));
            params.put("error", String.valueOf(failed));
            Analytics.trackEventWithParams(null, "proto_crash", params);
        }
    }
}
