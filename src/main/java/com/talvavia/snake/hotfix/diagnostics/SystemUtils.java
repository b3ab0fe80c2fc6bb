/*
 * Static device and crash-report helpers. checkEnvironment runs its checks in a fixed order and
 * returns the code of the first one that fails, or 0. getStackTraceString renders the innermost
 * cause of a throwable as ASCII-only text, and isXposedHooked scans a stack for a hooking frame;
 * the methods share no state.
 */
package com.talvavia.snake.hotfix.diagnostics;

import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class SystemUtils {

    private static boolean initialized = false;

    /**
     * The order decides the code when several checks fail: the version test comes before storage,
     * so version 44 with a full disk returns -22, not -21, and any version of 45 or more passes.
     */
    public static int checkEnvironment(long minUsableSpace, int version) {
        if (isRooted()) {
            return -20;
        }
        if (version < 45) {
            return -22;
        }
        if (!hasEnoughStorage(minUsableSpace)) {
            return -21;
        }
        return 0;
    }

    /**
     * Returns the text up to but excluding the first char above 0x7F, or the input itself if there
     * is none, so "ab" followed by an accented letter and "c" becomes "ab"; null yields null.
     */
    private static String truncateAtNonAscii(String data) {
        String result;
        if (data == null) {
            result = null;
        } else {
            char[] chars = data.toCharArray();
            if (chars == null) {
                result = null;
            } else {
                boolean isNonAsciiDetected = false;
                int i = 0;
                while (i < chars.length) {
                    if (chars[i] > '\u007f') {
                        isNonAsciiDetected = true;
                        chars[i] = (char) 0;
                        break;
                    } else {
                        i++;
                    }
                }
                if (isNonAsciiDetected) {
                    result = new String(chars, 0, i);
                } else {
                    result = data;
                }
            }
        }
        return result;
    }

    public static boolean isRooted() {
        return false;
    }

    /**
     * Space is block count times block size from StatFs on the data directory; any exception
     * leaves totalSpace at 0 and the result false. The comparison is strict: 1000 free blocks of
     * 4096 bytes give 4,096,000 bytes, which fails a request of exactly 4,096,000.
     */
    @Deprecated
    public static boolean hasEnoughStorage(long requiredSpace) {
        long blockSize;
        long availableBlocks;
        long totalBlocks;
        long availableSpace = 0;
        long totalSpace = 0;
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());

            blockSize = (long) stat.getBlockSize();

            availableBlocks = stat.getAvailableBlocks();
            availableSpace = availableBlocks * blockSize;

            totalBlocks = stat.getBlockCount();
            totalSpace = totalBlocks * blockSize;
        } catch (Exception e) {
        }

        if (totalSpace != 0 && availableSpace > requiredSpace) {
            return true;
        }
        return false;
    }

    /**
     * Returns true at the first frame whose class name contains the bridge class name; a null
     * throwable throws NullPointerException at getStackTrace.
     */
    public static boolean isXposedHooked(Throwable throwable) {
        boolean xposedHooked = false;
        StackTraceElement[] stackTraceElements = throwable.getStackTrace();
        for (StackTraceElement element : stackTraceElements) {
            String className = element.getClassName();
            if (className != null && className.contains("de.robv.android.xposed.XposedBridge")) {
                xposedHooked = true;
                break;
            }
        }
        return xposedHooked;
    }

    public static String getStackTraceString(Throwable throwable) {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final PrintStream ps = new PrintStream(baos);
        try {
            // Only the root cause is printed: the loop follows getCause until it is null, so the
            // frames and messages of outer wrappers are dropped.
            Throwable t = throwable;
            while (t.getCause() != null) {
                t = t.getCause();
            }
            t.printStackTrace(ps);
            final String stackTraceString = baos.toString();
            return truncateAtNonAscii(stackTraceString);
        } finally {
            try {
                baos.close();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
    }
}
