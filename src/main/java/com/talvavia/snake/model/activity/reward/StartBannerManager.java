/*
 * Loads the start-screen banner model once per manager instance and limits how often each banner
 * is shown. On the first successful loadBanners the model is cached, an analytics event is logged
 * when the first icon banner links to a charge host, banner links trigger refreshes in the piece,
 * lottery and race managers, and a BannerEvent is posted. markBannerShown saves a server-time day
 * key per banner in UserPrefs, and shouldShowBanner compares today with that key according to the
 * banner's show_limitation. reset drops the instance so the next one fetches again.
 */
package com.talvavia.snake.model.activity.reward;

import android.content.Context;
import android.text.TextUtils;

import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.helper.analytics.ServerTimeSync;
import com.talvavia.snake.helper.jump.JumpHelper;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.entity.activity.startBanner.StartBanner;
import com.talvavia.snake.model.entity.activity.startBanner.StartBannerModel;
import com.talvavia.snake.model.event.banner.BannerEvent;
import com.talvavia.snake.model.champion.manager.ChampionRaceManager;
import com.talvavia.snake.module.lottery.LotteryManager;
import com.talvavia.snake.module.network.api.ActivityApi;
import com.talvavia.snake.module.network.api.BaseHandler.ResultCallback;
import com.talvavia.snake.online.net.tcp.PidCallbackManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;

/**
 *
 * 启动管理员：针对启动的广告业务
 *
 */

public class StartBannerManager
{
    private static StartBannerManager instance;

    /**
     * 上一次请求的结果
     */
    private StartBannerModel bannerModel;

    private StartBannerManager()
    {
    }

    public static StartBannerManager getInstance()
    {
        if (instance == null)
        {
            synchronized (StartBannerManager.class)
            {
                if (instance == null)
                {
                    instance = new StartBannerManager();
                }
            }
        }

        return instance;
    }

    public static void reset()
    {
        // Callers holding the old instance keep it; the next getInstance builds a new one with no
        // cached model, so loadBanners fetches again.
        instance = null;
    }

    /**
     * Uses server time, not device time, and produces "year_week_dayOfYear", such as "Y_10_65" for
     * week 10, day 65 of year Y; shouldShowBanner splits it on underscores.
     */
    private String buildDayKey()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ServerTimeSync.currentServerTimeMillis());
        int y = calendar.get(Calendar.YEAR);
        int w = calendar.get(Calendar.WEEK_OF_YEAR);
        int d = calendar.get(Calendar.DAY_OF_YEAR);
        return String.format("%s_%s_%s", y, w, d);
    }

    /**
     * WEEK_OF_YEAR can belong to a neighbouring year: week 1 on day 363 gives year+1, and week 52
     * or 53 on day 2 gives year-1.
     */
    private static int weekBasedYear(int year, int week, int dayOfYear)
    {
        if (week == 1 && dayOfYear > 7)
        {
            return year + 1;
        }
        if (week >= 52 && dayOfYear <= 7)
        {
            return year - 1;
        }
        return year;
    }

    /**
     * 从网络获取启动数据
     */
    public void loadBanners(final Context context, final ResultCallback<StartBannerModel> callback)
    {
        // Only a successful response is cached; calls made before it arrives each start their own
        // request.
        if (bannerModel == null)
        {
            ActivityApi.fetchStartBanner(new ResultCallback<StartBannerModel>()
            {
                @Override
                public void onSuccess(StartBannerModel response, String string)
                {
                    // Stored before the follow-up steps because getFirstIconBanner and
                    // handleBannerJumps read bannerModel; set later, they would see empty lists.
                    bannerModel = response;

                    StartBanner icon = getFirstIconBanner();
                    if(icon != null && !TextUtils.isEmpty(JumpHelper.getChargeHost(icon.btnLink))) {
                        Analytics.trackEvent(context, "pack_icon");
                    }

                    handleBannerJumps();
                    EventBus.getDefault().post(new BannerEvent());
                    if (callback != null)
                    {
                        // Both success paths pass a null message.
                        callback.onSuccess(response, null);
                    }
                }

                @Override
                public void onError(String message)
                {
                    // bannerModel stays null, so the next call retries.
                    ToastUtil.show(message);
                    if (callback != null)
                    {
                        callback.onError(message);
                    }
                }
            });
        } else if (callback != null)
        { // 如果之前获取过启动数据，就直接拿缓存给业务使用
            callback.onSuccess(bannerModel, null);
        }
    }

    public boolean shouldShowBanner(StartBanner banner)
    {
        // Defaults to showing: no saved value, a value without three parts, or an unknown
        // limitation all leave it true.
        boolean result = true;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ServerTimeSync.currentServerTimeMillis());
        int y = calendar.get(Calendar.YEAR);
        int w = calendar.get(Calendar.WEEK_OF_YEAR);
        int d = calendar.get(Calendar.DAY_OF_YEAR);

        int sy, sw, sd;
        String key = buildBannerKey(banner);

        UserPrefs preferences = UserPrefs.getInstance();
        String saved = preferences.getString(key);

        if (!TextUtils.isEmpty(saved))
        {
            String[] splits = saved.split("_");

            if (splits.length == 3)
            {
                // A part that is not a number throws NumberFormatException here.
                sy = Integer.parseInt(splits[0]);
                sw = Integer.parseInt(splits[1]);
                sd = Integer.parseInt(splits[2]);
                switch (banner.show_limitation)
                {
                    case 1:
                        // Limitation 1: any saved record hides the banner for good.
                        result = false;
                        break;
                    case 2:
                        // Limitation 2 is once per day: saved "Y_10_65" with today being day 66 of
                        // year Y gives true.
                        result = y != sy || d != sd;
                        break;
                    case 3:
                        // Limitation 3 shows once per week number, compared with the year the
                        // week belongs to.
                        result = weekBasedYear(y, w, d) != weekBasedYear(sy, sw, sd) || w != sw;
                        // Example: saved day 364 in week 1 of year Y and now day 3 in week 1 of
                        // year Y+1 both map to year Y+1 and week 1, so the banner stays hidden.
                        break;
                    default:
                        break;
                }
            }
        }

        return result;
    }

    public StartBanner getFirstIconBanner()
    {
        int count = getIconList().size();
        // Null when there are no icons.
        return count > 0 ? getIconList().get(0) : null;
    }

    public void markBannerShown(StartBanner banner)
    {
        // Overwrites the earlier record, so limitations 2 and 3 count from the latest showing.
        String today = buildDayKey();
        String key = buildBannerKey(banner);

        UserPrefs preferences = UserPrefs.getInstance();
        preferences.putString(key, today);
    }

    public String buildBannerKey(StartBanner banner)
    {
        // Banner 12 with limitation 2 gives "12limit_type2", so changing a banner's limitation
        // starts a fresh record.
        return banner.banner_Id + "limit_type" + banner.show_limitation;
    }

    public ArrayList<StartBanner> getIconList() {
        // Returns the model's own list cast to ArrayList, or a new empty list.
        return bannerModel != null && bannerModel.iconList != null && bannerModel.iconList.size() > 0 ? (ArrayList<StartBanner>) bannerModel.iconList : new ArrayList<StartBanner>();
    }

    public ArrayList<StartBanner> getHomePageList() {
        return bannerModel != null && bannerModel.homePageList != null ? (ArrayList<StartBanner>) bannerModel.homePageList : new ArrayList<StartBanner>();
    }

    public void handleBannerJumps() {

        // Each banner triggers at most one refresh, tested in the order piece, lottery, race.
        for (StartBanner banner : getAllBanners()) {
            if (JumpHelper.isPieceActivityUrl(banner.btnLink)) {
                HomePieceManager.getInstance().reload();
            } else if (JumpHelper.isLotteryActivityUrl(banner.btnLink)) {
                LotteryManager.getInstance().refreshState();
            } else if (JumpHelper.isRaceActivityUrl(banner.btnLink)) {
                ChampionRaceManager.getInstance().requestRaceState((PidCallbackManager.Callback) null);
            }
        }

        // Any race banner causes a second race-state request after the loop.
        if (hasRaceBanner()) {
            ChampionRaceManager.getInstance().requestRaceState((PidCallbackManager.Callback) null);
        }
    }

    public boolean hasRecallBanner(){
        for (StartBanner banner : getAllBanners()) {
            if (banner != null && JumpHelper.isRecallActivityUrl(banner.btnLink)) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<StartBanner> getAllBanners(){
        // Builds a new list on each call: home-page banners first, then icons.
        ArrayList<StartBanner> banners = new ArrayList<>();
        banners.addAll(getHomePageList());
        banners.addAll(getIconList());
        return banners;
    }

    public boolean hasRaceBanner(){
        for (StartBanner banner : getAllBanners()) {
            if (banner != null && JumpHelper.isRaceActivityUrl(banner.btnLink)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasPieceBanner(){
        for (StartBanner banner : getAllBanners()) {
            if (JumpHelper.isPieceActivityUrl(banner.btnLink)) {
                return true;
            }
        }
        return false;
    }
}
