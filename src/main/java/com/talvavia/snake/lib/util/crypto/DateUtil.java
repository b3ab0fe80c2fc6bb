package com.talvavia.snake.lib.util.crypto;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration texts. Points in time are in milliseconds; durations in seconds.
 */
public class DateUtil {
    /** How far before a time it already counts as reached. */
    public static long toleranceMillis = 1000L;

    private static final String[] WEEKDAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** e.g. 2026-12-14 */
    public static String formatDate(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    /** e.g. 2026.12.14 */
    public static String formatDotDate(long millis) {
        return format("yyyy.MM.dd", millis);
    }

    /** e.g. 12月14日 */
    public static String formatMonthDay(long millis) {
        return format("MM月dd日", millis);
    }

    /** e.g. 12/14 */
    public static String formatMonthDayShort(long millis) {
        return format("MM/dd", millis);
    }

    /** e.g. 12月14日 20:30 */
    public static String formatMonthDayTime(long millis) {
        return format("MM月dd日 HH:mm", millis);
    }

    /** e.g. 12-14 20:30 */
    public static String formatMonthDayHourMinute(long millis) {
        return format("MM-dd HH:mm", millis);
    }

    /** e.g. 12/14 20:30 */
    public static String formatDateTimeShort(long millis) {
        return format("MM/dd HH:mm", millis);
    }

    /** e.g. 2026年12月14日 20:30 */
    public static String formatDateTime(long millis) {
        return format("yyyy年MM月dd日 HH:mm", millis);
    }

    /** e.g. 20:30 */
    public static String formatHourMinute(long millis) {
        return format("HH:mm", millis);
    }

    /** Seconds as mm:ss, e.g. 125 gives 02:05. */
    public static String formatMinuteSecond(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Seconds as HH:mm:ss, e.g. 3725 gives 01:02:05. */
    public static String formatDuration(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** Seconds in the largest whole unit: days, else hours, else minutes (at least 1). */
    public static String formatDurationRough(long seconds) {
        if (seconds >= 86400) {
            return seconds / 86400 + "天";
        }
        if (seconds >= 3600) {
            return seconds / 3600 + "小时";
        }
        return Math.max(1, seconds / 60) + "分钟";
    }

    /** Seconds elapsed as a text of how long ago. */
    public static String formatApproxDuration(long seconds) {
        if (seconds < 60) {
            return "刚刚";
        }
        if (seconds < 3600) {
            return seconds / 60 + "分钟前";
        }
        if (seconds < 86400) {
            return seconds / 3600 + "小时前";
        }
        return seconds / 86400 + "天前";
    }

    /** Whether the time a has reached b, allowing {@link #toleranceMillis}. */
    public static boolean isWithinTolerance(long a, long b) {
        return a + toleranceMillis >= b;
    }

    private static long dayStart(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static long getTodayStartTime() {
        return dayStart(System.currentTimeMillis());
    }

    /** Monday 00:00 of this week, in seconds. */
    public static long getWeekStartSeconds() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getTodayStartTime());
        int daysFromMonday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DAY_OF_MONTH, -daysFromMonday);
        return c.getTimeInMillis() / 1000L;
    }

    public static boolean isToday(long millis) {
        return dayStart(millis) == getTodayStartTime();
    }

    public static boolean isYesterday(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getTodayStartTime());
        c.add(Calendar.DAY_OF_MONTH, -1);
        return dayStart(millis) == c.getTimeInMillis();
    }

    /** "今天", "昨天", "N天前" of a time, seen from now (both in milliseconds). */
    public static String getRelativeDayDesc(long millis, long nowMillis) {
        long days = (dayStart(nowMillis) - dayStart(millis)) / 86400000L;
        if (days <= 0) {
            return "今天";
        }
        if (days == 1) {
            return "昨天";
        }
        return days + "天前";
    }

    /** Name of a weekday numbered 1 (Monday) to 7 (Sunday). */
    public static String getWeekdayName(int dayInWeek) {
        if (dayInWeek < 1 || dayInWeek > 7) {
            return "";
        }
        return WEEKDAYS[dayInWeek - 1];
    }
}
