/*
 * Decides whether the splash ad may show by combining the server's SplashInfo with a per-day show
 * count kept in SnakePrefs. requestSplash fetches the info and hands the decision to the callback,
 * and incrementSplashCount records a show. Both read the count through getTodayShowCount, which
 * resets it when the stored day's date is not today.
 */
package com.talvavia.snake.module.ad;

import android.text.TextUtils;

import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.lib.util.crypto.DateUtil;
import com.talvavia.snake.model.entity.ad.SplashInfo;
import com.talvavia.snake.module.network.ServerApi;
import com.talvavia.snake.module.network.api.BaseHandler;

/**
 * 开屏广告帮助类
 */
public class SplashAdHelper {

    public interface SplashCallback {
        void onResult(boolean canShowSplash, SplashInfo splashInfo);
    }

    public static void requestSplash(final SplashCallback callback) {
        ServerApi.fetchSplashInfo(new BaseHandler.ResultCallback<SplashInfo>() {
            @Override
            public void onSuccess(SplashInfo splashInfo, String attach) {
                // Allowed only when the ad is open and today's count is strictly below ad_limit:
                // with ad_limit 3, counts 0 to 2 allow it and 3 refuses.
                boolean canShow = splashInfo.isAdOpen() && getTodayShowCount() < splashInfo.ad_limit;

                if (callback != null) {
                    callback.onResult(canShow, splashInfo);
                }
            }

            @Override
            public void onError(String error) {
                if (callback != null) {
                    // Passes a fresh SplashInfo rather than null, so the callback always receives
                    // an object.
                    callback.onResult(false, new SplashInfo());
                }
            }
        });
    }

    public static int getTodayShowCount() {
        int count = 0;
        // The default 0L formats to a date other than today, so first use resets the count and
        // stores the current time.
        long storedDay = SnakePrefs.getInstance().getLong("splash_day", 0L);
        long nowDay = System.currentTimeMillis();
        String storedDate = DateUtil.formatDate(storedDay);
        String nowDate = DateUtil.formatDate(nowDay);
        if(TextUtils.equals(storedDate, nowDate)){
            count = SnakePrefs.getInstance().getInt("splash_count", 0);
        }else{
            SnakePrefs.getInstance().setInt("splash_count", 0);
            SnakePrefs.getInstance().setLong("splash_day", Long.valueOf(nowDay));
        }

        return count;
    }

    //展示过开屏广告，增加显示次数
    public static void incrementSplashCount(){
        // Going through getTodayShowCount makes the first show of a new day store 1, not
        // yesterday's count plus one.
        int todayCount = getTodayShowCount();
        SnakePrefs.getInstance().setInt("splash_count", todayCount + 1);
    }
}
