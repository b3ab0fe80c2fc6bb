/*
 * Clears per-account state across many managers and caches with one call, and clears ownership
 * data in the item stores with another. resetAll mixes static resets, which drop or rebuild
 * singletons, with reset calls on the current instances. releaseAll runs reorderByIds followed by
 * clearBelongInfos on each of ten stores.
 */
package com.talvavia.snake.model.logic;

import com.talvavia.snake.model.activity.reward.ActivityEventManager;
import com.talvavia.snake.model.activity.reward.HomePieceManager;
import com.talvavia.snake.model.activity.reward.ReCallManager;
import com.talvavia.snake.model.activity.reward.StartBannerManager;
import com.talvavia.snake.model.champion.manager.ChampionRaceManager;
import com.talvavia.snake.model.chat.cache.ConversationManager;
import com.talvavia.snake.model.social.concern.ConcernManager;
import com.talvavia.snake.model.social.concern.FansManager;
import com.talvavia.snake.model.cache.user.FriendRankCache;
import com.talvavia.snake.model.cache.user.LifeWorldRankCache;
import com.talvavia.snake.model.article.store.CardBagStore;
import com.talvavia.snake.model.article.store.GiftStore;
import com.talvavia.snake.model.article.store.HeadFrameStore;
import com.talvavia.snake.model.article.store.KillStyleStore;
import com.talvavia.snake.model.article.store.MaterialStore;
import com.talvavia.snake.model.article.store.OwnedSkinStore;
import com.talvavia.snake.model.article.store.PackStore;
import com.talvavia.snake.model.article.store.PropStore;
import com.talvavia.snake.model.article.store.RingStore;
import com.talvavia.snake.model.article.store.SkinMaterialStore;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.signin.SignInManager;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.net.tcp.PingUtil;

/**
 * 涉及账号切换的管理类，统一重置。
 */
public class ModelResetHelper
{
    /**
     * 重置所有模型的状态
     */
    public static void resetAll()
    {
        ConcernManager.reset();
        FriendRankCache.resetInstance();
        LifeWorldRankCache.getInstance().resetRank();
        FansManager.reset();
        OnlineBetaManager.reset();
        SignInManager.resetInstance();
        // Drops the banner singleton, so the next getInstance has no cached banners and
        // loadBanners fetches again.
        StartBannerManager.reset();
        GameState.resetState();
        ConversationManager.getInstance().resetInstance();
        PingUtil.reset();
        // Replaces the activity model with an empty one and zeroes its timestamp, so the next
        // fetchModel reloads; if this is the first getInstance call, it also reads the cache
        // duration from ConfigManager.
        ActivityEventManager.getInstance().clear();
        HomePieceManager.getInstance().reset();
        ReCallManager.getInstance().reset();
        ChampionRaceManager.getInstance().reset();
    }

    public static void releaseAll()
    {
        // Each clearBelongInfos call runs on the object that reorderByIds returns.
        OwnedSkinStore.reorderByIds().clearBelongInfos();
        SkinMaterialStore.reorderByIds().clearBelongInfos();
        RingStore.reorderByIds().clearBelongInfos();
        PropStore.reorderByIds().clearBelongInfos();
        PackStore.reorderByIds().clearBelongInfos();
        MaterialStore.reorderByIds().clearBelongInfos();
        KillStyleStore.reorderByIds().clearBelongInfos();
        HeadFrameStore.reorderByIds().clearBelongInfos();
        GiftStore.reorderByIds().clearBelongInfos();
        CardBagStore.reorderByIds().clearBelongInfos();
    }
}
