/*
 * Turns RewardInfo lists into account changes. applyReward picks the target store by reward type.
 * applyRewardList applies each non-null entry and then notifies RedDotManager. The instance
 * methods grantReward and grantRewards first expand skin (type 3) and kill-style (type 5) rewards
 * through collectRewards into what is actually granted, then pass the result to applyRewardList.
 * fetchRewardsByScope requests rewards from the server and applies them on success.
 */
package com.talvavia.snake.model.activity.reward;

import com.talvavia.snake.lib.util.collection.CollectionUtil;
import com.talvavia.snake.model.article.cache.KillStyleCache;
import com.talvavia.snake.model.article.cache.SkinManager;
import com.talvavia.snake.model.gift.GiftManager;
import com.talvavia.snake.model.manager.article.store.reddot.RedDotManager;
import com.talvavia.snake.model.entity.activity.home.HomePieceInfo;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.good.type.ArticleTypeRegistry;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.BaseHandler.ResultCallback;
import com.talvavia.snake.module.network.api.PackRewardRequests;

import java.util.ArrayList;
import java.util.List;

/**
 * 奖励分发的管理中心
 */
public class RewardDispatcher
{
    /**
     * Holds the SkinManager instance that collectRewards uses for type 3 rewards.
     */
    private SkinManager spinRewardManager;
    private KillStyleCache killStyleManager;
    /**
     * Collects type 3 and 5 rewards that were swapped for their convert lists. It is cleared at
     * the start of each grant call.
     */
    private ArrayList<RewardInfo> pendingRewards;

    public RewardDispatcher()
    {
        this.spinRewardManager = SkinManager.getInstance();
        this.killStyleManager = KillStyleCache.getInstance();
        pendingRewards = new ArrayList<>();
    }

    private static class InstanceHolder
    {
        static final RewardDispatcher instance = new RewardDispatcher();
    }

    public static RewardDispatcher getInstance()
    {
        return InstanceHolder.instance;
    }

    /**
     * 请求奖励，成功后在本地发放
     */
    public static void fetchRewardsByScope(String source, final ResultCallback<ArrayList<RewardInfo>> callback) {
        // The callback runs before the rewards are applied, so it sees balances from before this
        // grant.
        PackRewardRequests.requestPackRewards(source, new ResultCallback<ArrayList<RewardInfo>>() {
            @Override
            public void onError(String msg) {
                if (callback != null) {
                    callback.onError(msg);
                }
            }

            @Override
            public void onSuccess(ArrayList<RewardInfo> rewardInfoList, String msg) {
                if (callback != null) {
                    callback.onSuccess(rewardInfoList, msg);
                }
                applyRewardList(rewardInfoList);
            }
        });
    }

    /**
     * 记录未转换的奖励
     */
    public static void applyRewards(List<RewardInfo> rewardInfoList) {
        // Records show worth for each reward not yet converted; nothing is added to the account
        // here.
        if (rewardInfoList != null) {
            for (RewardInfo rewardInfo : rewardInfoList) {
                if (!rewardInfo.isConverted()) {
                    ArticleTypeRegistry.getInstance().addShowWorth(rewardInfo.type, rewardInfo.skinId);
                }
            }
        }
    }

    /**
     * 发放除指定类型以外的奖励
     */
    public static void applyRewardsExceptType(List<RewardInfo> rewardInfoList, int excludedType)
    {
        // Null entries and entries of excludedType are skipped. Unlike applyRewardList,
        // RedDotManager is not notified.
        if (rewardInfoList != null && rewardInfoList.size() != 0)
        {
            for (RewardInfo rewardInfo : rewardInfoList)
            {
                if (rewardInfo != null && rewardInfo.type != excludedType)
                {
                    applyReward(rewardInfo);
                }
            }
        }
    }

    private static void applyReward(RewardInfo rewardInfo) {
        // Unknown types are ignored. Types 2, 10, 21, 22 and 23 are applied only when num is above
        // zero; the other types pass num on as given. For item types, skinId carries the item id.
        switch (rewardInfo.type)
        {
            case 2:
                if (rewardInfo.num > 0) {
                    LoginUserStore.addDiamond(rewardInfo.num);
                }
                break;
            case 3:
                SkinManager.getInstance().applyReward(rewardInfo);
                break;
            case 4:
                SkinManager.getInstance().addBelong(rewardInfo.skinId, rewardInfo.num);
                break;
            case 5:
                KillStyleCache.getInstance().applyReward(rewardInfo);
                break;
            case 6:
                KillStyleCache.getInstance().addBelong(rewardInfo.skinId, rewardInfo.num);
                break;
            case 7:
                LoginUserStore.addPropCount(rewardInfo.skinId, rewardInfo.num);
                break;
            case 8:
                LoginUserStore.addCrystal(rewardInfo.num);
                break;
            case 9:
                GiftManager.getInstance().addGiftCount(rewardInfo.skinId, rewardInfo.num);
                break;
            case 10:
                if (rewardInfo.num > 0) {
                    LoginUserStore.addHappyCoin(rewardInfo.num);
                }
                break;
            case 16:
                LoginUserStore.addHonorCrystal(rewardInfo.num);
                break;
            case 17:
                LoginUserStore.addInventoryCount(rewardInfo.skinId, rewardInfo.num);
                break;
            case 18:
                // Goes through HomePieceManager.addPiece, which adds to the local piece map and
                // triggers a UI refresh.
                HomePieceManager.getInstance().addPiece(new HomePieceInfo.PieceContent(rewardInfo.skinId, rewardInfo.num));
                break;
            case 21:
                if(rewardInfo.num > 0) {
                    LoginUserStore.addGoldCoin(rewardInfo.num);
                }
                break;
            case 22:
                if(rewardInfo.num > 0) {
                    LoginUserStore.addBetCoin(rewardInfo.num);
                }
                break;
            case 23:
                if(rewardInfo.num > 0) {
                    LoginUserStore.addColorfulBean(rewardInfo.num);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 将奖励正式发放到用户账号上
     */
    public static void applyRewardList(List<RewardInfo> rewardInfoList) {
        // Null or empty lists return before RedDotManager is notified.
        if (rewardInfoList == null || rewardInfoList.size() == 0) {
            return;
        }

        for (RewardInfo rewardInfo: rewardInfoList) {
            if (rewardInfo != null) {
                applyReward(rewardInfo);
            }
        }

        // RedDotManager receives the whole list, including any null entries that were skipped
        // above.
        RedDotManager.getInstance().onRewardsReceived(rewardInfoList);
    }

    /**
     * 将奖励拆分为实际要发放的奖励列表
     */
    private List<RewardInfo> collectRewards(RewardInfo component)
    {
        // Example: a type 3 reward for a skin that is not limited, where the user owns a higher
        // one, with a convert list of two entries, returns those two entries and records the
        // original in pendingRewards. If that convert list is empty, the original itself is
        // returned.
        ArrayList<RewardInfo> validRewardList = new ArrayList<>();
        if (component.type == 3)
        {
            SkinModel skinModel = this.spinRewardManager.getSkinAt(component.skinId);
            if (null != skinModel)
            {
                if (!skinModel.getBelongInfo().isLimit() && this.spinRewardManager.hasHigherOwned(component.skinId)) {
                    pendingRewards.add(component);
                    // A limited or not obtainable item with a non-empty convert list is granted
                    // as is.
                    if (!CollectionUtil.isEmpty(component.convert)) {
                        // 有转换列表时发放转换后的奖励
                        validRewardList.addAll(component.convert);
                    }
                } else if (!CollectionUtil.isEmpty(component.convert)) {
                    validRewardList.add(component);
                }
            }
        } else if (component.type == 5)
        {
            KillStyleModel killStyleModel = this.killStyleManager.getKillStyle(component.skinId);
            if (null != killStyleModel)
            {
                if (!killStyleModel.getBelongInfo().isLimit() && this.killStyleManager.hasHigherOwned(component.skinId)) {
                    pendingRewards.add(component);
                    if (!CollectionUtil.isEmpty(component.convert)) {
                        validRewardList.addAll(component.convert);
                    }
                } else if (!CollectionUtil.isEmpty(component.convert)) {
                    validRewardList.add(component);
                }
            }
        }

        // 如果convert长度为空, 直接把自己收录
        if (CollectionUtil.isEmpty(component.convert)) {
            validRewardList.add(component);
        }

        return validRewardList;
    }

    /**
     * 领取单个类型
     */
    public void grantReward(RewardInfo component)
    {
        // Cleared first so pendingRewards reflects only this call.
        pendingRewards.clear();

        ArrayList<RewardInfo> havingConvertedRewards = new ArrayList<>();
        List<RewardInfo> rewards = collectRewards(component);
        havingConvertedRewards.addAll(rewards);

        applyRewardList(havingConvertedRewards);
    }

    /**
     * 领取多个类型
     */
    public void grantRewards(List<RewardInfo> components)
    {
        // pendingRewards collects across all components of this call, and all of them are applied
        // through one applyRewardList call.
        pendingRewards.clear();
        ArrayList<RewardInfo> havingConvertedRewards = new ArrayList<>();
        for (RewardInfo component : components) {
            havingConvertedRewards.addAll(collectRewards(component));
        }
        applyRewardList(havingConvertedRewards);
    }
}
