/*
 * Holds one shared ad configuration, answers ad questions from it, and reports ad events to the
 * server. The constructor fills the config from cached JSON through loadConfig. loadAd later
 * replaces it with a fresh server response for the current platform, so each getter returns a
 * fixed default until one of those has produced a config. Passed to AdManager.init as the
 * AdShowListener, it turns ready, failed and click callbacks into server requests. A per-day
 * excessive-ad counter lives in SnakePrefs and resets whenever the stored day's formatted date
 * differs from today's.
 */
package com.talvavia.snake.module.ad;

import android.text.TextUtils;

import com.talvavia.adbase.AdRegistry.AdType;
import com.talvavia.ad.listener.AdShowListener;
import com.talvavia.ad.util.AdLog;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.helper.aspect.ClickAudio;
import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.lib.util.crypto.DateUtil;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.model.logic.CachedJsonModel;
import com.talvavia.snake.model.entity.ad.AdConfig;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.module.network.api.ad.AdConfigCallback;
import com.talvavia.snake.module.network.api.AdRequests;

import java.util.ArrayList;

public class AdManager2 extends CachedJsonModel implements AdShowListener {

    /**
     * Created on the first getInstance call, which also runs loadConfig; later calls return the
     * same object.
     */
    private static AdManager2 instance;

    /**
     * Null until a cached or fetched config has been parsed; the getters check it and fall back to
     * defaults.
     */
    AdConfig config;

    private String defaultPlatform = "gdt";
    /**
     * Platform name sent with every loadAd request; it starts as defaultPlatform, and nothing in
     * this class reassigns it.
     */
    private String currentPlatform = defaultPlatform;

    public static AdManager2 getInstance() {
        if (instance == null) {
            instance = new AdManager2();
        }
        return instance;
    }

    private AdManager2() {
        loadConfig();
    }

    /**
     * On success the fresh config replaces the field before the listener is called on the main
     * thread. On failure the listener still gets the previously held config with an empty JSON
     * string, but only if one exists; otherwise it is not called.
     */
    public void loadAd(final AdConfigCallback.AdConfigListener listener) {
        AdRequests.requestAdByPlatform(currentPlatform, new AdConfigCallback.AdConfigListener() {
            @Override
            public void onSuccess(AdConfig config, String jsonString) {
                // Hands the raw response to the inherited cache method before the field is
                // replaced.
                isCacheSaved(jsonString);
                AdManager2.this.config = config;
                // Posted so the listener runs on the main thread; it reads the field when it runs
                // rather than the callback parameter.
                MainThreadExecutor.post(() -> {
                    if (listener != null) {
                        listener.onSuccess(AdManager2.this.config, jsonString);
                    }
                });
            }

            @Override
            public void onFailure(String error) {
                // Here config is the manager's field, so a failure before any config exists
                // reports nothing to the listener.
                if (listener != null && config != null) {
                    MainThreadExecutor.post(() -> listener.onSuccess(AdManager2.this.config, ""));
                }
            }
        });
    }

    public int getDelay() {
        return config == null ? 700 : config.delay_load;
    }

    public boolean isAdBefore() {
        return config == null ? false : config.isAdBefore();
    }

    public ArrayList<AppleInfo> getFreeAdAppleInfos() {
        if (config == null || config.freeAdAppleInfos == null) {
            return new ArrayList<>();
        }
        return config.freeAdAppleInfos;
    }

    //总开关是否开启
    public boolean isMainSwitchOpen() {
        return config == null ? false : config.isMainSwtichOpen();
    }

    /**
     * A switch counts as on only if the main switch is open and switchSetting holds the id with
     * its own switch open; an id missing from switchSetting gives false.
     */
    public boolean isSwitchOn(int switchId) {
        if (!isMainSwitchOpen())
            return false;

        boolean isOpen = false;
        // config is non-null here, because isMainSwitchOpen returns true only for a non-null
        // config.
        if (config.switchSetting.indexOfKey(switchId) >= 0) {
            isOpen = config.switchSetting.get(switchId).isSwitchOpen();
        }
        return isOpen;
    }

    public void init() {
        AdManager.init(SkApplication.getInstance(), this);
    }

    public void reportAction(int ad_id, AdReportFormatter.AdAction action) {
        AdRequests.reportVideo(ad_id, action, null);
    }

    @Override
    public String getCacheKey() {
        return "ad_config.a";
    }



    /**
     * CUSTOM ads report through requestAdByType with 1, and every other type through
     * requestAdWithTimes with 1 and a count of 1; onAdFailed and onClick follow the same split
     * with 2 and 3.
     */
    @Override
    public void onAdReady(AdType adType, String platform) {
        if (adType == AdType.CUSTOM) {
            AdLog.logTable("原生上报", "请求平台" + platform);
            AdRequests.requestAdByType(platform, 1, null);
        } else {
            AdLog.logTable("插屏上报", "请求平台： " + platform);
            AdRequests.requestAdWithTimes(platform, 1, 1, null);
        }
    }

    @Override
    public void onAdFailed(AdType adType, String platform) {
        if (adType == AdType.CUSTOM) {
            AdLog.logTable("原生上报", "显示平台" + platform);
            AdRequests.requestAdByType(platform, 2, null);
        } else {
            AdLog.logTable("插屏上报", "显示平台：" + platform);
            AdRequests.requestAdWithTimes(platform, 2, 1, null);
        }
    }

    @ClickAudio
    @Override
    public void onClick(AdType adType, String platform) {
        if (adType == AdType.CUSTOM) {
            AdLog.logTable("原生上报", "点击平台" + platform);
            AdRequests.requestAdByType(platform, 3, null);
        } else {
            AdLog.logTable("插屏上报", "点击平台" + platform);
            AdRequests.requestAdWithTimes(platform, 3, 1, null);
        }
    }

    public int getTimes() {
        return config == null ? 7 : config.times;
    }

    public int getExcessiveAdCount() {
        return config == null ? 5 : config.excessive_ad_count;
    }

    //存储当日第几次弹放广告
    public int getTodayExcessiveCount() {
        // Returns today's stored count, or returns 0 after resetting the count and stamping the
        // current time when the stored date differs. A missing timestamp defaults to 0L, whose
        // formatted date is not today, so a first call resets.
        int count = 0;
        long storedDay = SnakePrefs.getInstance().getLong("custom_day", 0L);
        long nowDay = System.currentTimeMillis();
        String storedDate = DateUtil.formatDate(storedDay);
        String nowDate = DateUtil.formatDate(nowDay);
        if(TextUtils.equals(storedDate, nowDate)){
            count = SnakePrefs.getInstance().getInt("excessive_ad_count", 0);
        }else{
            SnakePrefs.getInstance().setInt("excessive_ad_count", 0);
            SnakePrefs.getInstance().setLong("custom_day", Long.valueOf(nowDay));
        }
        return count;
    }

    //增加当日显示次数
    public void incrementExcessiveAdCount(){
        // Reading through getTodayExcessiveCount resets on a new day first: a stored 3 from
        // yesterday becomes 1, not 4.
        int todayCount = getTodayExcessiveCount();
        SnakePrefs.getInstance().setInt("excessive_ad_count", todayCount + 1);
    }

    public void loadConfig() {
        // Without cached JSON the field keeps its value, which is null on first construction.
        if (getJsonObject() != null) {
            this.config = AdConfigCallback.parseConfig(getJsonObject());
        }
    }
}
