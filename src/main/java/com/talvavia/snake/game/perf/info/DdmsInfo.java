package com.talvavia.snake.game.perf.info;

/**
 * Holds one sample of heap sizes, CPU times and a detailed memory breakdown, filled by
 * PerfMonitor.snapshot. toString prints them all plus a derived dalvikMemory, which is current
 * minus free: for example, 48 current and 12 free gives 36.
 */
public class DdmsInfo {
    public float maxMemory;
    public float freeMemory;
    public float currentMemory;
    public long systemCpuTime;
    public long appCpuTime;
    public MemoryDebugInfo memoryInfo = new MemoryDebugInfo();

    private float getDalvikMemory() {
        return currentMemory - freeMemory;
    }

    @Override
    public String toString() {
        return "DDMSInfo{" +
                "maxMemory=" + maxMemory +
                ", freeMemory=" + freeMemory +
                ", currentMemory=" + currentMemory +
                ", dalvikMemory=" + getDalvikMemory() +
                ", systemCpuTime=" + systemCpuTime +
                ", appCpuTime=" + appCpuTime +
                ", memoryInfo=" + memoryInfo.toString() +
                '}';
    }
}
