/*
 * Tracks daily play time and game count for endless and limit modes in UserPrefs.
 * recordGameStartTime and recordGameEndTime store server-synced timestamps, and updateGameTime
 * turns them into a daily running total. incrementGameCount bumps a counter keyed by the date
 * string. updateGameTime uses that day's count to tell whether the stored total belongs to an
 * earlier day, so the reset works only if it runs before incrementGameCount for that game.
 */
package com.talvavia.snake.module.game.util;

import com.talvavia.snake.helper.analytics.ServerTimeSync;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.util.crypto.DateUtil;

public class EndlessLimitModeStats {

    /**
     * Same-day example: a game from 10:00 to 10:05 with a stored total of 20 minutes and a day
     * count of 3 gives 25 minutes. With a day count of 0, the old total is dropped and the result
     * is 5 minutes.
     */
    public static void updateGameTime() {
        long startTime = UserPrefs.getInstance().getLong("KEY_ENDLESS_AND_LIMIT_MODE_GAME_START_TIME", 0);
        long endTime = UserPrefs.getInstance().getLong("KEY_ENDLESS_AND_LIMIT_MODE_GAME_END_TIME", 0);
        //同一天
        if (DateUtil.formatDate(startTime).equals(DateUtil.formatDate(endTime))) {
            long gameTime = UserPrefs.getInstance().getLong("KEY_ENDLESS_AND_LIMIT_MODE_GAME_TIME", 0);
            // No game counted yet on the end's day: the stored total is an earlier day's.
            if (UserPrefs.getInstance().getInt("KEY_ENDLESS_AND_LIMIT_MODE_GAME_COUNT" + DateUtil.formatDate(endTime), 0) == 0) {
                gameTime = 0;
            }
            gameTime = gameTime + (endTime - startTime);
            UserPrefs.getInstance().putLong("KEY_ENDLESS_AND_LIMIT_MODE_GAME_TIME", gameTime);
        } else {
            long time = endTime - DateUtil.getTodayStartTime();
            UserPrefs.getInstance().putLong("KEY_ENDLESS_AND_LIMIT_MODE_GAME_TIME", time);
        }
    }

    /**
     * Each date string gives its own key, so every day has a separate counter that starts at 0.
     */
    public static void incrementGameCount() {
        String today = DateUtil.formatDate((ServerTimeSync.getTime()));
        int todayGameCount = UserPrefs.getInstance().getInt("KEY_ENDLESS_AND_LIMIT_MODE_GAME_COUNT" + today, 0);
        UserPrefs.getInstance().putInt("KEY_ENDLESS_AND_LIMIT_MODE_GAME_COUNT" + today, todayGameCount + 1);
    }

    /**
     * Both timestamps use ServerTimeSync, so day boundaries match the date that incrementGameCount
     * uses.
     */
    public static void recordGameStartTime() {
        UserPrefs.getInstance().putLong("KEY_ENDLESS_AND_LIMIT_MODE_GAME_START_TIME", ServerTimeSync.getTime());
    }

    public static void recordGameEndTime() {
        UserPrefs.getInstance().putLong("KEY_ENDLESS_AND_LIMIT_MODE_GAME_END_TIME", ServerTimeSync.getTime());
    }
}
