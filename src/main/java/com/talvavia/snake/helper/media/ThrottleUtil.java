/*
 * Rate-limits actions by integer id: a call is allowed, and its time recorded, only when more than
 * interval ms have passed since the last allowed call for that id (500 by default). Example:
 * allowed at 1000, a call at 1400 is refused and one at 1501 allowed.
 */
package com.talvavia.snake.helper.media;

import android.util.SparseArray;

public class ThrottleUtil {
    private static SparseArray<Long> lastTimes = new SparseArray<>();
    private static volatile int idSeed = 1;


    public static int nextId() {
        return idSeed++;
    }

    public static boolean isAllowed(int id) {
        return isAllowedWithinInterval(id, 500);
    }

    public static boolean isAllowedWithinInterval(int id, long interval) {
        long sTime = lastTimes.get(id, 0L);
        long cTime = System.currentTimeMillis();
        if (sTime + interval < cTime) {
            lastTimes.put(id, cTime);
            return true;
        }

        return false;
    }

    public static void clearAll() {
        lastTimes.clear();
    }
}
