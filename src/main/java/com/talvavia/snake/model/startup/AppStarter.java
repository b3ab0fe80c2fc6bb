/*
 * Orchestrates app startup. startWithConfig opens the per-user store, starts several manager
 * fetches on the calling thread, builds three singletons on NormalThreadPool, then posts back to
 * the main thread for the refreshes and finally runs the caller's callback. initAppServices
 * schedules the order prefetch on the RxJava io scheduler and starts skin, gift and wedding
 * preloads inline. It then posts sub-config loading to the main thread and resource preloading to
 * the thread pool.
 */
package com.talvavia.snake.model.startup;

import android.content.Context;
import android.util.Log;

import com.talvavia.snake.app.config.game.GrassConfig;
import com.talvavia.snake.app.config.game.TeamSuitConfig;
import com.talvavia.snake.app.config.skin.SkinCacheUtil;
import com.talvavia.snake.game.source.config.GameSkinManager;
import com.talvavia.snake.helper.push.PushManager;
import com.talvavia.snake.lib.db.baseStore.DBModule;
import com.talvavia.snake.lib.db.baseStore.SKStore;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.lib.util.thread.NormalThreadPool;
import com.talvavia.snake.model.article.store.OwnedSkinStore;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.store.SubConfig;
import com.talvavia.snake.model.goods.FirstChargeRewardManager;
import com.talvavia.snake.model.gift.GiftResourceManager;
import com.talvavia.snake.model.session.AppActiveManager;
import com.talvavia.snake.model.social.CharmRankManager;
import com.talvavia.snake.model.social.MarryManager;
import com.talvavia.snake.model.social.ShareInfoManager;
import com.talvavia.snake.model.clan.cache.ClanCache;
import com.talvavia.snake.model.clan.cache.ClanCacheManager;
import com.talvavia.snake.model.wedding.WeddingResourceLoader;
import com.talvavia.snake.module.eatclub.EatClubManager;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;

/**
 * App 启动初始化编排器。
 */
public class AppStarter {

    /**
     * 配置拉取完成后的初始化，后台构造单例后切回主线程刷新数据，最后调用回调。
     *
     * @param afterConfigFetched 初始化完成后回调
     */
    public static void startWithConfig(Context context, Runnable afterConfigFetched) {
        // 登录后打开该用户的本地数据库（按 uid 分库）
        SKStore.init(new DBModule());
        EatClubManager.getInstance().setListener(null);
        AppActiveManager.getInstance().recordActive(false);
        FirstChargeRewardManager.getInstance().fetchRewards();
        OnlineBetaManager.getInstance().fetchMaxScore();
        MarryManager.getInstance().refreshMarryLists();
        PushManager.markUserReady();
        // The three singletons are built on a pool thread; work that uses them is posted back to
        // the main thread only after they exist.
        NormalThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 触发单例创建
                OnlineBetaManager.getInstance();
                ShareInfoManager.getInstance();
                // init runs on the pool thread before the post below, so it always precedes the
                // clearData call on the main thread.
                ClanCacheManager.init();

                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        OnlineBetaManager.getInstance().fetchBetaInfo();

                        ShareInfoManager.getInstance().loadShareInfo(null);

                        ClanCache.getInstance().refreshCurrentClan();
                        ClanCacheManager.clearData();

                        CharmRankManager.getInstance().refreshFame(null);
                        // Runs on the main thread, after every refresh call above has been issued.
                        afterConfigFetched.run();
                        Log.e("999","-------->StartActivity jump by config end");
                    }
                });

            }
        });
    }

    /**
     * 判断有无缓存
     */
    public static boolean hasCachedItems() {
        // True when the loaded owned-skin list has at least one entry.
        return OwnedSkinStore.reorderByIds().ensureLoaded().size() > 0;
    }

    /**
     * 初始化全局服务。
     */
    public static void initAppServices() {
        // The prefetch itself posts its network request to the main thread, and only if the user
        // config holds a URL.
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> prefetchZhiOrder());
        // 皮肤管理初始化
        GameSkinManager.getInstance().init();
        // 礼物资源预加载
        GiftResourceManager.getInstance().preloadAllGifts();
        // 结婚音乐/模板预加载
        WeddingResourceLoader.startMusicPreload();
        WeddingResourceLoader.startTemplatePreload();

        // flushCaches and preloadResources run on different threads, so their relative order is
        // not fixed.
        MainThreadExecutor.post(() -> flushCaches());
        NormalThreadPool.getInstance().execute(() -> preloadResources());
    }

    /**
     * 预加载资源
     */
    static void preloadResources() {
        SkinCacheUtil.preloadAfterSkinConfigSuccess();
        // Dereferences ConfigManager's config and olGameConfig directly, so both must be set by
        // the time the pool runs this.
        SkinCacheUtil.loadSingleImage(ConfigManager.getInstance().config.olGameConfig.fly_food_url);
        GrassConfig.prevLoadGrassRes();
        TeamSuitConfig.prevLoadRes();

    }

    /**
     * 加载缓存相关信息
     */
    static void flushCaches() {
        SubConfig.getInstance().loadSubConfig();
    }

    static void prefetchZhiOrder() {
        ZhiOrderManager.prefetchOrder();
    }

}
