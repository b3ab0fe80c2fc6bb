package com.talvavia.snake.helper.analytics;

/**
 * The server's clock, estimated from the "time" of HTTP replies: the offset between the server
 * time and the local time at the middle of the request.
 */
public class ServerTimeSync {
    private static volatile long offsetMillis;

    /**
     * @param serverTime   the reply's server time, in seconds (or milliseconds when that large)
     * @param requestStart local time the request was sent, in milliseconds
     * @param receivedAt   local time the reply came, in milliseconds
     */
    public static void calibrate(long serverTime, long requestStart, long receivedAt) {
        long serverMillis = serverTime < 100000000000L ? serverTime * 1000L : serverTime;
        long localMiddle = requestStart > 0 ? (requestStart + receivedAt) / 2 : receivedAt;
        offsetMillis = serverMillis - localMiddle;
    }

    public static long currentServerTimeMillis() {
        return System.currentTimeMillis() + offsetMillis;
    }

    public static long getTime() {
        return currentServerTimeMillis();
    }

    /** A server time in milliseconds as local time. */
    public static long toLocalTime(long serverMillis) {
        return serverMillis - offsetMillis;
    }
}
