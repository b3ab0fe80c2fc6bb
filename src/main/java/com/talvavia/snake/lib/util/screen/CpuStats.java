package com.talvavia.snake.lib.util.screen;

import android.os.Process;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * CPU time: the app's own (milliseconds) and the whole system's (clock ticks from /proc/stat).
 */
public class CpuStats {

    public static long getAppCpuTime() {
        return Process.getElapsedCpuTime();
    }

    /** The sum of the CPU times of the system, 0 when /proc/stat can't be read. */
    public static long getSystemCpuTime() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/stat"));
            String line = reader.readLine();
            if (line == null || !line.startsWith("cpu")) {
                return 0;
            }
            long total = 0;
            String[] parts = line.trim().split("\\s+");
            for (int i = 1; i < parts.length; i++) {
                total += Long.parseLong(parts[i]);
            }
            return total;
        } catch (IOException | NumberFormatException e) {
            return 0;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }
}
