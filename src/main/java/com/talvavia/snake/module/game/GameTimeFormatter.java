package com.talvavia.snake.module.game;

import java.util.Locale;

/**
 * The offline game type (1 endless, 2 limit) chosen on Home, the saved limit countdown, and the
 * time texts of the game screens.
 */
public class GameTimeFormatter {

    private static int gameType = 1;
    private static int countdown = 301;

    public static void setGameType(int type) {
        gameType = type;
    }

    public static int getMode() {
        return gameType;
    }

    public static int getGameMode() {
        return gameType;
    }

    /**
     * 1 for the endless game, 2 for the timed one.
     */
    public static int getGameDurationLevel() {
        return gameType;
    }

    /**
     * Sets the countdown a new game screen starts from (seconds).
     */
    public static void setMode(int seconds) {
        countdown = seconds;
    }

    public static void saveCountdown(int seconds) {
        countdown = seconds;
    }

    public static int readCountdown() {
        return countdown;
    }

    /**
     * Seconds as "mm:ss"; a negative value shows as 00:00.
     */
    public static String format(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatSeconds(int seconds) {
        return format(seconds);
    }

    public static String formatTime(int seconds) {
        return format(seconds);
    }

    public static String formatDuration(int seconds) {
        return format(seconds);
    }

    /**
     * Seconds as "h:mm:ss" once an hour is reached, else "mm:ss".
     */
    public static String formatGameTime(int seconds) {
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return format(seconds);
    }
}
