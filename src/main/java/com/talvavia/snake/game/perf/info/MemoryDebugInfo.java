/*
 * Converts an Android Debug.MemoryInfo into nine per-category memory sizes in megabytes. On API
 * level M and newer it reads named summary stats through getMemoryStat; on older versions it calls
 * the matching getSummary methods by reflection. Both paths divide the kilobyte figures by 1024,
 * and toString prints each value with an M suffix.
 */
package com.talvavia.snake.game.perf.info;

import android.os.Build;
import android.os.Debug;
import android.support.annotation.RequiresApi;

import com.talvavia.snake.lib.util.reflect.ReflectUtil;

public class MemoryDebugInfo {
    public float javaHeap;
    public float nativeHeap;
    public float code;
    public float stack;
    public float graphics;
    public float other;
    public float system;
    public float totalPss;
    public float totalSwap;

    private static float readReflectStat(Debug.MemoryInfo memoryInfo, String method) {
        Object r = ReflectUtil.invokeMethod(memoryInfo, Debug.MemoryInfo.class, method);
        
        // A null result becomes 0; a non-null result is unboxed as an Integer, so 5120 KB becomes
        // 5.0.
        return (r != null ? (int) r : 0) * 1f / 1024;
    }

    public static MemoryDebugInfo fromMemoryInfo(Debug.MemoryInfo memoryInfo) {
        MemoryDebugInfo debugInfo = new MemoryDebugInfo();
        // getMemoryStat only exists from API level M, so older devices fall back to reflection on
        // the getSummary methods.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            debugInfo.javaHeap = readMemoryStat(memoryInfo, "summary.java-heap");
            debugInfo.nativeHeap = readMemoryStat(memoryInfo, "summary.native-heap");
            debugInfo.code = readMemoryStat(memoryInfo, "summary.code");
            debugInfo.stack = readMemoryStat(memoryInfo, "summary.stack");
            debugInfo.graphics = readMemoryStat(memoryInfo, "summary.graphics");
            // The other field is filled from the private-other category.
            debugInfo.other = readMemoryStat(memoryInfo, "summary.private-other");
            debugInfo.system = readMemoryStat(memoryInfo, "summary.system");
            debugInfo.totalPss = readMemoryStat(memoryInfo, "summary.total-pss");
            debugInfo.totalSwap = readMemoryStat(memoryInfo, "summary.total-swap");
        } else {
            debugInfo.javaHeap = readReflectStat(memoryInfo, "getSummaryJavaHeap");
            debugInfo.nativeHeap = readReflectStat(memoryInfo, "getSummaryNativeHeap");
            debugInfo.code = readReflectStat(memoryInfo, "getSummaryCode");
            debugInfo.stack = readReflectStat(memoryInfo, "getSummaryStack");
            debugInfo.graphics = readReflectStat(memoryInfo, "getSummaryGraphics");
            debugInfo.other = readReflectStat(memoryInfo, "getSummaryPrivateOther");
            debugInfo.system = readReflectStat(memoryInfo, "getSummarySystem");
            debugInfo.totalPss = readReflectStat(memoryInfo, "getSummaryTotalPss");
            debugInfo.totalSwap = readReflectStat(memoryInfo, "getSummaryTotalSwap");
        }
        return debugInfo;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private static float readMemoryStat(Debug.MemoryInfo memoryInfo, String key) {
        String v = memoryInfo.getMemoryStat(key);
        // A missing or non-numeric value makes parseInt throw NumberFormatException, which reaches
        // the caller; for example, "20480" gives 20.0.
        return Integer.parseInt(v) * 1f / 1024;
    }

    @Override
    public String toString() {
        return "MemoryDebugInfo{" +
                "java_heap=" + javaHeap +
                "M, native_heap=" + nativeHeap +
                "M, code=" + code +
                "M, stack=" + stack +
                "M, graphics=" + graphics +
                "M, other=" + other +
                "M, system=" + system +
                "M, total_pss=" + totalPss +
                "M, total_swap=" + totalSwap +
                "M}";
    }
}
