/*
 * Samples frame cost on a background pool and, when a frame drops well below the running peak,
 * captures CPU and memory figures and sends them as a GamePerf analytics event. recordFrame does
 * nothing unless OnlineBetaManager enables monitoring; each call queues a task that updates two
 * static counters shared by all queued tasks. reset puts both counters back to their starting
 * values.
 */
package com.talvavia.snake.game.perf;

import com.talvavia.snake.game.perf.info.DdmsInfo;
import com.talvavia.snake.game.perf.info.MemoryDebugInfo;
import com.talvavia.snake.game.perf.info.TargetInfo;
import com.talvavia.snake.helper.analytics.event.EventLogger;
import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.lib.util.screen.CpuStats;
import com.talvavia.snake.lib.util.screen.MemoryStats;
import com.talvavia.snake.lib.util.thread.NormalThreadPool;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;

/**
 * 性能监控
 */
public class PerfMonitor {
    /**
     * Running maximum of frame cost, truncated to int; 50 is the starting floor.
     */
    private static int peakCost = 50;
    private static int sampleCount;

    public static TargetInfo snapshot(float cost) {
        TargetInfo targetInfo = new TargetInfo();
        // frameCount holds the cost passed in, not a count of frames.
        targetInfo.frameCount = cost;
        DdmsInfo ddmsInfo = targetInfo.ddmsInfo;
        ddmsInfo.systemCpuTime = CpuStats.getSystemCpuTime();
        ddmsInfo.appCpuTime = CpuStats.getAppCpuTime();
        ddmsInfo.memoryInfo = MemoryDebugInfo.fromMemoryInfo(MemoryStats.getMemoryInfo());
        ddmsInfo.maxMemory = MemoryStats.getMaxMemory();
        ddmsInfo.currentMemory = MemoryStats.getCurrentMemory();
        ddmsInfo.freeMemory = MemoryStats.getFreeMemory();
        return targetInfo;
    }

    public static void reset() {
        peakCost = 50;
        sampleCount = 0;
    }

    public static void recordFrame(final float cost, final int gameMode) {
        if (OnlineBetaManager.isPerfMonitorEnabled()) {
            NormalThreadPool.getInstance().execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Example: with peak 50, a cost of 62.7 raises the peak to 62, and
                                // a later cost of 40 is below 62 - 15 = 47.
                                peakCost = (int) Math.max(peakCost, cost);
                                sampleCount++;
                                // Two conditions must hold: the cost is more than 15 under the
                                // peak, and at least ten frames have been sampled since the last
                                // report.
                                if (cost < peakCost - 15 && sampleCount >= 10) {
                                    // Clearing the count here means at least ten frames pass
                                    // between reports.
                                    sampleCount = 0;
                                    TargetInfo targetInfo = snapshot(cost);
                                    GlLog.log(targetInfo.toString());

                                    new EventLogger.EventBuilder()
                                            .setEventName("GamePerf")
                                            .addParam("GameMode", String.valueOf(gameMode))
                                            .addParam("extra_info", targetInfo.toString())
                                            .send();
                                }
                            } catch (Throwable t) {
                                // Any failure from snapshot, logging or event sending is reported
                                // here, so it does not escape the pool task.
                                ErrorReporter.report(t);
                            }
                        }
                    }
            );
        }
    }
}
