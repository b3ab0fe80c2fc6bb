package com.talvavia.snake.lib.util.screen;

import android.os.Debug;

/**
 * Memory use of the app: Java heap sizes in MB, and the process's memory info.
 */
public class MemoryStats {
    private static final float MB = 1024f * 1024f;

    public static Debug.MemoryInfo getMemoryInfo() {
        Debug.MemoryInfo info = new Debug.MemoryInfo();
        Debug.getMemoryInfo(info);
        return info;
    }

    public static float getMaxMemory() {
        return Runtime.getRuntime().maxMemory() / MB;
    }

    public static float getCurrentMemory() {
        return Runtime.getRuntime().totalMemory() / MB;
    }

    public static float getFreeMemory() {
        return Runtime.getRuntime().freeMemory() / MB;
    }
}
