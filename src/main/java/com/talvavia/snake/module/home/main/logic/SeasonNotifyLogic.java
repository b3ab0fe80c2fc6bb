package com.talvavia.snake.module.home.main.logic;

import android.text.TextUtils;

import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.module.network.api.RaceRequests;
import com.talvavia.snake.module.network.handler.request.ShareRangeHandler;

import java.util.Calendar;

/**
 * 赛季通知逻辑，每天最多弹出一次赛季通知
 */
public class SeasonNotifyLogic {
    /**
     * Stays null until initAccount runs; every reader checks for null before using it.
     */
    private static Account account;

    public static void initAccount(){
        account = new Account();
        // userId and token are filled in only when the range request succeeds; on error they stay
        // null, so shouldShowSeasonNotify returns false.
        RaceRequests.requestShareRange(new ShareRangeHandler.ShareRangeCallback() {
            @Override
            public void onError(String msg) {

            }

            @Override
            public void onRange(String userId, String token) {
                account.userId = userId;
                account.token = token;
            }
        });
    }

    /**
     * True only if the notice has not been recorded today and both userId and token are non-empty.
     */
    public static boolean shouldShowSeasonNotify() {
        return !isSeasonNotifyShownToday()
                && account != null
                && !TextUtils.isEmpty(account.userId)
                && !TextUtils.isEmpty(account.token);
    }

    public static String getToken(){
        return account == null ? null : account.token;
    }

    public static String getUserId(){
        return account == null ? null : account.userId;
    }

    public static void markSeasonNotifyShown(){
        recordSeasonNotifyShownToday();
    }

    /**
     * 当天赛季通知是否已经展示过
     */
    private static boolean isSeasonNotifyShownToday() {
        long now = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);
        int day = cal.get(Calendar.DAY_OF_YEAR);
        // The key holds only the day of the year; recording clears every other day's flag of the
        // past year, so last year's flag is gone once the notice is recorded on a later day.
        String key = String.format("season_notify_shown_%d", day);
        return SnakePrefs.getInstance().getBoolean(key, false);
    }

    /**
     * 记录当天赛季通知已经展示过
     */
    private static void recordSeasonNotifyShownToday(){
        long now = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);
        int day = cal.get(Calendar.DAY_OF_YEAR);
        String key = String.format("season_notify_shown_%d", day);
        SnakePrefs.getInstance().setBoolean(key, true);

        // 清理过时数据
        for (int i = 1; i < 365; i++) {
            // Each pass steps back one more day; Calendar carries the year back in early January.
            cal.add(Calendar.DAY_OF_YEAR, -1);
            String oldKey = String.format("season_notify_shown_%d", cal.get(Calendar.DAY_OF_YEAR));
            SnakePrefs.getInstance().removeKey(oldKey);
        }
    }

    private static class Account{
        public String userId;
        public String token;
    }
}
